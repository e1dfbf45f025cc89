package welnevex.GUI;

import welnevex.data.MovementData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class contains all the elements that build the tool panel of the paint panel
 */
public class ToolPanel extends JPanel implements Observer, ActionListener, ChangeListener {

    private MovementData mvmtData;
    private HWGraphicsPanel pa;
    private JSlider nodeSelector;
    private JTextField[] colorTFs;
    private JTextField nodeSelTF;
    private JCheckBox showRefNodeCB;
    private JCheckBox showValidRangeCB;
    private JCheckBox showCobwebCB;
    private JCheckBox showCritLinkCB;
    private JCheckBox noStatisticsCB;
    private JCheckBox showCommPartnersCB;


    public ToolPanel(int xPos, HWGraphicsPanel pa) {
        super();
        this.pa = pa;

        //the node chooser slider
        nodeSelector = new JSlider(JSlider.HORIZONTAL, 1, 1, 1);
        nodeSelector.setEnabled(false);  //disable when no data is available
        nodeSelector.setSnapToTicks(true);
        nodeSelector.setPaintLabels(false);
        nodeSelector.setPaintTicks(true);
        nodeSelector.setMajorTickSpacing(50);
        nodeSelector.setMinorTickSpacing(1);
        nodeSelector.setPaintTrack(true);
        nodeSelector.addChangeListener(this);
        //the corresponding textfield next to it
        nodeSelTF = new JTextField("0", 4);
        nodeSelTF.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                highlightNode(nodeSelTF.getText());
            }
        });

        //panel holding slider and textfield
        JPanel sliderPanel = new JPanel();
        sliderPanel.setBorder(BorderFactory.createTitledBorder("Node selection"));
        sliderPanel.setLayout(new BorderLayout());
        sliderPanel.add(nodeSelector, BorderLayout.CENTER);
        sliderPanel.add(nodeSelTF, BorderLayout.EAST);

        //creating 4 JTFs for coloring nodes; red, green, blue and yellow
        colorTFs = new JTextField[4];
        for (int i = 0; i < 4; i++) {
            colorTFs[i] = new JTextField(4);
            colorTFs[i].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    colorNodes();
                }
            });
        }
        //setting the colors of the JTF backgrounds; 0=red, 1=green, 2=blue, 3=yellow
        colorTFs[1].setBackground(new Color(180, 255, 180));
        colorTFs[0].setBackground(new Color(255, 180, 180));
        colorTFs[2].setBackground(new Color(180, 180, 255));
        colorTFs[3].setBackground(new Color(255, 255, 180));

        //the panel that will hold 4 JPanels (one for every JTF)
        JPanel colorPanel = new JPanel();
        colorPanel.setBorder(BorderFactory.createTitledBorder("Node coloring"));
        colorPanel.setLayout(new GridLayout(1, 4));
        JPanel redPanel = new JPanel();
        redPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        redPanel.add(colorTFs[0]);
        JPanel greenPanel = new JPanel();
        greenPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        greenPanel.add(colorTFs[1]);
        JPanel bluePanel = new JPanel();
        bluePanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        bluePanel.add(colorTFs[2]);
        JPanel yellowPanel = new JPanel();
        yellowPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        yellowPanel.add(colorTFs[3]);
        // Panels are added in array index order, so the fields appear red, green, blue, yellow
        // from left to right.
        colorPanel.add(redPanel);
        colorPanel.add(greenPanel);
        colorPanel.add(bluePanel);
        colorPanel.add(yellowPanel);

        //the panel holding the options checkboxes
        JPanel optionsPanel = new JPanel();
        // GridLayout with a nonzero row count ignores the column count, so the six boxes come out
        // as 2 rows by 3 columns.
        optionsPanel.setLayout(new GridLayout(2, 2));
        optionsPanel.setBorder(BorderFactory.createTitledBorder("Options"));

        showRefNodeCB = new JCheckBox("Highlight reference node");
        showRefNodeCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                evalOptions();
            }
        });
        showCobwebCB = new JCheckBox("Show Radio Cobweb");
        showCobwebCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                evalOptions();
            }
        });
        showValidRangeCB = new JCheckBox("Show valid range");
        showValidRangeCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                evalOptions();
            }
        });
        showCritLinkCB = new JCheckBox("Show critical link");
        showCritLinkCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                evalOptions();
            }
        });
        noStatisticsCB = new JCheckBox("Don't calc statistics");
        noStatisticsCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                evalOptions();
            }
        });
        showCommPartnersCB = new JCheckBox("Show Comm Partners");
        showCommPartnersCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                evalOptions();
            }
        });
        showCommPartnersCB.setEnabled(false);

        optionsPanel.add(showRefNodeCB);
        optionsPanel.add(showCobwebCB);
        optionsPanel.add(showValidRangeCB);
        optionsPanel.add(showCritLinkCB);
        optionsPanel.add(noStatisticsCB);
        optionsPanel.add(showCommPartnersCB);

        //the panel holding colors and options
        JPanel optionsAndColorPanel = new JPanel();
        optionsAndColorPanel.setLayout(new GridLayout(1, 2));
        optionsAndColorPanel.add(colorPanel);
        optionsAndColorPanel.add(optionsPanel);

        //preparing the NORTH panel (sliderPanel & optionsAndColorPanel)
        JPanel northPanel = new JPanel();
        northPanel.setLayout(new BorderLayout());
        northPanel.add(sliderPanel, BorderLayout.NORTH);
        northPanel.add(optionsAndColorPanel, BorderLayout.SOUTH);

        setLayout(new BorderLayout());
        add(northPanel, BorderLayout.NORTH);
    }


    // -------------------- methods to communicate with the movement data object -----------------------------

    public void setData(MovementData mvmtData) {
        this.mvmtData = mvmtData;
        // Registering here is what lets update() resize the slider. Enabling the slider only now
        // keeps it from reaching highlightNode while mvmtData is null.
        this.mvmtData.addObserver(this);
        nodeSelector.setEnabled(true);
    }

    /**
     * Only drops the reference. The node and colour fields refuse entries until setData is called
     * again.
     */
    public void deleteMvmtData() {
        mvmtData = null;
    }


    // -------------------- methods for execution of GUI directions -----------------------------

    private void highlightNode(String newNode) {
        int node = 0;
        try {
            node = Integer.parseInt(newNode);
            if ((mvmtData != null) && (node >= 0) && (node < mvmtData.getNoNodes())) {
                mvmtData.setSelectedNode(node);
                // The white slot holds the single highlighted node; the others belong to the four
                // color fields.
                pa.coloredNodes[HWGraphicsPanel.WHITE] = node;
                // Slider value is node + 1. JSlider only fires a change when the value actually
                // changes, so the stateChanged call this triggers runs highlightNode again with
                // the same node and stops there.
                nodeSelector.setValue(node + 1);
            }
            else nodeSelTF.setText(new Integer(nodeSelector.getValue() - 1).toString());
        }
        catch (NumberFormatException nfExc) {
            nodeSelTF.setText(new Integer(nodeSelector.getValue() - 1).toString());
        }
    }

    private void colorNodes() {
        int node = 0;
        for (int i = 0; i < 4; i++) {
            // An empty field clears its color slot to -1. The parse below then fails and the catch
            // just writes "" back, so the slot stays -1.
            if (colorTFs[i].getText().equals("")) pa.coloredNodes[i] = -1;
            try {
                node = Integer.parseInt(colorTFs[i].getText());
                // An out-of-range or unparsable entry, or any entry without data, clears the field
                // but leaves pa.coloredNodes[i] at its previous value.
                if ((mvmtData != null) && (node >= 0) && (node < mvmtData.getNoNodes())) pa.coloredNodes[i] = node;
                else throw new NumberFormatException(); //out of range is handled like invalid input
            }
            catch (NumberFormatException nfExc) {
                colorTFs[i].setText("");  //clear invalid input
            }
        }
        pa.repaint();
    }


    /**
     * Every checkbox shares this handler; all six flags are copied on each click, so the order of
     * clicks does not matter.
     */
    private void evalOptions() {
        pa.showRefNode = showRefNodeCB.isSelected();
        pa.showValidRange = showValidRangeCB.isSelected();
        pa.showCobweb = showCobwebCB.isSelected();
        pa.showCritLink = showCritLinkCB.isSelected();
        pa.noStatistics = noStatisticsCB.isSelected();
        pa.showCommPartners = showCommPartnersCB.isSelected();
        pa.repaint();
    }


    // ------------------ implemented Observer interface -----------------------------

    public void update(Observable o, Object arg) {
        // Called by MovementData after setData registered this panel; it stretches the slider so
        // its top value maps to node getNoNodes() - 1.
        nodeSelector.setMaximum(mvmtData.getNoNodes());
    }


    // ------------------ implemented ActionListener interface -----------------------------

    public void actionPerformed(ActionEvent e) {
    }


    // ------------------ implemented ChangeListener interface -----------------------------

    // this handles the slider-actions

    public void stateChanged(ChangeEvent e) {
        //slider values start at 1, node numbers at 0; display the node in the textfield
        int selectedNode = nodeSelector.getValue() - 1;
        nodeSelTF.setText(new Integer(selectedNode).toString());
        highlightNode(new Integer(selectedNode).toString());
        pa.repaint();
    }


    /**
     * Enabling also ticks the box and disabling unticks it. The new state reaches the paint panel
     * at once through evalOptions.
     */
    public void enableShowCommPartnersCB(boolean enable) {
        showCommPartnersCB.setEnabled(enable);
        showCommPartnersCB.setSelected(enable);
        evalOptions();
    }
}
