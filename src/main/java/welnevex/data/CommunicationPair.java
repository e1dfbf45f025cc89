/*
 * Holds one source-to-destination pair with a timestep window: calculateValues turns startTime,
 * maxPkts and interval into startTStep and endTStep, which isActiveInTStep then tests. Node and
 * step fields start at -1 until set.
 */
package welnevex.data;

public class CommunicationPair {
	public long srcNode, dstNode, startTStep, endTStep, pairID;
	public double maxPkts, interval, startTime;

	public CommunicationPair(int pairID){
		// use default values unil they are set by the user
		this.pairID = pairID;
		srcNode = -1;
		dstNode = -1;
		startTStep = -1;
		endTStep = -1;
	}
	
	public boolean isActiveInTStep(int tstep) {
		// Both ends are inclusive.
		if (startTStep <= tstep && endTStep >= tstep)
			return true;
		else
			return false;
	}
	
	public void calculateValues() {
		// Example: startTime 3.0, maxPkts 10, interval 0.5 gives timesteps 6 to 16.
		startTStep = Math.round(startTime * 2.0); 
		endTStep = Math.round((startTime + maxPkts * interval) * 2.0);
	}
	
	public boolean isValid() {
		// Every checked value must be strictly positive, so node 0 or timestep 0 makes the pair
		// invalid.
		if (pairID > 0 && srcNode > 0 && dstNode > 0 && startTStep > 0 && endTStep > 0)
			return true;
		else 
			return false;
	}
	
	public String toString() {
		return new String("["+srcNode+" <-> "+dstNode+", ("+startTStep+":"+endTStep+")]");
	}
}
