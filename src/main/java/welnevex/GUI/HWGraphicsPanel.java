/*
 * Hosts the highway view. It holds the displayed movement data and current time step, and places a
 * paint area in the center and a tick strip below. It also exposes public flags and colored-node
 * slots that the paint area reads while painting. Both children call back into scaleX and scaleY
 * here to map real positions to pixels. setData installs new data, resets the step to 0 and
 * observes the data, so any change triggers a repaint.
 */
package welnevex.GUI;

import welnevex.WELNEVEXFrame;
import welnevex.data.CommunicationPattern;
import welnevex.data.LaneSet;
import welnevex.data.MovementData;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * HWGraphicsPanel is a JPanel surrounding the HWGraphicsPaintArea, adding a titled
 * border, a scale etc. HW stands for Highway.
 */
public class HWGraphicsPanel extends JPanel implements Observer {

	/* The HWGraphicsPaintArea handles the actual painting, while the
	 * HwGraphicsPanel sets it into context */
	private MovementData mvmtData = null;
	/**
	 * Current time step read by both children; set from outside with setTStep and reset to 0 by
	 * setData.
	 */
	private int tStep;
	private HWGraphicsPaintArea hgpa;
	private HWTicksPanel htp;
	private WELNEVEXFrame mother;
	
	public boolean showRefNode = false;
	public boolean showValidRange = false;
	public boolean showCobweb = false;
	public boolean showCritLink = false;
	public boolean noStatistics = false;
	public boolean showCommPartners = false;
	
	public static final int NO_OF_COLORS = 5;
	public static final int WHITE  = NO_OF_COLORS - 1;
	public static final int RED    = 0;
	public static final int GREEN  = 1;
	public static final int BLUE   = 2;
	public static final int YELLOW = 3;
	/**
	 * Node number per color slot, indexed by RED to WHITE (0 to 4); -1 means no node is
	 * highlighted in that color.
	 */
	public int[] coloredNodes;

	public HWGraphicsPanel(WELNEVEXFrame mother) {
		// Double buffered; the null layout is replaced by BorderLayout below.
		super(null, true);
		this.mother = mother;
		tStep = 0;

		this.setName("Highway");
		this.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Highway"),
				BorderFactory.createEmptyBorder(5,5,5,5)
			)
		);
		this.setLayout(new BorderLayout());

		hgpa = new HWGraphicsPaintArea(this);
		this.add(hgpa, BorderLayout.CENTER);
		hgpa.setVisible(true);
		
		htp = new HWTicksPanel(this);
		this.add(htp, BorderLayout.SOUTH);
		htp.setVisible(true);
		
		coloredNodes = new int[NO_OF_COLORS];
		for (int i=0; i<NO_OF_COLORS; i++) {
			coloredNodes[i] = -1;
		}

		this.setVisible(true);
	}

	/**
	 * setData accepts vehicle movement data for display and observes it
	 * 
	 * @param pc
	 *            The movement data to display
	 */
	public void setData(MovementData pc) {
		System.out.println("Setting Mvmnt Data [ HWGraphicsPanel.setData() ]");
		mvmtData = pc;
		tStep = 0;
		mvmtData.addObserver(this);
		this.repaint();
	}
	
	public void deleteMvmtData() {
		mvmtData = null;
	}

	public void update(Observable o, Object arg) {
		System.out.println("Updated Movements! Repainting!");
		this.repaint();
	}

	/**
	 * Positions outside min..max clamp to 0 or width; inside, the offset from min is divided by
	 * the highway length, so min 0, length 10000, width 800 and realX 2500 give 200.
	 */
	public int scaleX(double realX, int width) {
		double min = mvmtData.getMinPos();
		double max = mvmtData.getMaxPos();

		if (realX <= min) {
			return 0;
		} else if (realX >= max) {
			return width;
		}
		return (int) (Math.abs(realX - min)
				/ (double) mvmtData.getHighwayLength()
				* width);
	}

	// Y value, scaled according to the height of the drawing area
	public int scaleY(double realY, int height) {
		// Example: street width 20, height 200 and realY 5 give 200 - 50 = 150.
		return (int)(height - (realY/LaneSet.getStreetWidth() * height));
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		if (mvmtData != null) {
			// Passes the noStatistics flag to the data before each repaint of the paint area.
			mvmtData.dontCalcStats(noStatistics);
		}

		/* Repaint the highway */
		hgpa.repaint();
	}

	public MovementData getMvmtData() {
		return mvmtData;
	}
	
	public int getTStep() {
		return tStep;
	}

	public void setMvmtData(MovementData data) {
		// Unlike setData, this only swaps the reference: it registers no observer and does not
		// reset the step.
		mvmtData = data;
	}
	
	public void setTStep(int i) {
		tStep = i;
	}
	
	public CommunicationPattern getCommPattern(){
		return mother.getCommPattern();
	}

	public void setSnapshotBarFrom(int v) {
		hgpa.setSnapshotBarFrom(v);
	}

	public void setSnapshotBarTo(int v) {
		hgpa.setSnapshotBarTo(v);
	}

	public void showSnapshotBars(boolean b) {
		hgpa.showSnapshotBars(b);
	}

}
