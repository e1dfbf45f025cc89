package welnevex.GUI;

import welnevex.data.MovementData;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Plots every node's position (y) against timestep (x) inside the border insets, one polyline per
 * run of consecutive active timesteps.
 */
public class TrajectoryPaintPanel extends JPanel {

  final Font tickFont;                // the font used for labels at the axis
  final int tickFontSize = 10;        // the size of that font

  // the data
  MovementData mvmtData;

  // the panel's contents
  int currentWidth;
  int currentHeight;
  Insets currentInsets;
  private int noTSteps;     // number of time steps in total
  private int noNodes;      // number of nodes in total
  private double posMax;    // highest position of all nodes in all timesteps
  private double posMin;    // lowest position ..
  private double posRange;  // = posMax - posMin
  private int tsMin;        // minimal number of timestep in which nodes are valid
  private int tsMax;        // maximal number of timesteps
  private int tsRange;      // = tsMax - tsMin (= noTSteps for now, but not when interval to draw trajectories is used)
  private int refNodeNo;    // number of reference node (-1 if none)
  private int highlightedTrajectory = -1; // -1 if no traj. highlighted
  

  // Konstruktor
  TrajectoryPaintPanel(MovementData md) {
    // initialise constants
    mvmtData  = md;
    noTSteps  = mvmtData.getNoTSteps();
    noNodes   = mvmtData.getNoNodes();
    posMin    = mvmtData.getMinPos();
    posMax    = mvmtData.getMaxPos();
    posRange  = posMax - posMin;
    tsMin     = 0;
    tsMax     = noTSteps; //we dont have valid ranges over timesteps
    tsRange   = tsMax - tsMin;
    // Needs at least one entry in getReferenceNodes(); reference trajectories are skipped in
    // paintComponent only when this is -1.
    refNodeNo = mvmtData.getReferenceNodes()[MovementData.REFERENCE_NODE];      // TODO: choose sensible reference node
    
    // initialise other variables
    tickFont = new Font("Dialog", Font.PLAIN, tickFontSize);  // the font used for axis labels
    // Insets are top 15, left 15, bottom 30, right 60: room for the x tick labels below and the y
    // tick labels, which drawYTicks places to the right of the plot.
    setBorder(new EmptyBorder(15,15,30,60));                  // initialise panel with borders
    setVisible(true);                                         // make panel visible

  }
  
  // conversion between real and 'on screen' coordinates
  public int getYPos(int n, int t, double offset) {
    // returns the y Component (on screen) of a node's yPos in it's surrounding panel
    // result is scaled to fill the panel's vertical space
    // some offset is possible by adding the third parameter
    assert mvmtData.isActive(n, t);
    // Scales by highway length rather than posRange, and the result is flipped because screen y
    // grows downward. Example: posMin 0, length 1000, raw 250, height 400 gives part 0.25 and pos
    // 300. Offsets that leave the span end up clamped to the panel edge.
    double absPos = mvmtData.getRawPosition(n,t) - posMin + offset; // remove the absolute component of the ypos
    double span   = mvmtData.getHighwayLength();                      // length of the tube the node travels in
    double part   = absPos / (double) span;    // proportional part
    int    pos    = (int) (currentHeight - part * currentHeight);
    
    // correction if pos outside panel because of rounding errors
    if (pos > currentHeight)
      pos = currentHeight;
      
    if (pos < 0)
      pos = 0;

    return pos;
    }

  public int getXPos(int t) {
    // returns the x Component of panel, i.e. the horizontal position inside the
    // panel which is scaled to fill the whole panel
    double part   = t / (double) noTSteps;
    // No inset is added here; callers add currentInsets.left. Example: width 600, noTSteps 300, t
    // 150 gives 300; t == noTSteps maps to the right edge.
    int    pos    = (int) (currentWidth * part);
    return pos;
    }
    
  /**
   * Uses the posRange set in the constructor. Example for the middle branch: posMin 0, posRange
   * 2000, realY 500, height 400 gives 300.
   */
  public int scaleY(double realY, int height) {
    // scales a y value (size) to fit inside a certain range, i.e. panel's height
    if (realY <= posMin)
      return height;
    else if (realY >= posMax)
      return 0;
    else 
      return (int) (currentHeight - (Math.abs(realY - posMin) / posRange) * height);
    }

  /**
   * Multiplies before the integer division so small ratios are not truncated to zero. Example:
   * realTS 100, width 600, tsRange 300 gives 200.
   */
  public int scaleX(int realTS, int width) {
    // scales a x value (size) to fit inside a certain range, i.e. panel's width
    if (realTS <= tsMin)
      return 0;
    else if (realTS >= tsMax)
      return width;
    else
      return realTS * width / tsRange;
  }

  
  
  // now some drawing methods
  private void drawTrajectory(Graphics g, int n, double offset) {
    // draw trajectory of node n

    // create arrays that hold points and set sizes
    int noPoints  = 0;
    // True once the current run has been drawn, so further inactive steps do not draw it again
    // until a new active step resets the run.
    boolean sectionDrawn = false;
    // At most one point per timestep, so noTSteps entries always suffice.
    int pointsX[] = new int[noTSteps]; // x positions of trajectory polyline points
    int pointsY[] = new int[noTSteps]; // y positions

    // test which timesteps this node is registered in and draw lines between these steps
    for (int t = 0; t<noTSteps; t++)
      if (!mvmtData.isActive(n, t)) {
        // Flushing at the first inactive step keeps gaps in activity from being bridged by a line.
        if (! sectionDrawn) {           // draw a line as long as we have data
          g.drawPolyline(pointsX, pointsY, noPoints);
          sectionDrawn = true;            // after that, wait for new data
          }
        }

      else if (mvmtData.isActive(n, t)) {
        if (sectionDrawn) {             // if we have inactive nodes before, restart drawing a line
          noPoints = 0;                   // reset arrays to build a new polyline
          sectionDrawn = false;
          }
        pointsX[noPoints] = currentInsets.left + getXPos(t);
        pointsY[noPoints] = currentInsets.top  + getYPos(n, t, offset);
        noPoints++;
        }

    // Draws the run that is still open when the last timestep is reached.
    g.drawPolyline(pointsX, pointsY, noPoints);
    }

  /**
   * overlap lengthens the lines past the plot corners and distance moves them outward from the
   * plot area. Only the bottom, left and right lines are drawn.
   */
  private void drawTickLines(Graphics g, int overlap, int distance) {
    // draw lines around the panel to make it look like a plot
    g.drawLine(currentInsets.left - overlap - distance, currentInsets.top + currentHeight + distance, // ------------> the x axis
               currentInsets.left + currentWidth + overlap + distance, currentInsets.top + currentHeight + distance);
    g.drawLine(currentInsets.left - distance, currentInsets.top - overlap,                           // the y-axis left
               currentInsets.left - distance, currentInsets.top + currentHeight + overlap);
    g.drawLine(currentInsets.left + currentWidth + distance, currentInsets.top - overlap,            // the y-axis right
               currentInsets.left + currentWidth + distance, currentInsets.top + currentHeight + overlap);

    }

  /**
   * Tick indices are truncated. Example: posMin 120, posMax 2600, step 500 gives indices 0..5, and
   * the 0 tick is then skipped because it is not above posMin. step must be non-zero.
   */
  private void drawYTicks(Graphics g, double step, int column) {
    // draw the tick marks at the y axis. step = distance in actual data values. column = x position of the ticks
    int  tickMin = (int) (posMin / step);    // calculate rounded min and maxima for the ticks
    int  tickMax = (int) (posMax / step);

    // draw the ticks themselves
    for (int yTick = tickMin; yTick<=tickMax; yTick++) {
      double realPos = yTick * step;         // calculate the ytick's real location

      // draw tick and tick label
      g.setColor(Color.BLACK);
      if ((realPos > posMin) && (realPos < posMax)) { // prevent out of PaintPanel range ticks
        int pos = currentInsets.left + scaleY(realPos, currentHeight);
        g.drawLine(column-2, pos,
                   column+8, pos);
        // Half the font size roughly centres the label on the tick.
        g.drawString(Double.toString(realPos), column+12, pos + tickFont.getSize()/2);
        }
      } // for
    }

  /**
   * Example: tsMin 0, tsMax 350, step 100 draws 0, 100, 200 and 300. step must be non-zero.
   */
  private void drawXTicks(Graphics g, int step, int row) {
    // draw the tick marks at the x axis. step = distance in timesteps. row = y position of the ticks
    int  tickMin = (int) (tsMin / step);    // calculate rounded min and maxima for the ticks
    int  tickMax = (int) (tsMax / step);

    // draw the ticks themselves
    for (int yTick = tickMin; yTick<=tickMax; yTick++) {
      int realTS = yTick * step;         // calculate the tick's real location

      // draw tick and tick label
      g.setColor(Color.BLACK);
      if ((realTS >= tsMin) && (realTS <= tsMax)) { // prevent out of PaintPanel range ticks
        int pos = currentInsets.left + scaleX(realTS, currentWidth);
        g.drawLine(pos, row-2,
                   pos, row+8);
        g.drawString(Integer.toString(realTS), pos+2, row + tickFont.getSize() + 2);
        }
      } // for
    }


  // PAINT methods
  public void paintComponent(Graphics g) {
    // Clears the previous frame so that old trajectories do not remain.
    super.paintComponent(g);

    // store panel's dimensions
    currentInsets = getInsets();
    // Recomputed on every paint so the plot follows resizes. getXPos and getYPos read these
    // fields, so they must be set before any drawing.
    currentWidth  = getWidth()  - currentInsets.left - currentInsets.right;
    currentHeight = getHeight() - currentInsets.top  - currentInsets.bottom;

    // draw the axes with their ticks
    g.setFont(tickFont);
    drawTickLines(g, 10, 0);
    // Ticks go on the right edge of the plot; their labels fall into the 60-pixel right border.
    drawYTicks(g, 500.0, currentInsets.left + currentWidth);     // y ticks spaced 500.0 apart
    drawXTicks(g, 100, currentInsets.top  + currentHeight); // x ticks spaced 100 apart

    // draw all trajectories with their respective color
    g.setColor(Color.BLACK);
    // Draw order sets stacking: all nodes in black first, then the reference lines, then the
    // highlight, so later colours paint over earlier ones.
    for (int n = 0; n<noNodes; n++) {
      drawTrajectory(g, n, 0.0);
      }

   // draw selected reference node's trajectory in magenta and some constant offsets of it in blue
   if (refNodeNo != -1){
     g.setColor(Color.MAGENTA);
     drawTrajectory(g, refNodeNo, 0.0);
     g.setColor(Color.BLUE);
     // Offsets are added in raw position units before scaling: the ends of the valid range.
     drawTrajectory(g, refNodeNo, +MovementData.VALID_LOOKAHEAD);
     drawTrajectory(g, refNodeNo, -MovementData.VALID_LOOKBEHIND);
   }
   // draw highlighted trajectory in white
   if (highlightedTrajectory != -1){
     g.setColor(Color.WHITE);
     drawTrajectory(g, highlightedTrajectory, 0.0);
   }

	// Draw the valid area lines of bidirectional data
	if (mvmtData.getDirectionality() == MovementData.BIDIRECTIONAL) {
		// get the start and end
		double start = mvmtData.getValidAreaStart();
		double end = mvmtData.getValidAreaEnd();

		// draw a line at the start and end points.
		g.setColor(Color.BLUE);

		// Horizontal lines spanning all timesteps, at the start and end of the valid area.
		g.drawLine(
			currentInsets.left + getXPos(0),
			currentInsets.left + scaleY(start, currentHeight),
			currentInsets.left + getXPos(mvmtData.getNoTSteps()),
			currentInsets.left + scaleY(start, currentHeight));
			
			g.drawLine(
				currentInsets.left + getXPos(0),
				currentInsets.left + scaleY(end, currentHeight),
				currentInsets.left + getXPos(mvmtData.getNoTSteps()),	
				currentInsets.left + scaleY(end, currentHeight));
		}			
		
	 }
	
  /**
   * -1 clears the highlight; any other value is used as a node number in drawTrajectory.
   */
  public void setHighlightedTrajectory(int ht){
  	// used to set a trajectory which is to be highlighted
  	// only one trajectory can be highlighted at a time (the last one set is kept)
  	highlightedTrajectory = ht;
  	// automatically repaint for the new settings
  	repaint();
  } 
  
  /**
   * posRange and tsRange are not recomputed here, and no repaint is triggered.
   */
  public void setPosMax(double d) {posMax = d;}
  public void setPosMin(double d) {posMin = d;}
  public void setTsMax(int i) {tsMax = i;}
  public void setTsMin(int i) {tsMin = i;}
  
}
