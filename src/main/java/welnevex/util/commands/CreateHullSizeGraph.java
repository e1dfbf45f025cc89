package welnevex.util.commands;

import welnevex.data.MovementData;
import welnevex.data.TransitiveHull;
import welnevex.util.DoubleRange;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * <i>TransitiveHull</i>-Sizegraph calculation command.
 * 
 */

public class CreateHullSizeGraph extends ScriptCommand {
	/**
	 * Data wrapper for the information stored in the according movement data file.
	 */
	private MovementData mvmtData;
	
	/**
	 * The metafile is opened in append mode in execute, so results from earlier runs stay in it
	 * and new blocks follow them.
	 */
	private File metafile;
	private FileWriter writer;
	
	private LinkedList radioRangeList;
		
	// PROBABILITY GRAPH STUFF
	private float[] graphData;
	/**
	 * For each time step, this holds the unweighted mean of the "up" and "down" average hull
	 * sizes. It is only written out for bidirectional data.
	 */
	private float[] graphData_wo;
	private double radiorange;
	private TransitiveHull hull;
	private TransitiveHull hull_wo;
	private DoubleRange[] vRange;
	private float count;
	private float count_wo_up;
	private float count_wo_down;
	private double sum = 0;
	private double sum_wo = 0;
	
	private int noNodes;						// used for speeding up calculation

	private int noTsteps;						// used for speeding up calculation
	
	// Auxiliary fields
	private StringBuffer buf;
	/**
	 * Set when a radio range in the saturation search was already written in the first pass.
	 */
	private boolean alreadyCalculated;
	
	// CONSTANTS
	private static final double RR_INCREMENT = 100.0;
	private static final double MAX_RADIO_RANGE = 1001.0;
	
	/**
	 * The standard constructor; just initializes a bunch of internal fields.
	 * 
	 * @param mvmtData The data wrapper that contains all needed data for calculation.
	 * @param metafile The metafile to store the results to.
	 * @param radioRangeList The radio ranges to calculate the graph for.
	 */
	public CreateHullSizeGraph(MovementData mvmtData, File metafile, LinkedList radioRangeList) {
		this.mvmtData = mvmtData;
		this.metafile = metafile;
		this.radioRangeList = radioRangeList;
	}
	
	/**
	 * Execute this command; the hull size graph for the given radio ranges is calculated using the given highway data.
	 */
	public void execute() {
		System.out.print("Calculating hull size graph ");
		
		// Open FileWriter for writing to metafile
		try {
			// Any failure to open, write or close the metafile ends the whole JVM through
			// System.exit(1), not just this command.
			writer = new FileWriter(metafile, true);
		}
		catch (IOException ioExc) {
			System.out.println("An error occurred while trying to open metafile!\n" + "Bailing out...");
			System.exit(1);
		}		
				
		// Initialize some stuff that speeds up calculation
		// validRange is the complete area.
		vRange = new DoubleRange[1];
		// The whole valid area is the range for every time step. For unidirectional data,
		// calcGraph replaces it with the range of each step.
		vRange[0] = new DoubleRange();
		vRange[0].from = mvmtData.getValidAreaStart();
		vRange[0].to = mvmtData.getValidAreaEnd();
		
		noNodes = mvmtData.getNoNodes();
		noTsteps = mvmtData.getNoTSteps();

		// Initialize transitive hull objects
		hull = new TransitiveHull(mvmtData, 1);
		hull_wo = new TransitiveHull(mvmtData, 1, true);

		// FIRST: Calculate graph for each specified radio range (applying traffic)
		Iterator rangeIt = radioRangeList.iterator();
		while (rangeIt.hasNext()) {
			// Elements must be Doubles. The radio range is stored in mvmtData itself, so it stays
			// set after this command ends.
			radiorange = ((Double)rangeIt.next()).doubleValue();
			// Set radio range
			mvmtData.setRadioRange(radiorange);
			
			System.out.print("with radio range " + radiorange + ": ");
			
			// Calculate the graph
			calcGraph();
			
			// Flush the graph to the metafile
			System.out.println("\nFlushing hullsize graph to metafile...");
			buf = new StringBuffer();
			
			try {
				// Now writing "including traffic" graph
				sum = 0;
				buf.append("\n############################################################\n");
				buf.append("# Graph of the average number of communication partners\n");
				buf.append("# including oncoming traffic (if any) for a radio range of " + radiorange + " m.\n\n");
				for (int ts = 0; ts < mvmtData.getNoTSteps(); ts++) {
					buf.append("hullsizegraph-ts-" + ts + "-rr-" + radiorange + "\t" + graphData[ts] + "\n");
					sum += graphData[ts];
				}
				buf.append("\n# Average hull size:\n");
				// Average over all time steps, e.g. hull sizes 3, 5 and 4 over three steps give
				// 4.0.
				buf.append("probabilitygraph-rr-" + radiorange + "-avg\t" + sum / mvmtData.getNoTSteps() + "\n");
				
				// Now writing "excluding traffic" graph
				sum = 0;
				// graphData_wo is always computed, but it is only written when the data is
				// bidirectional.
				if (mvmtData.getDirectionality() == MovementData.BIDIRECTIONAL) {
					buf.append("\n############################################################\n");
					buf.append("# Graph of the average number of communication partners\n");
					buf.append("# excluding oncoming traffic.\n\n");
					for (int ts = 0; ts < noTsteps; ts++) {
						buf.append("hullsizegraph-wo-ts-" + ts + "-rr-" + radiorange + "\t" + graphData_wo[ts] + "\n");
						sum += graphData_wo[ts];
					}
					buf.append("\n# Average:\n");
					buf.append("probabilitygraph-wo-rr-" + radiorange + "-avg\t" + sum / mvmtData.getNoTSteps() + "\n");
				}
				
				writer.write(buf.toString(), 0, buf.length());
			}
			catch (IOException ioExc) {
				System.out.println("Error while writing data to metafile!\n" + "Bailing out...");
				System.exit(1);
			}
		}
		
		// SECOND: Check for increasing transitive hull sizes when radio range increases. 
		//		   This is done by incrementing the radio range until the transitive hull sizes 
		//		   are saturated, i.e. cover (almost) all active nodes, or MAX_RADIO_RANGE is reached.
		//		   The average values of all transitive hull sizes are written, so these information
		//		   can be used for checking whether the transitive hull size is equal for all radio
		//		   ranges starting from some value or not.
		
		// Since the calculation of potential vehicular communication partner probability graphs for each 
		// time step lasts long, we here focus only on the average hull size.
		try {
			buf = new StringBuffer();
			buf.append("\n# Average sizes of transitive hulls for increasing radio range:\n\n");
			writer.write(buf.toString(), 0, buf.length());
			
			// The search tries 100, 200, 300 m and so on. A list value is skipped only on exact
			// equality: 200.0 in the list skips that step, while 250.0 skips nothing.
			double rr = RR_INCREMENT;
			// The loop ends through the saturation break below, or once MAX_RADIO_RANGE is reached.
			do {
				// Check for already being calculated
				alreadyCalculated = false;
				Iterator checkIt = radioRangeList.iterator();
				while (checkIt.hasNext()) {
					if (rr == ((Double)checkIt.next()).doubleValue()) {
						alreadyCalculated = true;
					}
				}
				if (alreadyCalculated) {
					rr += RR_INCREMENT;
					// In a do-while loop, continue jumps to the MAX_RADIO_RANGE test, so the next
					// radio range is tried if there is one.
					continue;
				}
				

				buf = new StringBuffer();
				mvmtData.setRadioRange(rr);
				System.out.print("\nCalculating average size of transitive hulls for radio range " + rr + " ... ");
				calcGraph();
								
				// Calculate average "including traffic"-hull-size
				sum = 0;
				for (int ts = 0; ts < noTsteps; ts++) {
					sum += graphData[ts];
				}
				buf.append("probabilitygraph-rr-" + rr + "-avg\t" + (sum / noTsteps) + "\n");
				// If directionality is bidirectional, also write "excluding traffic" hull-size.
				if (mvmtData.getDirectionality() == MovementData.BIDIRECTIONAL) {
					// sum_wo is only refreshed here, in the bidirectional case, which is also the
					// only case in which the test below reads it.
					sum_wo = 0;
					for (int ts = 0; ts < noTsteps; ts++) {
						sum_wo += graphData_wo[ts];
					}
					buf.append("probabilitygraph-wo-rr-" + rr + "-avg\t" + (sum_wo / noTsteps) + "\n");
				}

				// Write to file
				writer.write(buf.toString(), 0, buf.length());
				
				// Check for break conditions (acceptance of saturation)
				boolean threshold_reached = false;
				if (mvmtData.getDirectionality() == MovementData.BIDIRECTIONAL) {
					// Saturation means the average hull size reaches the average active node count
					// minus one. For each direction the target is (up + down - 2) / 2, e.g. 30 up
					// and 20 down give 24. Both the directional ratio and the overall ratio must
					// pass. The threshold just under 1 lets a ratio that equals 1 up to rounding
					// count as saturated.
					threshold_reached = ((sum_wo / noTsteps) / 
							         ((mvmtData.getAvgNumberOfActiveNodes_up() + mvmtData.getAvgNumberOfActiveNodes_down() - 2) / 2) 
							       > 0.9999999999999)
							        && ((sum / noTsteps) / (mvmtData.getAvgNumberOfActiveNodes() - 1)
							       > 0.9999999999999);
				}
				else {
					threshold_reached = (sum / noTsteps) / (mvmtData.getAvgNumberOfActiveNodes() - 1)
						       > 0.9999999999999;
				}
				
				if (threshold_reached) {
					break;
				}
				else {
					// Increment for next run
					rr += RR_INCREMENT;
				}
			} while (rr < MAX_RADIO_RANGE);
		}
		catch (IOException ioExc) {
			System.out.println("Error while writing data to metafile!\n" + "Bailing out...");
			System.exit(1);
		}
		
		// Close file
		try {
			writer.write("\n", 0, 1);		// that's just for getting some space ;-)
			writer.close();
		}
		catch (IOException ioExc) {
			System.out.println("Error while closing metafile!\n" + "Bailing out...");
			System.exit(1);
		}
	}
	
	/**
	 * Calculates the hullsize graph for the specified Highway Data Object and the specified 
	 * radio range and stores the result in the graph data fields.
	 */
	private void calcGraph() {
		// Make sure that old stuff is freed in memory
		// by first reassigning NULL or new VALUES to old objects reference
		// AND THEN calling the garbage collector.
		graphData = null;
		// Both references are dropped before System.gc() so the previous arrays can be reclaimed
		// before the new ones are allocated.
		graphData_wo = null;
		System.gc();
		
		graphData = new float[mvmtData.getNoTSteps()];
		graphData_wo = new float[mvmtData.getNoTSteps()];
	
		// iterate over all time steps
		for (int tstep = 0; tstep < noTsteps; tstep++) {
			// Prints a countdown of the remaining time steps as progress.
			System.out.print((noTsteps-tstep) + " ");
						
			// reset all array entries referring to the current time step
			count = 0;
			count_wo_up = 0;
			count_wo_down = 0;

			if (mvmtData.getDirectionality() == MovementData.UNIDIRECTIONAL) {
				// For unidirectional data, the valid range of each step is used; only its first
				// element is read.
				vRange = mvmtData.getValidRange(tstep);
			}

			// iterate over all nodes
			for (int node = 0; node < noNodes; node++) {
				if (mvmtData.isActive(node, tstep)) {
					// The hull covers a single step, from tstep to tstep + 1.
					hull.calculateTransitiveHull(
							node,
							tstep,
							tstep + 1,
							vRange[0].from, vRange[0].to
						);
					count += hull.getHullSize();

					// If bidirectional, calculate "excluding traffic" transitive hull, too.
					if (mvmtData.getDirectionality() == MovementData.BIDIRECTIONAL) {							
						hull_wo.calculateTransitiveHull(
								node,
								tstep,
								tstep + 1,
								vRange[0].from, vRange[0].to
							);
						// Lane values below 4 count toward the "up" direction; all others count
						// toward "down".
						if (mvmtData._lane[node][tstep] < 4) {
							count_wo_up += hull_wo.getHullSize();
						}
						else {
							count_wo_down += hull_wo.getHullSize();
						}
					}
				}
			} // for node

			// Average hull size per active node, e.g. 40 over 10 active nodes gives 4.0. Because
			// count is a float, a step without active nodes yields NaN rather than an exception.
			graphData[tstep] = count / mvmtData.getActiveNodes(tstep);
			// Unweighted mean of both directions, e.g. 12/4 = 3 up and 10/2 = 5 down give 4,
			// however many nodes each side has.
			graphData_wo[tstep] = (count_wo_up / mvmtData.getActiveNodes_up(tstep)
									+ count_wo_down / mvmtData.getActiveNodes_down(tstep)) / 2;
		} // for tstep
	}
}
