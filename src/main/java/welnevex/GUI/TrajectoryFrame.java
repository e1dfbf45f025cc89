package welnevex.GUI;

import welnevex.data.MovementData;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TrajectoryFrame extends JFrame
        implements FocusListener, ActionListener, ChangeListener {

    // size of the frame
    private static final int FRAME_WIDTH = 800;
    private static final int FRAME_HEIGHT = 600;

    private MovementData mvmtData;

    // the frames content pane, which holds the TrajectoryPaintPanel
    private Container cp;
    // the panel, where the trajectories are paint in
    private TrajectoryPaintPanel tpp;

    // all TextFields necessary to set the bounds
    private JTextField fromPosTF;
    private JTextField toPosTF;
    private JTextField fromTStepTF;
    private JTextField toTStepTF;

    // all buttons necessary to modify the paint panel
    private JButton zoomInBtn;
    private JButton drawOutlineBtn;
    private JButton zoomOutBtn;

    // the values selected by the texfields
    private double fromPos;
    private double toPos;
    private int fromTStep;
    private int toTStep;

    //trajectory highlighter elements:
    private JSlider trajSlider;
    private JTextField trajTF;

    public TrajectoryFrame(MovementData md) {
        super("Trajectory");
        mvmtData = md;
        // The bounds start at the full range, so a field left empty keeps its side of it.
        fromPos = md.getMinPos();
        toPos = md.getMaxPos();
        toTStep = md.getNoTSteps();

        setTitle(new StringBuffer("Trajectory of '").append(md.getFilename()).append("'").toString());
        cp = getContentPane();
        cp.setLayout(new BorderLayout());

        // preparing the panel showing sliderPanel and textfield for highlighting
        // trajectories
        JPanel sliderPanel = new JPanel();
        sliderPanel.setBorder(BorderFactory.createTitledBorder("Trajectory highlighting"));
        sliderPanel.setLayout(new BorderLayout());

        //the trajectory chooser slider
        trajSlider = new JSlider(JSlider.HORIZONTAL, -1, mvmtData.getNoNodes() - 1, -1);
        trajSlider.setSnapToTicks(true);
        trajSlider.setPaintLabels(false);
        trajSlider.setPaintTicks(true);
        trajSlider.setMajorTickSpacing(50);
        trajSlider.setMinorTickSpacing(1);
        trajSlider.setPaintTrack(true);
        trajSlider.addChangeListener(this);

        //the corresponding textfield next to it
        trajTF = new JTextField("none ");
        trajTF.addActionListener(this);
        trajTF.addFocusListener(this);

        //adding the components to the panel
        sliderPanel.add(trajTF, BorderLayout.EAST);
        sliderPanel.add(trajSlider, BorderLayout.CENTER);

        // preparing the panel showing the bound setting textfields
        JPanel boundsInputpanel = new JPanel();
        boundsInputpanel.setBorder(BorderFactory.createTitledBorder("Select area"));
        boundsInputpanel.setLayout(new GridLayout(2, 2, 3, 3));

        // panels for a label and the textfield itself
        JPanel fromPosPanel = new JPanel();
        fromPosPanel.add(new JLabel("From position:  "));
        fromPosTF = new JTextField(7);
        fromPosTF.addFocusListener(this);
        fromPosTF.addActionListener(this);
        fromPosPanel.add(fromPosTF);

        JPanel toPosPanel = new JPanel();
        toPosPanel.add(new JLabel("To Position:  "));
        toPosTF = new JTextField(7);
        toPosTF.addFocusListener(this);
        toPosTF.addActionListener(this);
        toPosPanel.add(toPosTF);

        JPanel fromTStepPanel = new JPanel();
        fromTStepPanel.add(new JLabel("From time step: "));
        fromTStepTF = new JTextField(7);
        fromTStepTF.addFocusListener(this);
        fromTStepTF.addActionListener(this);
        fromTStepPanel.add(fromTStepTF);

        JPanel toTStepPanel = new JPanel();
        toTStepPanel.add(new JLabel("To time Step: "));
        toTStepTF = new JTextField(7);
        toTStepTF.addFocusListener(this);
        toTStepTF.addActionListener(this);
        toTStepPanel.add(toTStepTF);

        // now the boundsInputPanel gets filled with the formerly prepared panels
        boundsInputpanel.add(fromPosPanel);
        boundsInputpanel.add(toPosPanel);
        boundsInputpanel.add(fromTStepPanel);
        boundsInputpanel.add(toTStepPanel);

        // prepare the button panel
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());

        // prepare the interface buttons
        zoomInBtn = new JButton("Zoom In");
        zoomInBtn.addActionListener(this);

        zoomOutBtn = new JButton("Zoom Out");
        zoomOutBtn.addActionListener(this);

        drawOutlineBtn = new JButton("Draw Outline");
        drawOutlineBtn.addActionListener(this);

        // add the buttons
        buttonPanel.add(zoomInBtn);
        buttonPanel.add(zoomOutBtn);
        buttonPanel.add(drawOutlineBtn);

        // preparing the panel serving as the interface, panels are already
        // prepared before:
        //    * boundsinputpanel holds all textfields to set the bounds and the corresponding labels
        //    * buttonPanel holds all buttons with their layout

        // this will be the panel that holds all the components needed to set up
        // and modify the trajectory paint panel
        JPanel toolPanel = new JPanel();
        toolPanel.setBorder(BorderFactory.createTitledBorder("Adjustment"));
        toolPanel.setLayout(new BorderLayout());

        toolPanel.add(sliderPanel, BorderLayout.NORTH);
        toolPanel.add(boundsInputpanel, BorderLayout.WEST);
        toolPanel.add(buttonPanel, BorderLayout.CENTER);

        // now add the whole construction to the frame's content pane
        cp.add(toolPanel, BorderLayout.NORTH);

        // prepare the trajectory paint panel, will be added at the center of
        // the frame's content pane
        tpp = new TrajectoryPaintPanel(md);

        cp.add(tpp, BorderLayout.CENTER);

        // Size is set before the frame is shown, so it first appears at 800x600.
        setSize(FRAME_WIDTH, FRAME_HEIGHT);
        setVisible(true);
    }

    // -------------- helper functions --------------------
    private boolean isInputValid() {
        return false;
    }

    private void selectText(JTextField tf) {
        tf.setSelectionStart(0);
        tf.setSelectionEnd(tf.getText().length());
    }

    private void deselectText(JTextField tf) {
        // Moving the end to 0 also pulls the start to 0, which collapses the selection.
        tf.setSelectionEnd(0);
    }

    // this method checks whether the contents of a certain textfield are valid
    private void validateInput(JTextField tf) {
        // checks whether the string of the field contains numbers at all

        double input;

        try {
            // Positions may have decimals; time steps are whole numbers, so "12.5" counts as
            // unparsable there.
            input = (tf == fromPosTF || tf == toPosTF) ? Double.parseDouble(tf.getText()) : Integer.parseInt(tf.getText());
        }
        catch (NumberFormatException nfExc) {
            // On a parse failure the field shows "0" and the stored bound keeps its previous
            // value.
            tf.setText("0");
            return;
        }

        // now check whether the value is inside of the valid data range
        // (Position or time step)

        // check the textfield to distinguish position/time step
        if (tf == fromPosTF) {
            // Out-of-range entries fall back to the full-range edge: minimum for "from" fields,
            // maximum for "to" fields. The field text is not rewritten; e.g. entering 5000 with
            // 1000 time steps stores toTStep = 1000 while the field still reads 5000.
            if (input < mvmtData.getMinPos() || input > mvmtData.getMaxPos()) {
                fromPos = mvmtData.getMinPos();
            }
            else {
                fromPos = input;
            }
        }
        else if (tf == toPosTF) {
            if (input > mvmtData.getMaxPos() || input < mvmtData.getMinPos()) {
                toPos = mvmtData.getMaxPos();
            }
            else {
                toPos = input;
            }
        }
        else if (tf == fromTStepTF) {
            if (input < 0 || input > mvmtData.getNoTSteps()) {
                fromTStep = 0;
            }
            else {
                fromTStep = (int) input;
            }
        }
        else if (tf == toTStepTF) {
            if (input < 0 || input > mvmtData.getNoTSteps()) {
                toTStep = mvmtData.getNoTSteps();
            }
            else {
                toTStep = (int) input;
            }
        }
    }

    // -------------- functions that modify the paintpanel --------------------

    // redraws the trajectories, depending on the bounds set in the
    // variables fromPos, toPos and fromTStep, toTStep

    private void redrawTrajectory() {
        // Pushes the four stored bounds to the paint panel; nothing here re-reads the text fields.
        tpp.setPosMax(toPos);
        tpp.setPosMin(fromPos);
        tpp.setTsMax(toTStep);
        tpp.setTsMin(fromTStep);
        tpp.repaint();
    }

    // ------------ implemented ActionListener ------------------------

    public void actionPerformed(ActionEvent e) {
        // Each text-field source returns early, so Enter in a field only commits that one value
        // and never reaches the button branches.
        if (e.getSource() == fromPosTF) {
            validateInput(fromPosTF);
            return;
        }
        if (e.getSource() == toPosTF) {
            validateInput(toPosTF);
            return;
        }
        if (e.getSource() == fromTStepTF) {
            validateInput(fromTStepTF);
            return;
        }
        if (e.getSource() == toTStepTF) {
            validateInput(toTStepTF);
            return;
        }

        if (e.getSource() == zoomInBtn) {
            // check whether the ranges have correct border setting
            if (fromPos > toPos) {
                System.out.println("Invalid position range!");
                fromPos = mvmtData.getMinPos();
                // Double's toString writes a decimal point, e.g. "0.0".
                fromPosTF.setText(new Double(fromPos).toString());
            }
            if (fromTStep > toTStep) {
                System.out.println("Invalid time step range!");
                fromTStep = 0;
                fromTStepTF.setText("0");
            }

            validateInput(fromPosTF);
            validateInput(toPosTF);
            validateInput(fromTStepTF);
            validateInput(toTStepTF);
            // change the border setting of the paint panel
            redrawTrajectory();
        }

        if (e.getSource() == zoomOutBtn) {
            // Resets the stored bounds to the full data range without touching the text fields.
            fromPos = mvmtData.getMinPos();
            toPos = mvmtData.getMaxPos();
            fromTStep = 0;
            toTStep = mvmtData.getNoTSteps();
            redrawTrajectory();
        }

        if (e.getSource() == drawOutlineBtn) {
            validateInput(fromPosTF);
            validateInput(toPosTF);
            validateInput(fromTStepTF);
            validateInput(toTStepTF);
        }

        if (e.getSource() == trajTF) {
            int ht = 0;
            try {
                ht = Integer.parseInt(trajTF.getText());
                // Valid indices are 0..getNoNodes()-1, matching the slider range without its -1
                // position.
                if ((ht < 0) || (ht >= mvmtData.getNoNodes())) {
                    trajTF.setText("none ");
                }
                else {
                    tpp.setHighlightedTrajectory(ht);
                    trajSlider.setValue(ht);
                }
            }
            catch (NumberFormatException nfExc) {
                // An unparsable entry is replaced with the slider's current value, which shows as
                // "-1" when nothing is highlighted.
                trajTF.setText(new Integer(trajSlider.getValue()).toString());
            }
        }
    }

    // ---------------- implemented FocusListener -----------------

    public void focusGained(FocusEvent fe) {
        // Selecting the whole text lets new typing replace the old value.
        if (fe.getSource() == fromPosTF) {
            selectText(fromPosTF);
        }
        if (fe.getSource() == toPosTF) {
            selectText(toPosTF);
        }
        if (fe.getSource() == fromTStepTF) {
            selectText(fromTStepTF);
        }
        if (fe.getSource() == toTStepTF) {
            selectText(toTStepTF);
        }
        if (fe.getSource() == trajTF) {
            selectText(trajTF);
        }
    }

    /**
     * Leaving a bound field commits it just like pressing Enter.
     */
    public void focusLost(FocusEvent fe) {
        if (fe.getSource() == fromPosTF) {
            deselectText(fromPosTF);
            validateInput(fromPosTF);
        }
        if (fe.getSource() == toPosTF) {
            deselectText(toPosTF);
            validateInput(toPosTF);
        }
        if (fe.getSource() == fromTStepTF) {
            deselectText(fromTStepTF);
            validateInput(fromTStepTF);
        }
        if (fe.getSource() == toTStepTF) {
            deselectText(toTStepTF);
            validateInput(toTStepTF);
        }
        if (fe.getSource() == trajTF) {
            deselectText(trajTF);
        }
    }

    // ---------------- implemented ChangeListener --------------------------

    public void stateChanged(ChangeEvent e) {
        // -1 is passed through unchanged and shown as "none ".
        tpp.setHighlightedTrajectory(trajSlider.getValue());
        trajTF.setText((trajSlider.getValue() == -1) ? "none " : new Integer(trajSlider.getValue()).toString());
    }

}
