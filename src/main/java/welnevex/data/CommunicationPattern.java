package welnevex.data;

import java.util.Iterator;
import java.util.LinkedList;

/** This class represents the communication pattern in a
 * highway simulation (i.e. a simulation of vehicle broadcasts)
 * 
 * Candidates for velues and methods needed are:
 * - start
 * - duration (in timesteps)
 * - src
 * - dst
 **/

public class CommunicationPattern extends LinkedList{

	/**
	 * Elements must be CommunicationPair, otherwise the cast throws. The result shares the pair
	 * objects rather than copying them.
	 */
	public CommunicationPattern getActivePairsInTStep(int tstep) {
		
		// returns a new Communication Pattern that contains
		// only the active communication Pairs of this one in timestep tstep
		
		CommunicationPattern resultList = new CommunicationPattern();
		CommunicationPair currentPair;
		
		Iterator it = this.iterator();
		while (it.hasNext()) {
			currentPair = (CommunicationPair) it.next();
			if (currentPair.isActiveInTStep(tstep))
				resultList.add(currentPair);
			}
			
		return resultList;
	
	}
	
	/**
	 * Linear search that never returns null: it appends a new pair when none is found, so repeated
	 * calls with one ID never create duplicates.
	 */
	public CommunicationPair getPairWithID(int pairID) {
	
	// returns a reference to the communication pair with ID pairID or creates
	// a new pair with this ID if not found

		Iterator it = this.iterator();
		CommunicationPair tmpPair;
	
		while (it.hasNext()) {
			tmpPair = (CommunicationPair) it.next();
			if (tmpPair.pairID == pairID)
				return tmpPair;
			}			

		// if we got here, there was no pair yet. lets add
		tmpPair = new CommunicationPair(pairID);
		this.add(tmpPair);
			
		return tmpPair;			
		
		}
	}
