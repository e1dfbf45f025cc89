package welnevex.GUI;

import welnevex.data.MovementData;
import welnevex.data.TStepInfo;

import javax.swing.BorderFactory;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Time step selection JSlider for the GUI. 
 *
 */
public class SelTime
	extends JSlider
	implements ChangeListener {

	MovementData mvmtData;
	HWGraphicsPanel paintArea;

	public SelTime(HWGraphicsPanel pa) {
		// The 0..100 range is only a placeholder. The slider stays disabled until setData supplies
		// the real range.
		super(0, 100);
		paintArea = pa;
		this.setValue(0);
		this.addChangeListener(this);
		this.setMajorTickSpacing(100);
		this.setMinorTickSpacing(50);
		this.setPaintTicks(true);
		this.setPaintLabels(true);
		this.setEnabled(false);
		this.setBorder(BorderFactory.createTitledBorder("Time step selection"));
	}
	
	public void setData(MovementData mvmtData) {
		this.mvmtData = mvmtData;
		/* We start counting at 0 */
		this.setMaximum(mvmtData.getNoTSteps() - 1);
		this.setEnabled(true);
	}
	
	public void deleteMvmtData() {
		this.mvmtData = null;
	}
	
	/**
	 * Manages event when the slider has been moved. 
	 * Propagates a message to the movements paintArea, so that
	 * it paints the correct time step.
	 * @see HWGraphicsPanel#paintComponent(Graphics)
	 */
	public void stateChanged(ChangeEvent e) {
		JSlider source = (JSlider)e.getSource();
		int newValue = source.getValue();
		// This runs on every value change, including calls to setValue. Without data there is
		// nothing to show.
		if (mvmtData == null) return;
		TStepInfo ti = mvmtData.getTStepInfo();
		ti.setCurrentTStep(newValue);

		paintArea.setTStep(newValue);

		/* Repaints the entire highway window */
		paintArea.repaint();
	}
	
	
	/**
	 * Steps one time step forward. Does nothing if we are at the last time step.
	 */
	public void stepForward() {
		// setValue fires stateChanged, which moves the highway view to the new step.
		if (this.getValue() < this.getMaximum()) 
			this.setValue(this.getValue() + 1);
	}

}
