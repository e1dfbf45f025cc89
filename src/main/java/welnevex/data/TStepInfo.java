package welnevex.data;

import welnevex.util.Graph;
import welnevex.util.InfoMapValue;
import welnevex.util.NetLinkSet;
import welnevex.util.RandomVariable;

import java.util.Observable;
import java.util.TreeMap;

/**
 * This class provides information about the scenario one specific time step at
 * a time.
 * <p>
 * It also provides the graph and link set for the scenario at the current time
 * step as well as the management of the currently active time step.
 *
 */
public class TStepInfo extends Observable implements Info {

	/**
	 * Observers are notified only by setCurrentTStep, after the graph for the new step has been
	 * cached.
	 */
	private final MovementData md;
	private final int noNodes;
	private final int noTSteps;
	
	// data (statistics) specific to single timesteps kept in this inner class which is used as an array here
	private AllInfosAboutOneTimeStep[] tstepData; 
	RandomVariable rvSpeed, rvPosition, rvAccel;
	private int noActiveNodes;
	/**
	 * -1 means no time step has been selected yet. getInfo returns a placeholder entry in that
	 * state.
	 */
	private int currTS = -1;
	
	private Graph gr;
	/**
	 * gr and ls are single shared instances rebuilt in place, so a call for another time step
	 * changes the object returned by an earlier call.
	 */
	private int grTStep = -1; 	// the time step for which gr describes the connectivity graph
	private NetLinkSet ls;
	private int lsTStep = -1;	// the time step for which ls holds the links
	
	private boolean noCall;		// don't calculate statistics
	
	/**
	 * Constructor.
	 * The statistics for the time steps are calculated in the background
	 * once startCalculation() is called.
	 *
	 * @param md	The movement data the statistics are taken from
	 */
	TStepInfo (MovementData md) {
		this.md = md;
		noCall = false;
		
		noNodes = md.getNoNodes();
		noTSteps = md.getNoTSteps();
		
		// Graph for storing the connectivity info
		gr = new Graph(noNodes);
		
		// Link set for drawing
		ls = new NetLinkSet();
		
		// All the stats for the time steps
		tstepData = new AllInfosAboutOneTimeStep[noTSteps];
		
		// All statistics objects are created here, before startCalculation, so the background
		// thread only adds values to existing objects.
		for (int tstep = 0; tstep < md.getNoTSteps(); tstep++) {
			tstepData[tstep] = new AllInfosAboutOneTimeStep();
			tstepData[tstep].rvSpeed = new RandomVariable("Speed");
			tstepData[tstep].rvPosition = new RandomVariable("Position");
			tstepData[tstep].rvAccel = new RandomVariable("Acceleration");
		}
	}
	
	/**
	 * Starts the calculation by launching a thread for that purpose.
	 */
	public void startCalculation() {
		// The thread fills tstepData while the GUI may already read it, so getInfo can show
		// partial counts and statistics until the thread has finished.
		Thread t = new Thread(new PrecalculateTimestepStatistics());
		t.start();
	}
	
	
	/**
	 * Caches the connectivity info into the graph for faster access
	 * 
	 * @param tStep The only time step of interest
	 */
	private void cacheGraph (int tStep) {
		// Using a symmetric graph (hence n2 starts at n1 + 1)
		for (int n1 = 0; n1 < noNodes; n1++) {
			// Every node is linked to itself. Links are removed as well as added because the same
			// Graph is reused across time steps. Only pairs with n2 > n1 are tested, and a bi-link
			// sets both directions.
			gr.addUniLink(n1, n1);
			for (int n2 = n1 + 1; n2 < noNodes; n2++) {
				if (md.areNeighbors(n1, n2, tStep))
					gr.addBiLink(n1, n2);
				else
					gr.removeBiLink(n1, n2);
			}
		}
		grTStep = tStep;
	}
	
	/**
	 * Returns the connectivity graph for a specified time step
	 * 
	 * @param ts	The time step the graph shall belong to
	 * @return Graph	The graph which represents the connectivity during the specified time step
	 */
	public Graph getGraph (int ts) {
		if (ts != grTStep)
			cacheGraph(ts);
		
		return gr;
	}

	/**
	 * Convenience method for 'getGraph(getCurrentTStep())'
	 * 
	 * @return Graph	The graph which represents the connectivity during the currently active time step
	 */
	public Graph getGraph () {
		// Before any time step is set, currTS is -1 and gr is returned without calling
		// cacheGraph: empty, or as a getGraph(int) call left it.
		if (currTS != grTStep && currTS != -1)
			cacheGraph(currTS);
		
		return gr;
	}
	
	/**
	 * Returns the links for given time step
	 * 
	 * @param tStep The only time step of interest
	 */
	public NetLinkSet getLinksForTStep (int tStep) {
		
		if (tStep != lsTStep) {
			// ls is reused, so links from the previous time step must be cleared first.
			ls.clear();
			
			for (int n1 = 0; n1 < noNodes; n1++)
				for (int n2 = n1 + 1; n2 < noNodes; n2++)
					if (md.areNeighbors(n1, n2, tStep))
						ls.addLink(n1,n2);
			
			lsTStep = tStep;
		}
		
		return ls;
	}
	
	/**
	 * Getter for the current time step
	 * 
	 * @returns The number of the currently active time step
	 */
	public int getCurrentTStep () {
		return currTS;
	}
	
	/**
	 * Setter for changing the currently active time step
	 * 
	 * @param ts	The number of the specified time step
	 */
	public synchronized void setCurrentTStep (int ts) {
		assert (ts >= 0 && ts <= noTSteps);
		
		if (ts == currTS)
			return;
		
		currTS = ts;
		
		// The graph is cached before notifying, so observers calling getGraph() receive the new
		// step's graph without recomputation.
		cacheGraph(ts);
		
		// Without setChanged, notifyObservers does not reach any observer.
		setChanged();
		
		notifyObservers();
	}
	
	
	/**
	 * Returns the key-value pair specific to the current time step
	 * 
	 * @see welnevex.data.Info.getInfo
	 */
	public TreeMap getInfo () {
		TreeMap map = new TreeMap();
		
		if (currTS == -1) {
			map.put("No Valid Data!", ""); //$NON-NLS-1$
			return map;
		}
		
		map.put("Active Nodes: ", new InfoMapValue(
				new Integer(tstepData[currTS].noActiveNodes).toString(), 
				new String("MISSING TOOLTIP @ TStepInfo.getInfo()"))); //$NON-NLS-1$
		
		// Add the specific contact time (ctc) information to the map
		if (!noCall) {
			// Contact and partition counters come from md and are skipped once dontCalcStats(true)
			// has been called.
			map.putAll(md.getCtrc().getInfo(currTS));
			
			// Add the partition counter (part) information to the map
			map.putAll(md.getPartc().getInfo(currTS));
		}

		// Add position, speed and acceleration RVs
		map.putAll(tstepData[currTS].rvPosition.getInfo());
		map.putAll(tstepData[currTS].rvSpeed.getInfo());
		// The time step entry below shows seconds as currTS / 2.0, i.e. two steps per second: step
		// 7 shows as "7 (3.5 sec.)".
		map.putAll(tstepData[currTS].rvAccel.getInfo());
		

		// Add the time step information as value
		// Do notice the space in front of "Current time step".
		// This will guarantee that it shows up as the very first entry. (just alphabetical order...)
		map.put(
				" Current time step: ", //$NON-NLS-1$
				new InfoMapValue(
						new Integer(currTS).toString() 
							+ " (" //$NON-NLS-1$
							+ new Double(currTS/(2.0)).toString() 
							+ " sec.)", //$NON-NLS-1$
						new String("Currently displayed time step."))); //$NON-NLS-1$

		return map;
	}
	
	/**
	 * An inner class to keep all statistics about one timestep in one place
	 */
	private class AllInfosAboutOneTimeStep {
		protected RandomVariable rvSpeed;
		protected RandomVariable rvPosition;
		protected RandomVariable rvAccel;
		
		protected int noActiveNodes = 0;
	}
	
	
	/**
	 * A runnable that does the actual calculation of the timestep statistics in the background
	 */
	private class PrecalculateTimestepStatistics implements Runnable {
		
		PrecalculateTimestepStatistics () {
			
		}
		
		public void run() {
			System.out.println("Starting time step statistics precalculation."); //$NON-NLS-1$

			// Only active nodes count towards a step's active-node number and feed its speed,
			// position and acceleration statistics.
			for (int tstep=0; tstep < md.getNoTSteps(); tstep++) {
				for (int node=0; node < md.getNoNodes(); node++) {
					if (md.isActive(node, tstep)) {
						tstepData[tstep].noActiveNodes += 1;
						
						tstepData[tstep].rvAccel.eval(md._accel[node][tstep]);
						tstepData[tstep].rvPosition.eval(md._pos[node][tstep]);
						tstepData[tstep].rvSpeed.eval(md._speed[node][tstep]);
					}
				}
			}
			
			System.out.println("Finished time step statistics precalculation."); //$NON-NLS-1$
		}
	}

	/**
	 * allows to disable calculation of stats 
	 * @param yes_or_no set true if stats shall NOT be generated
	 */
	public void dontCalcStats(boolean yes_or_no) {
		// Only the counter entries in getInfo are affected; the background precalculation still
		// runs.
		noCall = yes_or_no;
		
	}
	
}
