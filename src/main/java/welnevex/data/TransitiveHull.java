package welnevex.data;

import welnevex.util.RandomVariable;

/**
 * Computes the transitive hull of the nodes connected to a source node over
 * a range of time steps, and some metrics based on it.
 * 
 */
public class TransitiveHull {

	private MovementData mvmtData;
	
	/**
	 * These arrays are allocated once and overwritten by every calculateTransitiveHull call, so an
	 * array returned by getHull changes with the next calculation.
	 */
	private boolean[] hull;
	private boolean[] done;
	private boolean[] posOk;
	
	private boolean[][] hullVec;

	private int noHullNodes;
	
	private int srcNode;
	private int fromTS;
	private int toTS;
	
	private double maxPos;
	private double minPos;
	
	private boolean excludeOncomingTraffic = false;
	
	// cached number of nodes
	int noNodes;
	
	
	public TransitiveHull (MovementData mvmtData, int noTimeSteps) {
		this.mvmtData = mvmtData;
		hull = new boolean[mvmtData.getNoNodes()];
		done = new boolean [mvmtData.getNoNodes()];
		posOk = new boolean [mvmtData.getNoNodes()];
		// The second dimension must be at least toTS - fromTS of any later calculation.
		hullVec = new boolean [mvmtData.getNoNodes()][noTimeSteps];
		noNodes = mvmtData.getNoNodes();
	}
	
	public TransitiveHull (MovementData mvmtData, int noTimeSteps, 
			boolean excludeOncomingTraffic) {
		
		this (mvmtData, noTimeSteps);
		this.excludeOncomingTraffic = excludeOncomingTraffic;
	}
	
	/**
	 * Counts calls to calculateTransitiveHull across all instances.
	 */
	public static int count = 0;
	
	public void calculateTransitiveHull (int srcNode, int fromTS, int toTS, 
			double _minPos, double _maxPos) {

		int n;
		int t;
		
		this.srcNode = srcNode;
		// Bounds are widened by 0.00001 so positions lying on a bound, up to rounding error, count
		// as inside.
		minPos = _minPos - 0.00001;
		maxPos = _maxPos + 0.00001;
		this.fromTS = fromTS;
		this.toTS = toTS;
		
		count++;
		
		// A node qualifies only if it is inside the bounds at fromTS and at toTS-1; positions in
		// between are not checked. toTS is exclusive and must exceed fromTS.
		for (n=0; n<noNodes; n++) {
			
			// Initialization
			hull[n] = true;
			done[n] = false;
			
			//Check wheter n is in the relevant area at the start and end of the hull calculation timespan
			if ((mvmtData._pos[n][fromTS]<=maxPos) && (mvmtData._pos[n][fromTS]>=minPos) && 
					(mvmtData._pos[n][toTS-1]<=maxPos) && (mvmtData._pos[n][toTS-1]>=minPos)) {
				posOk[n] = true;
			}
			else {
				
				posOk[n] = false;
			}
			
			for (t=0; t<toTS-fromTS;t++) {
				
				// hullVec is indexed by offset from fromTS, and the source is seeded at every
				// step.
				if (n == srcNode) hullVec[n][t] = true;
				else hullVec[n][t] = false;
			}
		}
			
		for (t=0; t<toTS-fromTS;t++) {

			for (n=0; n<noNodes; n++) {
				done[n] = false;
			}
			
			// Passes repeat until no node is added, so the hull at step t holds every qualifying
			// node reachable from the source through links shorter than the radio range. done
			// keeps a node from being expanded twice. If the source itself fails the position
			// check, nothing spreads.
			boolean oneMore = true;
			
			while (oneMore) {
				oneMore = false;

				// For every node n connected at t 
				for (n=0; n<noNodes; n++) {
					
					if (posOk[n] && hullVec[n][t] && !done[n]) {
					// For every node m tested against n
						for (int m=0; m<noNodes; m++) {
							
							// if excludeOncomingTraffic is false or n and m are facing in the same direction
							if (!excludeOncomingTraffic || 
									!mvmtData.areOpposing(n, m)) {
								
								int time = fromTS + t;
							// If m is in the area considered during hull calculation,
							// inside range of n and not already member...
								
								if (posOk[m] && !hullVec[m][t] && 
										mvmtData.getSquaredDistance(n, m, time) 
										< mvmtData.SQUARED_RADIO_RANGE) {
									// add m to hull
								hullVec[m][t] = true;
								oneMore = true;
								}
							}
						}
						done[n] = true;
					}
				}
			}
		}
		
		
		// A node stays in the hull only if it was reached at every step, and noHullNodes counts
		// down once per dropped node. Example: 10 nodes with 3 dropped gives 7, and getHullSize
		// returns 6.
		noHullNodes = noNodes;
		
		// Once more, to find out which of the nodes we consider
		// are in the transitive hull during the whole time
		
		for (n=0; n<noNodes; n++) {
			
			for (t=0; t<toTS-fromTS;t++) {
				if (hull[n] && !hullVec[n][t]) {
					hull[n] = false;
					noHullNodes--;
				}
			}
		}
	}

	/**
	 * Find out how many communication partners a node has out of those within the trans. hull
	 * 
	 * @param offset	The radar offset
	 * @param range		The approximated maximum radar range
	 * @param include_oncoming_traffic 	Switch for having oncoming traffic included in the calculation
	 * @return	Int	number of potential communication partners 
	 */
	public int getNoCommPartnersInRange (double offset, double range,
			boolean include_oncoming_traffic) {
		
		int node;
		int tstep;
		boolean canCommunicate;
		
		int result = 0;
		
		for (node=0; node < noNodes; node++) {
			canCommunicate = true;
			
			// A partner must be in the hull, must not be the source, and at every step must
			// satisfy offset < distance ≤ offset + range. For offset 10 and range 50, the squared
			// distance must lie in (100, 3600].
			if (hull[node] && srcNode != node) {

				for (tstep=fromTS; tstep < toTS; tstep++) {
					if (!include_oncoming_traffic 
							&& mvmtData.areOpposing(srcNode, node)) {
						canCommunicate = false;
						break;
					}
					else if (mvmtData.getSquaredDistance(srcNode, node, tstep) > 
							(offset+range)*(offset+range)) {
						canCommunicate = false;
						break;
					}
					else if (mvmtData.getSquaredDistance(srcNode, node, tstep) <= 
							offset*offset) {
						canCommunicate = false;
						break;
					}
					
				}
				if (canCommunicate) {
					result++;
				}
			}
		}
		
		return result;
	}
	
	
	/**
	 * Hull size is number of nodes in hull excluding the source
	 * 
	 * @return Int	number of nodes in trans. hull
	 */
	public int getHullSize () {
		
		// The source is always in the hull, hence the minus one.
		return noHullNodes-1;
		
	}
	
	/**
	 * Getter for the boolean presentation of the hull, mainly used as graphic
	 * representation.
	 * 
	 * @return Array	The hull
	 */
	public boolean [] getHull () {
		return hull;
	}
	
	/**
	 * Method to calculate the largest average distance between the source
	 * node and any hull node
	 * 
	 * @return double	longest path
	 */
	public double getLongestPath () {
		
		RandomVariable [] rvPathArray = new RandomVariable[mvmtData.getNoNodes()]; 
		for (int i = 0; i < rvPathArray.length; i++) {
			rvPathArray[i] = new RandomVariable();
		}
		RandomVariable rvPath = new RandomVariable();

		for (int node=0; node < hull.length; node++) {
			for (int tstep=fromTS; tstep < toTS; tstep++) {
				if (node != srcNode && hull[node]) {
					rvPathArray[node].eval(
							mvmtData.getSquaredDistance(srcNode, node, tstep));
				}
			}
		}
		
		for (int node=0; node < hull.length; node++) {
			if (hull[node])
				rvPath.eval(rvPathArray[node].getAverage());
		}
		
		// Returns the square root of the largest mean squared distance, not the largest mean
		// distance: distances 3 and 5 give sqrt(17) ≈ 4.12, not 4.
		return Math.sqrt(rvPath.max);
	}
	
	/**
	 * @param node int
	 * @return Whether node is in the trans. hull or not
	 */
	public boolean isInHull (int node) {
		return hull[node]; 
	}
}
