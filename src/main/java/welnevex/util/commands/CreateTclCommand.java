package welnevex.util.commands;

import welnevex.data.MovementData;
import welnevex.data.TransitiveHull;
import welnevex.util.Urand;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Produces a Tcl file with commands for a ns-2 simulation according to the given command parameters.
 * The created file contains a communication pattern.
 *
 */
public class CreateTclCommand extends ScriptCommand {
	private double timeDist, posDist, minX, maxX, maxTime;
	private int noParallelStreams, packetSize, noPackets, packetsPerSecond;
	private long randSeed;
	private double maxCommDist, tolerance;
	private String targetDir;
	private FileWriter writer;
	private double range;
	private int tStep_Start = 0;
    private int tStep_End = 0;
    private int noHullNodes = 0, noRelNodes = 0;
	private int noCommPairs;
	private boolean[] relevant, inHull, triedNodes;
	private boolean[][] nodeIsOccupied;
	private Urand ur;
	private TransitiveHull transitiveHull;
	private int flowNo = 0;
	private int srcNode = -1, dstNode = -1;
	private boolean avoidSamePairs = false;
	private LinkedList<String> commPartners;
	
	// if the number of nodes reachable from a source node lies below this value, another source node 
	// will be chosen for node pairing
	private static final int MIN_NODES_REACHABLE = 11;

	// allowed range of distances of communicating nodes below maxCommDist: the distance between source
	// and destination has to lie between (maxCommDist - commdist_range) and maxCommDist
	private double commdist_range;
	
	// maximum number of tries to choose a source node (currently unused)
	private static final int SRC_MAX_TRY_COUNT = 10000;
	

	public static final int DEFAULT_VALUE = -1;
	public static final int NO_NODE_FOUND = -1;

	/**
     * The constructor.
     *
     * @param mvmtData is the movement data which will be used to calculate distances between nodes.
     * @param targetDir is the name of the directory where all the output files will be stored.
     * @param timeDist defines when the simulation's first packet is sent.
     * @param posDist is the minimum distance which all nodes must have from the highway's start and end point.
     * @param minX is the highway section's leftmost valid port.
     * @param maxX is the highways's rightmost valid point.
     * @param maxTime is the maximum simulation time which no communication may exceed.
     * @param noParallelStreams is the number of parallel streams that shall be created.
     * @param packetSize is the size of generated packets during communication.
     * @param noPackets is the number of packets that shall be sent in total between two nodes.
     * @param packetsPerSecond is the number of packets that shall be sent each second.
     * @param randSeed defines the seed value of the random number generator used for the communcation pattern generation.
     * @param commdist_range is defined as the allowed range of distances of pairs of nodes that are communicating,
     *                       compared to the maximum communication distance.
     * @param maxCommDist is the maximum distance between any two nodes that are communicating. For this distance,
     *                    enhanced pairs of nodes in a vehicle stream in the scenario are chosen.
     * @param tolerance defines the time in seconds between communication links which is used to avoid overlapping communication.
     * @param avoidSamePairs if set to true this method makes sure that communication pairs won't be allowed more than once
     *                       during the whole scenario.
     * @param noCommPairs is the number of pairs that should be created at most. if this parameter is set to -1 the maximum possible
     *                    number of pairs will be calculated and used.
     */
    public CreateTclCommand(MovementData mvmtData, String targetDir, double timeDist, double posDist,
                            double minX, double maxX, double maxTime, int noParallelStreams, int packetSize, int noPackets,
                            int packetsPerSecond, long randSeed, double commdist_range, double maxCommDist, double tolerance,
                            boolean avoidSamePairs, int noCommPairs) {
        this.mvmtData = mvmtData;
        this.targetDir = targetDir;
        this.timeDist = timeDist;
        this.posDist = posDist;
        this.minX = minX;
        this.maxX = maxX;
        this.maxTime = maxTime;
        this.noParallelStreams = noParallelStreams;
        this.packetSize = packetSize;
        this.noPackets = noPackets;
        this.packetsPerSecond = packetsPerSecond;
        this.randSeed = randSeed;
        // A zero range is stored as maxCommDist, so the lower distance bound maxCommDist -
        // commdist_range becomes 0 and only the upper bound is enforced.
        if (commdist_range == 0.0)
            this.commdist_range = maxCommDist; // allows all distances between 0 and maxCommDist
        else
            this.commdist_range = commdist_range;
        this.maxCommDist = maxCommDist;
        this.tolerance = tolerance;
        this.avoidSamePairs = avoidSamePairs;
        this.noCommPairs = noCommPairs;
        commPartners = new LinkedList<String>();
    }

	
	/**
	 * Executes the creation of an tcl file.
	 */
	public void execute() {
		// Times are in seconds and time steps are half seconds, so a time t maps to step
		// floor(t*2). For example, 3.7 s falls in step 7.
		double sTime = 0.0 + timeDist;
		double eTime = 0.0;
		int opCount = 0;
		double avgCommDist = 0.0;
		double avgCommDistSum = 0.0;
		int avgCommDistCount = 0;
		int pairCount = 0;
		
		mvmtData.precalculateDistances();
		
		inHull = new boolean[mvmtData.getNoNodes()];
		relevant = new boolean[mvmtData.getNoNodes()];
		triedNodes = new boolean[mvmtData.getNoNodes()];
		
		nodeIsOccupied = new boolean[mvmtData.getNoNodes()][mvmtData.getNoTSteps()];
		for (int n = 0; n < mvmtData.getNoNodes(); n++) {
		    for (int t = 0; t < mvmtData.getNoTSteps(); t++) {
		        nodeIsOccupied[n][t] = false;
		    }
		}
		
		ur = new Urand(mvmtData.getNoNodes(), randSeed);
		
		// DEFAULT_VALUE (-1) means "derive from the movement data". Bidirectional data uses the
		// valid area bounds, and any other value uses the min/max positions.
		if (maxX == DEFAULT_VALUE) {
			if (mvmtData.getDirectionality() == MovementData.BIDIRECTIONAL) {
				System.out.println("Setting maxpos to default value for bidirectional scenarios: " + mvmtData.getValidAreaEnd());
				maxX = mvmtData.getValidAreaEnd();
			}
			else {
				System.out.println("Setting maxpos to default value for unidirectional scenarios: " + mvmtData.getMaxPos());
				maxX = mvmtData.getMaxPos();
			}
		}
		
		if (minX == DEFAULT_VALUE) {
			if (mvmtData.getDirectionality() == MovementData.BIDIRECTIONAL) {
				System.out.println("Setting minpos to default value for bidirectional scenarios: " + mvmtData.getValidAreaStart());
				minX = mvmtData.getValidAreaStart();
			}
			else {
				System.out.println("Setting minpos to default value for unidirectional scenarios: " + mvmtData.getMinPos());
				minX = mvmtData.getMinPos();
			}
		}
		

		// if maxTime is too large (probably because of a wrong input parameter), set it to its maximum possible value
		if( (int) Math.floor( maxTime * 2 ) > mvmtData.getNoTSteps() ) {
		    // (int) Math.floor( 3.9 * 2 ) = 7
		    maxTime = mvmtData.getNoTSteps() / 2.0;
		    System.out.println("Warning (uncritical): maxTime is too large. Using default value (whole simulation time).");
		}
		
		if (!targetDir.endsWith(File.separator))
			targetDir += File.separator;
		
		// The file name encodes maxCommDist and maxTime, and an existing file is never
		// overwritten. Rerunning with the same values therefore produces nothing.
		File tclFile = new File(new String(targetDir + "commpattern-" + maxCommDist + "-" + maxTime + ".tcl"));
		
		if (tclFile.exists()) {
			System.out.println("Error: Target Tcl file does already exist!\nSkipping " + tclFile.getName() + "...");
			return;
		}
		
		try {
			writer = new FileWriter(tclFile);
			
			System.out.println("Creating communication pattern for file " + mvmtData.getFilename());
			System.out.println("with maximum communication distance: " + maxCommDist);
			
			StringBuffer sb = new StringBuffer("# Scenario generated by WelneVex\n");
			sb.append("# NOTICE: With each setup of a ping stream additional information is given as a comment. Two values are\n");
			sb.append("#         provided which are of interest: first, the time is given when the destination node leaves the\n");
			sb.append("#         transitive hull of the source node. Second, the length of the period between this event and the\n");
            sb.append("#         instance when the last packet is sent is given.\n#\n");
			sb.append("# NO nodes:\t" + mvmtData.getNoNodes()); 
			sb.append("\n# Number of tSteps:\t" + mvmtData.getNoTSteps());
			sb.append("\n# timeDist:\t" + timeDist);
			sb.append("\n# posDist:\t" + posDist);
			sb.append("\n# minPos:\t" + minX);
			sb.append("\n# maxPos:\t" + maxX);
			sb.append("\n# maxTime:\t" + maxTime);
			sb.append("\n# maxCommDist:\t" + maxCommDist);
			sb.append("\n# noParStreams:\t" + noParallelStreams);
			sb.append("\n# randSeed:\t" + randSeed);
			sb.append("\n# maxY:\t" + mvmtData.getHighwayWidth());
			sb.append(noCommPairs == CommandSet.DEFAULT_NO_COMMPAIRS? "" : "\n# noCommPairs:\t" + noCommPairs);
			sb.append("\n# radio range:\t" + mvmtData.getRadioRange());
			sb.append("\n\n");
			writer.write(sb.toString());

			// range where source nodes can be chosen from
			range = ((maxX-posDist)-(minX+posDist));
            
            if (range < 0.0) {
                System.out.println("Error: your offset parameters (minpos, pos_dist etc.) are too big, resulting in invalidating all nodes!\nSkipping that command...");
                exit();
                tclFile.delete();
                return;
            }
            
            // TODO: those parameters could be checked already earlier to avoid opening and closing files for each rejected command calculation
            
            if (range < maxCommDist) {
                System.out.println("Error: current maximum communication distance of " + maxCommDist + " cannot be reached since the valid range is only "
                        + range + " meters wide!\nSkipping that command...");
                exit();
                tclFile.delete();
                return;
            }
            
            System.out.println("Range where source and destination nodes are taken from is " + range
                    + " meters wide. So is the largest  possible communication range.");
            
            if (avoidSamePairs) {
                System.out.println("Avoiding to choose pairs of nodes that have already been communicating.");
            }
			
			// Currently we assume that each stream should be the same size
			for (int stream = 0; stream < noParallelStreams; stream++) {
			    // The pair count is kept per stream. Because of this, noCommPairs limits each
			    // stream separately.
			    pairCount = 0;
				System.out.println("##############################\n");
				System.out.println("Generating stream # " + stream);
				sTime = 0.0 + timeDist;
				// A flow's interval is its sending time plus tolerance. For example, 100 packets
				// at 10 pps with tolerance 2 give 12 s.
				eTime = sTime + ((double)noPackets)/packetsPerSecond + tolerance;
				writer.write("# stream " + stream + "\n"); 
				while (eTime < maxTime) {
					// Randomization of transmission times as far as this doesn't hurt the avoidance of overlapping communication.
					// Especially the leftmost value defines the maximum shift of the time, so it must be smaller than ( tolerance * packetsPerSecond ).
					// Otherwise tight scenarios get very likely too many overlapping communication processes.
				    sTime += ur.fdraw() * 0.1 * (( 1.0 / (double)packetsPerSecond ));
				    eTime = sTime + (double)noPackets / packetsPerSecond + tolerance;
				    
					tStep_Start = (int)Math.floor(sTime*2);
					// The end step is rounded to the nearest step: eTime 5.8 gives floor(12.1) =
					// 12. The start step is floored instead.
					tStep_End = (int)Math.floor(eTime*2+0.5);
					
					// This keeps every later access to [tStep_Start, tStep_End] within the
					// per-step arrays.
					if( tStep_End >= mvmtData.getNoTSteps() ) {
					    // right end of interval not inside simulation, so break.
					    break;
					}
					
					// Collect relevant nodes
					noRelNodes = 0;
					// A node is relevant only if it is active for the whole interval and lies
					// strictly inside the band at both the first and last step. The position at
					// intermediate steps is not checked.
					for (int node = 0; node < mvmtData.getNoNodes(); node++) {
						// Is the node active during the desired time interval and does it lie in the right 
						// highway section?
						if(    mvmtData.isNodeActiveInInterval(node, tStep_Start, tStep_End) 
							&& mvmtData._pos[node][tStep_Start] < (maxX-posDist) 
							&& mvmtData._pos[node][tStep_End] < (maxX-posDist)
							&& mvmtData._pos[node][tStep_Start] > (minX+posDist) 
							&& mvmtData._pos[node][tStep_End] > (minX+posDist)
						  ) {
							relevant[node] = true;
							noRelNodes++;
						} else {
							relevant[node] = false;
						}

						// A node busy at any step of the closed interval is dropped. noRelNodes is
						// decremented only if the node had been counted.
						for (int tstep = tStep_Start; tstep <= tStep_End; tstep++) {
						    if (nodeIsOccupied[node][tstep]) {
						        if (relevant[node]) {
						            noRelNodes--;
						        }
						        relevant[node] = false;
						        break;
						    }
						}
						
					}

					System.out.println("Creating flow number " + flowNo);

					System.out.println("Looking for suitable source and destination nodes in interval ["
									   + tStep_Start + ", " + tStep_End + "].");
					
					//If there are less than 6 nodes, the flow will not be created (with 6 nodes there
					//should still be 2 communicating)
					if (noRelNodes < 6) {
						System.out.println("Warning: there are less than 6 relevant nodes. Skipping...");
						// This closes the writer and leaves execute altogether. Remaining streams
						// are not generated, and no summary lines or bail-out commands are
						// written.
						exit();
						return;
					}
					
					// note: this method sets instance vars like noHullNodes, inHull, ... as well
					srcNode = findSomeSourceNode();
					
					if (srcNode == NO_NODE_FOUND) {
						// No source node could be found
					    // Re-establish usual intervall of 0.5 seconds (for those scenarios with 0.5 steps)
					    eTime += 0.5;
					    sTime += 0.5;
					    
						System.out.println("(No suitable source node found...)");
						continue;
					}
					
					dstNode = findSomeDestinationNode();
					if (dstNode == NO_NODE_FOUND) {
						// No destination node could be found
					    eTime += 0.5;
                        sTime += 0.5;
						System.out.println("(No suitable destination node found...)");
						continue;
					}
					
					// else-zweig -> srcNode und dstNode sind gefunden
					opCount += mvmtData.areOpposing(srcNode, dstNode) ? 1 : 0;
					pairCount++;
					
					int cnt = 0;
					double sum = 0.0;
					
					// Steps run over [tStep_Start, tStep_End), so cnt equals tStep_End -
					// tStep_Start.
					for (int t = tStep_Start; t < tStep_End; t++) {
					    // only distances are taken into account which occur during the real transmission
					    sum += Math.sqrt(mvmtData.getSquaredDistance(srcNode, dstNode, t));
					    cnt ++;
					}
					
					avgCommDist = sum / cnt;
					avgCommDistSum += avgCommDist;
					avgCommDistCount += 1;

					
					// a final check if all is ok
					for (int tstep = tStep_Start; tstep <= tStep_End; tstep++) {
					    if (nodeIsOccupied[srcNode][tstep] || nodeIsOccupied[dstNode][tstep]) {
					        System.out.println("WARNING: encountered a bug in class CreateTclCommand! A node has been chosen"
					                + "as a communication partner although it is already communicating!");
					    }
					    nodeIsOccupied[srcNode][tstep] = true;
					    nodeIsOccupied[dstNode][tstep] = true;
					}
					
					/* Output to tcl for flow establishment */
					writer.write("# Flow " + flowNo + " Stream " + stream + "\n");
					writer.write("# avg CommDist " + avgCommDist + "\n");
					
					// find out until when destination node is in transitive hull of source node to avoid 
					// rounding error problems between tSteps and timestamps
					transitiveHull = new TransitiveHull(mvmtData, 1); // hull size of one tstep = 1 to avoid exceptions on the border of the arrays
					// Single-step hulls over the whole highway are computed from the flow start
					// until the destination first drops out. The time is ts/2 seconds; for
					// example, step 40 gives 20.0.
					for (int ts = tStep_Start; ts < mvmtData.getNoTSteps(); ts++) {
					    // the length of 'range' will probably not influence the found 'hull end' here
					    transitiveHull.calculateTransitiveHull(srcNode, ts, ts+1, mvmtData.getMinPos(), mvmtData.getMaxPos());
					    if (!transitiveHull.isInHull(dstNode)) {
					        writer.write("# Dest node has left transitive hull of source node @ " + (((double) ts)/2));
					        // eTime - tolerance is when the last packet is sent. A negative value
					        // means the destination left the hull before sending ended.
					        writer.write(",\n# " + ( ((double) ts)/2 - (eTime-tolerance)) + " sec. after last packet is sent.\n");
					        break;
					    }
					    else if (ts == mvmtData.getNoTSteps()-1)
					        writer.write("# Dest. node never leaves transitive hull of source node.\n");
					}
					
					writer.write((mvmtData.areOpposing(srcNode,dstNode))?"# Nodes are opposing ":"# Nodes travel in same direction ");
					writer.write("\n# Source and destination chosen out of " + noRelNodes + " relevant nodes.");
					writer.write("\n# SrcNode: " + srcNode + " - DstNode: " + dstNode);
					writer.write("\n");
					// flowNo is not reset per stream, so Tcl array indices stay unique across all
					// streams.
					writer.write("set pings_(" + flowNo +") [new Agent/Ping]\n");
					writer.write("$ns_ attach-agent $node_(" + srcNode + ") $pings_(" + flowNo + ")\n");
					writer.write("set pingr_(" + flowNo +") [new Agent/Ping]\n");
					writer.write("$ns_ attach-agent $node_(" + dstNode + ") $pingr_(" + flowNo + ")\n");
					writer.write("$pings_(" + flowNo + ") set packetSize_ " + packetSize + "\n");
					// The ping interval is the inverse of the rate. For example, 4 packets per
					// second give 0.25 s.
					writer.write("$pings_(" + flowNo + ") set interval_ " + (1.0 / (double)packetsPerSecond) + "\n");
					writer.write("$pings_(" + flowNo + ") set maxpkts_ " + noPackets + "\n");
					writer.write("$pings_(" + flowNo + ") set pingLog pingLog\n");
					writer.write("$ns_ connect $pings_(" + flowNo +") $pingr_(" + flowNo + ")\n");
					writer.write("$ns_ at " + sTime + " \"$pings_(" + flowNo + ") ping " + dstNode + "\"\n\n");
					
					// Pairs are stored as "src|dst" strings. findSomeDestinationNode splits them at the
					// '|'.
					commPartners.add(new String(srcNode + "|" + dstNode));

					// The next flow may start once this one has sent its last packet. The
					// tolerance stays in this flow's occupied interval.
					sTime = eTime - tolerance; // earliest allowed start of next flow
					eTime = sTime + (double)noPackets / packetsPerSecond + tolerance;
					
					flowNo++;

					// end search for nodes if pair count is as demanded
					if (noCommPairs > 0 && pairCount == noCommPairs) {
					    break;
					}
					
				} // while (eTime < maxTime)
			} // for (stream)
			

			// pairCount holds the count of the last stream only. When it falls short, the
			// generated script prints a message and exits before any simulation runs.
			if (noCommPairs > 0 && pairCount < noCommPairs) {
			    System.out.println("\n-----------------------------------------------------\nATTENTION: too few communication partners could be found! Invalidating script...\n-----------------------------------------------------");
			    
			    writer.write("puts \"Not enough communication partners in this setup!\\nBailing out...\\n\"\n");
			    writer.write("exit\n");
			}
			
			writer.write("# Number of flows: " + flowNo + "\n");
			// If no flow was created, the percentage and the average both evaluate to NaN.
			writer.write("# Percentage opposing : " + (((double)opCount / (double)flowNo)*100) + "%\n");
			writer.write("# Average CommDist: " + ((avgCommDistSum/avgCommDistCount)) + "\n");
            writer.flush();
            writer.close();
		} catch (IOException ioExc) {
			System.out.println("Error while creating Tcl-file!\nSkipping " + mvmtData.getFilename() + "...");
		}

	}
	
	/**
	 * This method searches for a suitable source node for a communication link. 
	 * 
	 * It randomly picks relevant nodes which haven't been tried yet until one is found whose transitive hull
	 * contains enough nodes and whose longest path within the hull is long enough.
	 * 
	 * @return the Id of the chosen source node (NO_NODE_FOUND if no node could be found).
	 */	
	private int findSomeSourceNode() {
	    int srcNode = NO_NODE_FOUND;
	    boolean ok = false;

	    // helper array which keeps track of already tried nodes. the algorithm only stops if all relevant nodes 
        // have been tried
	    // ID triedNodes[i] = true or false for node with ID i
	    for (int i = 0; i < triedNodes.length; i++) {
	        // Irrelevant nodes count as already tried, so only relevant nodes can be drawn.
	        // All-false relevance returns NO_NODE_FOUND immediately.
	        triedNodes[i] = !relevant[i];
	    }
	    
	    while (!ok) { 
	        boolean triedAll = true;
	        
            for (int i = 0; i < triedNodes.length; i++) {
                if (!triedNodes[i]) {
                    triedAll = false;
                    break;
                }
            }
            // This check guarantees that an untried index exists. Without it, the draw loop below
            // could not end.
            if (triedAll) {
                // all valid nodes have been tried now
                return NO_NODE_FOUND;
            }
            do {
                srcNode = ur.getNumber();
            } while (triedNodes[srcNode]); // get node which wasn't tried yet
            triedNodes[srcNode] = true;
            // reject nodes that don't fulfill all the requirements
	            
    		transitiveHull = new TransitiveHull(mvmtData, tStep_End-tStep_Start);
    		transitiveHull.calculateTransitiveHull(srcNode, tStep_Start, tStep_End, minX+posDist, maxX-posDist);
    		noHullNodes = transitiveHull.getHullSize();
    		inHull = transitiveHull.getHull();
    		
            // cancellation criterion (longest path in the hull is too short)
            if (    transitiveHull.getLongestPath() < maxCommDist - commdist_range
                // cancellation criterion (number of respectively accessible nodes is too low)
                 || noHullNodes < MIN_NODES_REACHABLE ) {
                ok = false;
                continue;
            }
            else {
                ok = true;
                break;
            }
	    } // while(!ok)

	    return srcNode;
	}
	
	
	/**
	 * This method searches for a suitable destination node for a communication link. 
	 * 
	 * @return the Id of the chosen destination node (NO_NODE_FOUND if no node could be found).
	 */	
	private int findSomeDestinationNode() {

	    for (int i = 0; i < triedNodes.length; i++) {
	        // Tried flags are reset because the source search reused them for a different purpose.
	        triedNodes[i] = !relevant[i];
	    }
	    
	    if (avoidSamePairs) {
	        Iterator it = commPartners.iterator();
	        
	        while (it.hasNext()) {
	            String tmp = (String) it.next();
	            int tmpSrc = Integer.valueOf(tmp.substring(0, tmp.indexOf('|')));
	            int tmpDst = Integer.valueOf(tmp.substring(tmp.indexOf('|')+1));
	            
	            // mark dstNodes that have been already communicating with srcNode
	            if (srcNode == tmpSrc) {
	                triedNodes[tmpDst] = true;
	            }
	        }
	    }
	    
	    while (true) {
	        // dst node search
	        boolean triedAll = true;
	        
	        for (int i = 0; i < triedNodes.length; i++) {
                if (!triedNodes[i]) {
                    triedAll = false;
                    break;
                }
            }
            if (triedAll) {
                // all valid nodes have been tried now
                return NO_NODE_FOUND;
            }
            
            // The check above guarantees that an untried index exists, so the draw ends.
            int dstNode;
            do {
                dstNode = ur.getNumber();
            } while (triedNodes[dstNode]); // get node which wasn't tried yet
            triedNodes[dstNode] = true;
            // the node has to be in the hull of srcNode and its distance at the start and at the end of the
            // communication has to lie between (maxCommDist - commdist_range) and maxCommDist
            if (inHull[dstNode] && relevant[dstNode] && dstNode != srcNode
                    && !(mvmtData.getSquaredDistance(srcNode, dstNode, tStep_Start) > maxCommDist * maxCommDist)
                    && !(mvmtData.getSquaredDistance(srcNode, dstNode, tStep_End - 1) > maxCommDist * maxCommDist)
                    && !(mvmtData.getSquaredDistance(srcNode, dstNode, tStep_Start)
                            < (maxCommDist - commdist_range) * (maxCommDist - commdist_range))
                    && !(mvmtData.getSquaredDistance(srcNode, dstNode, tStep_End - 1)
                            < (maxCommDist - commdist_range) * (maxCommDist - commdist_range))) {
                return dstNode;
            }
	    } // while (true)
	}
	

	/**
	 * Flushes and closes the tcl-writer of this class. Called when the generation is aborted.
	 * 
	 * @throws IOException
	 */
	private void exit() throws IOException {
		// After this call the writer is closed, so nothing more may be written by execute.
		writer.flush();
		writer.close();
	}
}
