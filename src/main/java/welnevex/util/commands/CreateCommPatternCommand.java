package welnevex.util.commands;

import welnevex.data.MovementData;
import welnevex.util.InvalidMvmtDataException;

import java.io.IOException;
import java.util.LinkedList;

/**
 * Command for creating a directed graph indicating a communication pattern for a matrix of communication partners 
 * out of a given communication distance matrix. It invokes the <b>CreateTclCommand</b> command for creating the 
 * needed TCL scripts.
 * <br><br>
 * 
 *@see CreateTclCommand
 */
public class CreateCommPatternCommand extends ScriptCommand {
	/**
	 * Data wrapper for the information stored in the according movement data file.
	 */
	private MovementData mvmtData;
	
	/**
	 * List of desired communication distances.
	 */
	private LinkedList commDistList;

	/**
	 * The list of commands to be executed. In this case, this is the list of 
	 * <b>CreateTclCommand</b> objects created and executed herein.
	 */
	private LinkedList cmdList;
	
	/**
	 * The name of the movement data file to read the information from.
	 */
	private String filename;
	
	/**
	 *  The name of the target directory.
	 */
	private String targetDirectory;

	/**
	 * The time difference between consecutive time steps, in seconds.
	 * A value of 0.5 yields results similar to ns-2 output. 
	 */
	private double timeDist;
	
	/**
	 * The position difference between consecutive time steps (spatial resolution, in meters); 
	 * essentially, the discrete resolution on the highway.
	 */
	private double posDist;
	
	/**
	 * The minimum X position to be considered.
	 */
	private double minPos;
	
	/**
	 * The maximum X position to be considered.
	 */
	private double maxPos;
	
	/**
	 * The maximum time (end of time period to be considered).
	 */
	private double maxTime;
	
	/**
	 * The range of time distances within which two communication partners have to be within at any 
	 * time step to be viewed as "proximity communication partners".
	 */
	private double commdist_range;
	
	/**
	 * The seed for the random number generator.
	 */
	private long randseed;
	
	/**
	 * The number of parallel communication streams to be simulated.
	 */
	private int noParallelStreams;
	
	/**
	 * The size of a packet to be sent, in byte.
	 */
	private int packetSize;
	
	/**
	 * The (overall) number of packets to be sent.
	 */
	private int noPackets;
	
	/**
	 * The rate of packets to be sent per second, i.e. the sending interval. 
	 */
	private int packetsPerSecond;
	
	/**
	 * The allowed maximum tolerance of the commDist measure, i.e. 
	 * the maximum value that is allowed to be invalid (reachable=-1).
	 */
	private double tolerance;
	
	/**
	 * Specifies whether two pairs of nodes shall be prohibited to 
	 * apply for communication streams.
	 */
	private boolean avoidSamePairs;
	
	/**
	 * The number of desired communication pairs. This parameter is 
	 * only considered if <b>avoidSamePairs = true</b>.
	 */
	private int noCommPairs;
	
	/**
	 * Specifies the desired radio range to be set in the data wrapper, because this impacts
	 * the results, too.
	 */
	private double radioRange;
	
	/**
	 * The standard constructor. Assigns all internal fields to the according values delivered as parameters.
	 * 
	 * @param filename The name of the movement data file to read the information from.	
	 * @param commDistList List of desired communication distances.
	 * @param targetDirectory The name of the target directory.
	 * @param timeDist The time difference between consecutive time steps, in seconds.
	 * A value of 0.5 yields results similar to ns-2 output. 
	 * @param posDist The position difference between consecutive time steps (spatial resolution, in meters); 
	 * essentially, the discrete resolution on the highway.
	 * @param minPos The minimum X position to be considered.
	 * @param maxPos The maximum X position to be considered
	 * @param maxTime The maximum time (end of time period to be considered).
	 * @param noParallelStreams The number of parallel communication streams to be simulated.
	 * @param packetSize The size of a packet to be sent, in byte.
	 * @param noPackets The (overall) number of packets to be sent.
	 * @param packetsPerSecond The rate of packets to be sent per second, i.e. the sending interval. 
	 * @param randseed The seed for the random number generator.
	 * @param commdist_range The range of time distances within which two communication partners have to be within at any 
	 * time step to be viewed as "proximity communication partners".
	 * @param tolerance The allowed maximum tolerance of the commDist measure, i.e. 
	 * the maximum value that is allowed to be invalid (reachable=-1).
	 * @param avoidSamePairs Specifies whether two pairs of nodes shall be prohibited to apply for communication streams.
	 * @param noCommPairs The number of desired communication pairs.
	 * @param radioRange The radio range to be set in the data wrapper.
	 */
	public CreateCommPatternCommand(String filename, LinkedList commDistList, String targetDirectory, double timeDist, 
							double posDist, double minPos, double maxPos, double maxTime, int noParallelStreams, int packetSize,
							int noPackets, int packetsPerSecond, long randseed, double commdist_range, double tolerance,
							boolean avoidSamePairs, int noCommPairs, double radioRange) {
		// The constructor only stores the values and checks none of them. commDistList is kept as
		// the given reference, and every element must be a Double because execute casts each one.
		this.filename = filename;
		this.commDistList = commDistList;
		this.targetDirectory = targetDirectory;
		this.timeDist = timeDist;
		this.posDist = posDist;
		this.minPos = minPos;
		this.maxPos = maxPos;
		this.maxTime = maxTime;
		this.commdist_range = commdist_range;
		this.randseed = randseed;
		this.noParallelStreams = noParallelStreams;
		this.packetSize = packetSize;
		this.noPackets = noPackets;
		this.packetsPerSecond = packetsPerSecond;
		// Each execute call appends to this list without clearing it, so a second call would also
		// run again the commands added by the first call.
		this.cmdList = new LinkedList();
		this.tolerance = tolerance;
		this.avoidSamePairs = avoidSamePairs;
		this.noCommPairs = noCommPairs;
		this.radioRange = radioRange;
	}

	/**
	 * Executes this command. Each <b>CreateTclCommand</b> command is created and afterwards executed; no 
	 * "CommandSequence" object is needed herein.
	 */
	public void execute() {
		// Create MovementData object
		try {
			// If the file cannot be read or is rejected as invalid, execute returns before any
			// command is built, so no Tcl output is produced for this file.
			mvmtData = new MovementData(filename);
		}
		catch (IOException ioExc) {
			System.out.println("Error while creating MovementData object: ");
			ioExc.printStackTrace();
			return;
		}
		catch (InvalidMvmtDataException imdExc) {
			System.out.println("Movement data is invalid for file " + filename + "\n" + "Skipping that file...");
			return;
		}
		// The data must be read and the radio range set before the commands are built. Every
		// CreateTclCommand below receives this same MovementData instance, so they all see the
		// radio range set here.
		mvmtData.readDataFromFile();
		mvmtData.setRadioRange(radioRange);
		
		// Create one CreateTclCommand object per communication distance
		// and add them into the list of commands.
		for (int i=0; i<commDistList.size(); i++) {
			// One command per list entry, in list order; all of them share the remaining
			// parameters. An empty list creates and runs nothing, and a repeated distance creates
			// a second identical command.
			cmdList.add(new CreateTclCommand(
							mvmtData, targetDirectory, timeDist, posDist, minPos, maxPos,
							maxTime, noParallelStreams, packetSize, noPackets, packetsPerSecond,
							randseed, commdist_range, ((Double)commDistList.get(i)).doubleValue(),
							tolerance, avoidSamePairs, noCommPairs
						));
		}
		
		// Now execute those jobs.
		for (int i=0; i<cmdList.size(); i++) {
			((ScriptCommand)cmdList.get(i)).execute();
		}
	}
}
