/*
 * Paints the highway view for its host panel. It first draws a street backdrop of median, lane
 * markers and lane center lines. Then, when movement data is present and marked sensible, it draws
 * each active node at the host's current time step, plus the overlays switched on by the host's
 * public flags. Every paint first refreshes the inset and inner-size fields. All helpers and the
 * scaleX/scaleY wrappers read those fields, so they give correct pixels only during or after a
 * paint. Node positions come from the movement data, which is handed the inner width or height to
 * scale with, and each helper adds the left or top inset itself.
 */
package welnevex.GUI;

import welnevex.data.CommunicationPair;
import welnevex.data.CommunicationPattern;
import welnevex.data.LaneSet;
import welnevex.data.MovementData;
import welnevex.util.BiNetLink;
import welnevex.util.DoubleRange;
import welnevex.util.NetLinkSet;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * HWGraphicsPaintArea is a JPanel that does the graphical work of displaying
 * information for a HWGraphicsPanel
 */
public class HWGraphicsPaintArea extends JPanel {
	
	/**
	 * Gives access to the movement data, time step, display flags and the x/y scaling formulas
	 * used here.
	 */
	private HWGraphicsPanel hgp; // Mother HWGraphicsPanel
	/**
	 * Inner drawing width in pixels, the component width minus insets; recomputed at the start of
	 * each paintComponent, as are the height and insets below.
	 */
	private int currentWidth;
	private int currentHeight;
	private Insets currentInsets;
	/**
	 * Snapshot bar positions in real x units, converted with scaleX when drawn; painted only while
	 * showSnapshotBars is true.
	 */
	private double snapshotBarFrom;
	private double snapshotBarTo;
	private boolean showSnapshotBars = false;
	/**
	 * Shared color cycle for communication-pair lines; drawCommPartners starts at index 2, so the
	 * first pair is blue, then red, green, magenta, and back to blue.
	 */
	private static LinkedList COLOR_LIST = new LinkedList(); 
	
	static{
		COLOR_LIST.add(Color.GREEN);
		COLOR_LIST.add(Color.MAGENTA);
		COLOR_LIST.add(Color.BLUE);
		COLOR_LIST.add(Color.RED);
	}
	
	/**
	 * 
	 * @param hgp The HWGraphicsPanel hosting this HWGraphicsPaintArea
	 */
	HWGraphicsPaintArea(HWGraphicsPanel hgp) {
		// Five-pixel empty border; paintComponent subtracts these insets from the size, and each
		// helper adds left/top back to every drawn point.
		this.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		this.hgp = hgp;
	}

	/**
	 * x-pixel location scaled according to the actual width of the area
	 */
	public int scaleX(double real) {
		// Uses the current inner width, so values at or below the data's minimum position land at
		// 0 and values at or above the maximum land at the full width.
		return hgp.scaleX(real, currentWidth); 
	}

	/**
	 * y-pixel location scaled according to the actual height of the area
	 */
	public int scaleY(double real) {
		// Flipped axis: real y 0 maps to the bottom of the inner area and the street width maps to
		// its top.
		return hgp.scaleY(real, currentHeight); 
	}

	/**
	 * Draws the valid ranges for the current time step.
	 * Ranges that are not set are skipped.
	 * @param g The graphics context to paint on
	 */
	private void drawValidRange(Graphics g) {
		// One optional range per slot; each non-null one is drawn as a "[" bracket at its start
		// and a "]" bracket at its end, spanning real y 7.0 down to 0.5.
		DoubleRange[] vRange = hgp.getMvmtData().getValidRange(hgp.getTStep());
		int csYBack = 0;
		for (int i = 0; i < vRange.length; i++) {
			if (vRange[i] != null) {
				if (vRange[i] == null && i == 1) { // Only shows this info if it is all to be shown for consistency
					return;
				}
				// From the third range on, brackets are lifted by the pixel value of scaleY(7.0);
				// csYBack is not reset, so any later ranges share that lift.
				if (i == 2) csYBack = scaleY(7.0);
				int fromX = currentInsets.left + scaleX(vRange[i].from);
				int toX = currentInsets.left + scaleX(vRange[i].to);
				int y1 = currentInsets.top + scaleY(7.0) - csYBack;
				int y2 = currentInsets.top + scaleY(0.5) - csYBack;
				int lineLength = 10;

				// scaleX clamps positions at or below the minimum to 0, so a start at the left
				// edge is blue and one inside the area is magenta.
				if (fromX > currentInsets.left) {
					g.setColor(Color.MAGENTA);
				} else {
					g.setColor(Color.BLUE);
				}
				g.drawLine(fromX, y1, fromX, y2);
				g.drawLine(fromX, y1, fromX+lineLength, y1);
				g.drawLine(fromX, y2, fromX+lineLength, y2);

				// The end bracket is likewise blue once toX reaches the inner width minus the
				// right inset, and magenta before that.
				if (toX < currentWidth-currentInsets.right) {
					g.setColor(Color.MAGENTA);
				} else {
					g.setColor(Color.BLUE);
				}
				g.drawLine(toX, y1, toX, y2);
				g.drawLine(toX, y1, toX-lineLength, y1);
				g.drawLine(toX, y2, toX-lineLength, y2);
			}
		}
		// With bidirectional data, the valid area is also marked by short blue ticks along the top
		// edge.
		if (hgp.getMvmtData().getDirectionality() == MovementData.BIDIRECTIONAL) {
			double vAreaStart = hgp.getMvmtData().getValidAreaStart();
			double vAreaEnd = hgp.getMvmtData().getValidAreaEnd();
			g.setColor(Color.BLUE);
			int fromX = currentInsets.left + scaleX(vAreaStart);
			int toX = currentInsets.left + scaleX(vAreaEnd);
			g.drawLine(fromX, currentInsets.top, fromX, currentInsets.top+scaleY(0.5));
			g.drawLine(toX, currentInsets.top, toX, currentInsets.top+scaleY(0.5));
		}
	}

	private void drawRefNodes(Graphics g) {
		// Entries of -1 are skipped, as are nodes not active at the current time step; each drawn
		// node gets a magenta plus with 5-pixel arms.
		int[] refNodeNos = hgp.getMvmtData().getReferenceNodes();
		final int crossSize = 5; // Size of "+" indicating refnode
		int xp, yp;

		g.setColor(Color.MAGENTA);
		for (int i=0; i<refNodeNos.length; i++) {
			if ((refNodeNos[i] > -1) && (hgp.getMvmtData().isActive(refNodeNos[i], hgp.getTStep()))) {
				xp = currentInsets.left + hgp.getMvmtData().getXPos(refNodeNos[i], hgp.getTStep(), currentWidth); 
				yp = currentInsets.top + hgp.getMvmtData().getYPos(refNodeNos[i], hgp.getTStep(), currentHeight);
				g.drawLine(xp+crossSize, yp, xp-crossSize, yp);
				g.drawLine(xp, yp+crossSize, xp, yp-crossSize);
			}
		}
	}

	private void drawNode(int node, Graphics g) {
		int xp, yp;
		xp = currentInsets.left + hgp.getMvmtData().getXPos(node, hgp.getTStep(), currentWidth); 
		yp = currentInsets.top + hgp.getMvmtData().getYPos(node, hgp.getTStep(), currentHeight);
		// A 6 by 4 pixel oval centred on the node's position.
		g.fillOval(xp-3, yp-2, 6, 4);
	}

	private void drawMedian(Graphics g) {
		Rectangle median = new Rectangle();
		median.x = currentInsets.left;
		median.width = currentWidth;
		// Position is taken from the top as a fraction of street width, without the flip scaleY
		// applies; the strip is 2 street units tall, so street width 20 and inner height 200 give
		// a 20-pixel strip.
		median.y = currentInsets.top + (int)((LaneSet.getLowerYOfMedian()/LaneSet.getStreetWidth()) * (double)currentHeight);
		median.height = (int)((2.0 / LaneSet.getStreetWidth()) * currentHeight);
		g.setColor(new Color(11, 167, 48)); // grass-like green
		g.fillRect(median.x, median.y, median.width, median.height);
	}

	private void drawCobweb(Graphics g) {
		MovementData md = hgp.getMvmtData();
		// Draws every link the time-step info holds for the current step as an orange line between
		// its two nodes' positions.
		NetLinkSet nls = md.getTStepInfo().getLinksForTStep(hgp.getTStep());
		Iterator i=nls.iterator();
		while (i.hasNext()) {
			BiNetLink bnl = (BiNetLink)i.next();
			int x1 = currentInsets.left + md.getXPos(bnl.getNode1(), hgp.getTStep(), currentWidth);
			int y1 = currentInsets.top + md.getYPos(bnl.getNode1(), hgp.getTStep(), currentHeight);
			int x2 = currentInsets.left + md.getXPos(bnl.getNode2(), hgp.getTStep(), currentWidth);
			int y2 = currentInsets.top + md.getYPos(bnl.getNode2(), hgp.getTStep(), currentHeight);
			g.setColor(Color.ORANGE);
			g.drawLine(x1, y1, x2, y2);
		}
	}

	private void drawCriticalLink(Graphics g) {
		MovementData md = hgp.getMvmtData();
		int tStep = hgp.getTStep();
		// One link per time step, drawn in green over the earlier layers.
		BiNetLink bnl = md.getCtrc().getCTRLink(tStep);
		int x1 = currentInsets.left + md.getXPos(bnl.getNode1(), hgp.getTStep(), currentWidth);
		int y1 = currentInsets.top + md.getYPos(bnl.getNode1(), hgp.getTStep(), currentHeight);
		int x2 = currentInsets.left + md.getXPos(bnl.getNode2(), hgp.getTStep(), currentWidth);
		int y2 = currentInsets.top + md.getYPos(bnl.getNode2(), hgp.getTStep(), currentHeight);
		g.setColor(Color.GREEN);
		g.drawLine(x1, y1, x2, y2);
	}

	private void drawMarkers(Graphics g) {
		g.setColor(Color.WHITE);
		int noDashes = 50;
		for (int m = 0; m < LaneSet.markerPos.length; m++) {
			// Measured from the top like the median, without scaleY's flip.
			int yPos = currentInsets.top + (int)((LaneSet.markerPos[m] / LaneSet.getStreetWidth()) * (double)currentHeight);
			// Fifty dashes across the width, each half a step long: width 500 gives a step of 10
			// and 5-pixel dashes. A width below 50 still steps one pixel at a time.
			int stepSize = Math.max(1, currentWidth/noDashes);
			for (int x = currentInsets.left; x < currentInsets.left + currentWidth; x += stepSize) {
				g.drawLine(x, yPos, x+(stepSize/2), yPos);
			}
		}
	}
	
	private void drawMiddleOfStreets(Graphics g) {
		g.setColor(new Color(140, 140, 140)); // Gray 
		// Gray lines at lane positions 1 to 6, placed with scaleY, so they use the flipped axis,
		// unlike the median and markers.
		g.drawLine(currentInsets.left, currentInsets.top + scaleY(LaneSet.getPosition(4)), currentInsets.left + currentWidth, currentInsets.top + scaleY(LaneSet.getPosition(4)));
		g.drawLine(currentInsets.left, currentInsets.top + scaleY(LaneSet.getPosition(5)), currentInsets.left + currentWidth, currentInsets.top + scaleY(LaneSet.getPosition(5)));
		g.drawLine(currentInsets.left, currentInsets.top + scaleY(LaneSet.getPosition(6)), currentInsets.left + currentWidth, currentInsets.top + scaleY(LaneSet.getPosition(6)));
		g.drawLine(currentInsets.left, currentInsets.top + scaleY(LaneSet.getPosition(3)), currentInsets.left + currentWidth, currentInsets.top + scaleY(LaneSet.getPosition(3)));
		g.drawLine(currentInsets.left, currentInsets.top + scaleY(LaneSet.getPosition(2)), currentInsets.left + currentWidth, currentInsets.top + scaleY(LaneSet.getPosition(2)));
		g.drawLine(currentInsets.left, currentInsets.top + scaleY(LaneSet.getPosition(1)), currentInsets.left + currentWidth, currentInsets.top + scaleY(LaneSet.getPosition(1)));
	}
	
	/**
	 * The actual paint method. Always paints the street itself, then returns
	 * right away if there is no relevant data on which to report.
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Refreshed on every paint before any helper runs, because all helpers read these fields.
		currentInsets = this.getInsets();
		currentWidth = this.getWidth() - currentInsets.left - currentInsets.right;
		currentHeight = this.getHeight() - currentInsets.top - currentInsets.bottom;
		
		// Backdrop first, so nodes and overlays paint over it; it is drawn even without data.
		drawMedian(g);
		drawMarkers(g);
		drawMiddleOfStreets(g);
		
		/* Don't paint anything else if no data specified */
		if ((hgp.getMvmtData() == null) || (hgp.getMvmtData().makesSense == false)) {
			return;
		}
		
		/* Paint nodes */
		for (int n=0; n<hgp.getMvmtData().getNoNodes(); n++) {
			g.setColor(Color.BLACK);
			if (hgp.getMvmtData().isActive(n, hgp.getTStep())) {
				drawNode(n, g);
			}
		}
		/* Paint  specially colored nodes */
		for (int i=0; i<HWGraphicsPanel.NO_OF_COLORS; i++) {
			// A slot of -1 means no node for that color; a highlighted node is redrawn in its
			// color on top of its black dot, and only if it is active at this step.
			if (hgp.coloredNodes[i] > -1) {
				switch (i) {
				case HWGraphicsPanel.RED:
					g.setColor(Color.RED);
					break;
				case HWGraphicsPanel.GREEN:
					g.setColor(Color.GREEN);
					break;
				case HWGraphicsPanel.BLUE:
					g.setColor(Color.BLUE);
					break;
				case HWGraphicsPanel.YELLOW:
					g.setColor(Color.YELLOW);
					break;
				case HWGraphicsPanel.WHITE:
					g.setColor(Color.WHITE);
					break;
				default:
					g.setColor(Color.BLACK);
					break;
				}
				/* Paint */
				if (hgp.getMvmtData().isActive(hgp.coloredNodes[i], hgp.getTStep())) {
					drawNode(hgp.coloredNodes[i], g);
				}
			}
		}

		// Overlays follow in this order, so later ones paint over earlier ones; the flags are read
		// straight from the host's public fields.
		if (hgp.showRefNode) drawRefNodes(g);
		if (hgp.showValidRange) drawValidRange(g);
		if (hgp.showCobweb) drawCobweb(g);
		if (hgp.showCritLink) drawCriticalLink(g);

		// This flag is held here rather than on the host and is set through showSnapshotBars.
		if (showSnapshotBars) drawSnapshotBars(g);

		if (hgp.showCommPartners) drawCommPartners(g);

	}

	private void drawCommPartners(Graphics g) {
		int tstep = hgp.getTStep();
		int xpSrc,ypSrc,xpDst,ypDst;
		int count=0;
		// Pairs active at this step come from the host's communication pattern; node numbers are
		// cast to int for the position lookups.
		CommunicationPattern currentlyCommunicatingPairs = hgp.getCommPattern().getActivePairsInTStep(tstep);
		Iterator it = currentlyCommunicatingPairs.iterator();
		while(it.hasNext()) {
			CommunicationPair currentPair = (CommunicationPair)it.next(); 
			xpSrc = currentInsets.left + 
				hgp.getMvmtData().getXPos((int)currentPair.srcNode, tstep, currentWidth);
			ypSrc = currentInsets.top + 
				hgp.getMvmtData().getYPos((int)currentPair.srcNode, tstep, currentHeight);
			xpDst = currentInsets.left + 
				hgp.getMvmtData().getXPos((int)currentPair.dstNode, tstep, currentWidth);
			ypDst = currentInsets.top + 
				hgp.getMvmtData().getYPos((int)currentPair.dstNode, tstep, currentHeight);
			// The alternating vertical offset keeps overlapping lines apart: pairs 0, 1, 2, 3, 4
			// get offsets 0, 1, -2, 3, -4 pixels.
			int offset = count%2==0?-1*count:count;
			
			g.setColor((Color)COLOR_LIST.get((count+2)%COLOR_LIST.size()));
			g.drawLine(xpSrc, ypSrc+offset, xpDst, ypDst+offset);
			g.setColor(Color.BLACK);
			// Labels "src>" and ">dst" sit 4 pixels above each end, in black.
			g.drawString(currentPair.srcNode+">", xpSrc, ypSrc-4);
			g.drawString(">"+currentPair.dstNode, xpDst, ypDst-4);
			count++;
		}
	}

	private void drawSnapshotBars(Graphics g) {
		g.setColor(Color.BLUE);
		int xp = currentInsets.left + scaleX(snapshotBarFrom);
		// Short blue tick from the top edge down to real y 0.5.
		g.drawLine (xp, currentInsets.top, xp, currentInsets.top+scaleY(0.5));
		xp = currentInsets.left + scaleX(snapshotBarTo);
		g.drawLine (xp, currentInsets.top, xp, currentInsets.top+scaleY(0.5));
	}

	/*
	 * @param v Start value, in realX scale
	 */
	public void setSnapshotBarFrom(int v) {
		// The int is widened to double, and repaint shows the new bar at once.
		snapshotBarFrom = v;
		repaint();
	}

	/*
	 * @param v End value, in realX scale
	 */
	public void setSnapshotBarTo(int v) {
		snapshotBarTo = v;
		repaint();
	}

	public void showSnapshotBars(boolean b) {
		// Only sets the flag; the bars appear or disappear on the next paint.
		showSnapshotBars = b;
	}
}
