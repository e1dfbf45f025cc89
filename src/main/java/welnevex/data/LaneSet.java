package welnevex.data;

import java.util.TreeSet;

/**
 * Encapsulates the layout of the street. The street is treated with three
 * lanes in each direction and a middle, dividing median.
 * 
 */
public class LaneSet extends TreeSet {

	/** The width of the median in units **/
	public static final double medianWidth = 2;
	
	/** The width of a single lane (park included) in units **/
	public static final double lanewidth = 2.5;
	
	// Absolute positions for printing the streets (y coord)
	public static final double [] lanePos;
	public static final double [] markerPos;
	
	// Defines the number of lanes for a single direction of travel (ie not both)
	public static final int lanesPerDirection = 3;
	
	static {
		
		// Seven positions: index 0 plus three lanes per direction.
		lanePos = new double [lanesPerDirection * 2 + 1];	// park included
		markerPos = new double [4];  // 2 dashed lines per direction
		
		// Setting the absolute positions for printing the streets (y coord)
		
		lanePos[4] = 10.75;
		lanePos[5] = 13.25;
		lanePos[6] = 15.75;
		
		lanePos[0] = 8.5;	// the middle of the median
		lanePos[1] = 1.25;
		lanePos[2] = 3.75;
		lanePos[3] = 6.25;
		
		markerPos[0] = 2.5;
		markerPos[1] = 5;
		markerPos[2] = 12;
		markerPos[3] = 14.5;
	}
	
	/**
	 * There is no bounds check; lane must be 0 to 6.
	 */
	public static double getPosition (int lane) {
		return lanePos[lane];
	}
	
	public static double getStreetWidth () {
		// 3 lanes × 2.5 × 2 directions + 2 median = 17.
		return lanesPerDirection * lanewidth * 2 + medianWidth;
	}
	
	public static double getLowerYOfMedian () {
		// 17/2 − 2/2 = 7.5, so the median spans 7.5 to 9.5. Lanes 1–3 are centred 2.5 apart below
		// it and lanes 4–6 above it; markerPos values lie on the boundaries between them.
		return getStreetWidth()/2 - medianWidth/2;
	}
	
}
