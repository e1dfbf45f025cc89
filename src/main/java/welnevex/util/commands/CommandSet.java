package welnevex.util.commands;

import welnevex.data.MovementData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * This class parses the command file and the scenario specification file which are used
 * when running in console mode. It checks whether all necessary parameters have been specified.
 * The specified commands are then instantiated a stored in a LinkedList
 * (CommandSet.getCommands()).
 * 
 * A WELNEVEX command file must have the following structure:   
 * <p>
 * command "\t:" \{command_value\}
 * </p>
 * Valid commands include:	 
 * <p>
 * "command"-- Specifies the command to be executed. 
 * \t "build_fileinfo" -- sample description of command<br>
 * \t "trim" -- sample command
 * <p>
 * </p>
 * 
 * @see		WELNEVEXFrame, StdInputListener, AbstractCommand
 */
public class CommandSet 
{
	/**
	 * Fallbacks for the "/"-separated lists. The bin size is used by create_statistics, and the
	 * communication distance by create_comm_tcl when no valid maxCommDist is given.
	 */
	private static final double DEFAULT_BINSIZE = 250.0;
	private static final double DEFAULT_COMM_DIST = 500.0;
	private static final double DEFAULT_MAXCOMMDIST = 10000.0;
	
	// Default value for the command string option 'commdist_range'.
	private static final double DEFAULT_COMMDIST_RANGE = 500.0;
	
	// Default value for the number of source-destination pairs per flow.
	public static final int DEFAULT_NO_COMMPAIRS = -1;
	
	/**
	 * Used as the metafile name when stats_file_name is absent; the file is placed in
	 * targetDirectory.
	 */
	public static final String DEFAULT_STATISTICS_FILE_NAME = "metafile.data";
	
	/**
	 * First time step at which cutting starts
	 */
	private int fromTS;
	/**
	 * Last time step that will be included in the cut scenario
	 */
	private int toTS;
	/**
	 * Maximal Position coordinate
	 */
	private int maxPos=-1;
	/**
	 * Minimal Position coordinate
	 */
	private int minPos=-1;
	/**
	 * Source Node, used for hull calculation
	 */
	private int srcNode;
	/**
	 * Source-Destination packet rate
	 */
	private double timeDist;
	/**
	 * Positional Packet rate
	 */
	private double posDist;
	/**
	 * Number of parallel streams
	 */
	private int parallelStreams;
	/**
	 * packet size of traffic pattern
	 */
	private int packetSize;
	/**
	 * Number of packets to be sent 
	 */
	private int noPackets;
	/**
	 * Targeted packets per second
	 */
	private int packetsPerSecond;
	
	private int noCommPairs = DEFAULT_NO_COMMPAIRS;
	
	private double commdist_range = DEFAULT_COMMDIST_RANGE;
	
	/** 
	 * Duraton of the generated command pattern file
	 */
	private double maxTime;
	/**
	 * This is the neigbhborhood radius within which nodes are supposed to establish
	 * bidirectional symmetric communication pairs among them.
	 */
	private double maxCommDist;
	
	/**
	 * Maximum relaxability of a connection break, 0 = not allowed, inf = always allowed 
	 */
	private double tolerance = 0.0;
	
	// This is the radio range that is assumed to be common among all vehicles.
	private double radioRange = MovementData.DEFAULT_RADIO_RANGE;
	
	/**
	 * Seed for the random number generator of Java, needed for 
	 * building the traffic pattern
	 */
	private long randseed;
	/**
	 * List of files which are supposed to be processed (this list should also contain the target file list,
	 * i.e. the files which specify the wanted scenario)
	 */
	private LinkedList fileList;
	/**
	 * The commands to be executed on the scenario
	 */
	private LinkedList commandObjList;
	
	/**
	 * A hash map that stores the different command parameters
	 */
	private HashMap cmdMap;
	/**
	 * The first time step at which the cutting starts
	 */
	private int start_ts = 0;
	/**
	 * The number of cuts that should be taken of the given trajectory
	 */
	private int num_cuts;
	/** 
	 * The duration in time steps that each cut of the given trajectory has
	 */
	private int cut_duration;
	
	/** Used for storing information about which statistics are to be generated */
	private int generateStats = -1;
	/** The name of the statistics file */
	private String statsFileName;
	/** Specifies the name of the scenario to which the statistics originate */
	private String scenarioName;
	/** Specifies wether statistics are appended to a possibly existing statistics file (when running in batch mode) */
	private boolean appendStatistics = false;
	
	/** A list containing all different radio ranges that are to be used for RGG calculation */
	private LinkedList radioRangeList;
	/** A list containing all different binsizes that are to be used for histogram generation */
	private LinkedList binsizeList;
	/** A list containing all different communication distances that are to be used with traffic pattern calculation */
	private LinkedList commDistList;
	
	
	/** The directory where all newly generated files are written to. The value of this variable can be set by the user. 
	 * <br>
	 * It defaults to &quot;<i>.</i>&quot;
	 */ 
	public String targetDirectory;
	
	/**
	 * The metafile contains all the information about the scenarios for which the
	 * statistics have been generated.
	 */
	private File metafile;
	
	/** This variable specifies whether to allow connections that are between the same node pair to appear
	 * more than once within the simulation time period.
	 */
	private boolean avoidSamePairs = true;
	
	
	
	public static final String CMD_BUILD_FILEINFO   = "build_fileinfo";
	public static final String CMD_COMMAND   		= "command";
	public static final String CMD_CUT       		= "cut";
	public static final String CMD_FROM_TS       	= "from_tstep";
	public static final String CMD_TO_TS     		= "to_tstep";
	public static final String CMD_TARGET_DIR   	= "target_dir";
	public static final String CMD_COMBINE   		= "combine";
	public static final String CMD_TRIM   			= "trim";
	public static final String CMD_CREATE_COMM_TCL 	= "create_comm_tcl";
	public static final String CMD_CALC_HULL 	    = "calc_hull";
	public static final String CMD_MINPOS 		    = "minpos";
	public static final String CMD_MAXPOS 		    = "maxpos";
	public static final String CMD_SRC_NODE 		= "src_node";
	public static final String CMD_TIMEDIST 		= "time_dist";
	public static final String CMD_MAX_COMMDIST     = "maxCommDist";
	
	public static final String CMD_NO_COMM_PAIRS_PER_FLOW		= "noCommPairsPerFlow";
	
	public static final String CMD_POSDIST	        = "pos_dist";
	public static final String CMD_MAXTIME	        = "maxtime";
	public static final String CMD_PARALLEL_STREAMS = "parallel_streams";
	public static final String CMD_PACKET_SIZE	    = "packetSize";
	public static final String CMD_NO_PACKETS	    = "noPackets";
	public static final String CMD_PACKETS_PER_SECOND	    = "packets_per_second";
	public static final String CMD_RANDSEED	        = "randseed";
	public static final String CMD_COMMDIST_RANGE	= "commdist_range";
	public static final String CMD_TOLERANCE	    = "tolerance";
	public static final String CMD_AVOID_SAME_PAIRS = "avoidSamePairs";
	public static final String CMD_CREATE_MVMT_TCL	= "create_mvmt_tcl";
	public static final String CMD_START_TS			= "start_ts";
	public static final String CMD_NUM_CUTS			= "num_cuts";
	public static final String CMD_CUT_DURATION		= "cut_duration";
	public static final String CMD_CREATE_STATISTICS = "create_statistics";
	public static final String CMD_STATS_FILE_NAME  = "stats_file_name";
	public static final String CMD_APPEND_STATS_FILE = "append_statistics";
	public static final String CMD_SCENARIO_NAME    = "scenario_name";
	public static final String CMD_GENERATE         = "generate";
	public static final String CMD_RADIORANGES      = "radio_ranges";
	public static final String CMD_RADIORANGE       = "radio_range";
	public static final String CMD_BINSIZE          = "bin_size";
	public static final String CMD_CREATE_SAMPLE_SCEN = "generate_sample";
	public static final String CMD_NAME 			= "name";
	
	public static final String CMD_GENPARAM_ALL     				= "all";
	public static final String CMD_GENPARAM_TRAJECTORY          	= "trajectory";
	public static final String CMD_GENPARAM_NEIGHBOR_HISTOGRAM		= "neighbor_histogram";
	public static final String CMD_GENPARAM_MAX_CTR					= "max_CTR";
	public static final String CMD_GENPARAM_AVERAGE_NODE_DENSITY    = "av_node_density";
	public static final String CMD_GENPARAM_COMM_PARTNER_HISTOGRAM  = "comm_partner_histogram";
	public static final String CMD_GENPARAM_HULLSIZE_GRAPH      	= "hull_size_graph";
	public static final String CMD_GENPARAM_TCR_GRAPH               = "tcr_graph";
	public static final String CMD_GENPARAM_SINGLE_VALUE_STATISTICS	= "single_value_statistics";
	



	/**
	 * Constructs an empty CommandSet object without specifying commands.
	 */
	private CommandSet() {
		super();
		fileList = new LinkedList();
		targetDirectory = new String(".");
		cmdMap = new HashMap();
		// Seeding "command" with an empty string means the *_is_specified checks always find a
		// String to compare. A set with no command line matches none of the command blocks and
		// is refused by checkParameters.
		cmdMap.put(CMD_COMMAND, "");
		commandObjList = new LinkedList();
		radioRangeList = new LinkedList();
		binsizeList = new LinkedList();
		commDistList = new LinkedList();
		
		// Add default values (only for single value parameters) to list
		radioRangeList.add(new Double(MovementData.DEFAULT_RADIO_RANGE));
		binsizeList.add(new Double(DEFAULT_BINSIZE));
		commDistList.add(new Double(DEFAULT_COMM_DIST));
		
		maxPos = -1;
	    minPos = -1;
	}
	
	/**
	 * Constructs a CommandSet containing the commands specified in <code>commands</code> 
	 * that will be performed on the files specified in <code>files</code>.
	 * @param commands A string of comma separated commands and their corresponding values in 
	 * the form of <i>command: value</i>
	 * @param files A string of comma separated filenames on which the commands will operate
	 */
	public CommandSet(String commands, String files) {
		this();
		// Entries are separated by commas with optional following whitespace, so a value cannot
		// contain a comma; multi-value parameters use "/" instead. Blank file entries are dropped
		// below.
		String[] fileArray = files.split(",\\s*");
		String[] commandArray = commands.split(",\\s*");
		
		for (int i=0; i < fileArray.length; i++) {
			if (!fileArray[i].trim().equals("")) {
				fileList.add(fileArray[i]);
			}
		}
		evaluateCommandList(commandArray);
	}
	
	/**
	 * Constructs a CommandSet object containing the commands specified in <code>cmdFile</code>.
	 * It additionally reads the list of scenarios that the commands will operate upon from the file
	 * <code>scenFile</code>.
	 * @param cmdFile The file containing the commands to be performed
	 * @param scenFile A file containing a list of scenario files, one filename per line
	 */
	public CommandSet(File cmdFile, File scenFile) {
		this();
				
		BufferedReader cmd_reader, reader;
		LinkedList cmdLines = new LinkedList();
		
		// Parse command file
		try {
			System.out.println("Parsing command file [ CommandSet.CommandSet() ]");
			cmd_reader = new BufferedReader(new FileReader(cmdFile));
			String cmd_line;
			
			while ((cmd_line = cmd_reader.readLine()) != null) {
				cmd_line = cmd_line.trim();
				// Everything from the first '#' on is dropped, so a '#' can never be part of a
				// command value.
				cmd_line = (cmd_line.indexOf('#') > -1) ? (cmd_line.substring(0, cmd_line.indexOf('#'))).trim() : cmd_line;
				if (!cmd_line.equals("") && !cmd_line.startsWith("#")) {
					cmdLines.add(cmd_line);
				}
			}
			cmd_reader.close();
		}
		catch (FileNotFoundException fnfExc) {
			System.out.println("Error (incorrect command line option): file \"" + cmdFile.getName() + 
					"\" does not exist!\nBailing out...");
			// System.exit ends the JVM, so this constructor never returns when a file is missing
			// or unreadable.
			System.exit(1);
		}
		catch (IOException ioExc) {
			System.out.println("Error while reading file \"" + cmdFile.getName() + "\".\nBailing out...");
			System.exit(1);
		} 
		
		
		
		
		// Parse scenario input file
		try {
			System.out.println("Parsing scenario input file. [ CommandSet.CommandSet() ]");
			reader = new BufferedReader(new FileReader(scenFile));
			String line;
		
			while ((line = reader.readLine()) != null) {
				if (!line.trim().equals("")) {
					// Lines are stored as read. Only blank lines are skipped, and surrounding
					// whitespace is kept in the file name.
					fileList.add(line);
				}
			}
			reader.close();
		}
		catch (FileNotFoundException fnfExc) {
			System.out.println("Error (incorrect command line option): file \"" + scenFile.getName() + 
					"\" does not exist!\nBailing out...");
			System.exit(1);
		}
		catch (IOException ioExc) {
			System.out.println("Error while reading file \"" + scenFile.getName() + "\".\nBailing out...");
			System.exit(1);
		}
		
		
		// Called only after both files are read, because evaluateCommandList expands wildcards and
		// exits if fileList is empty.
		evaluateCommandList(cmdLines.toArray());
	}
	
	/**
	 * Checks whether all necessary parameters have been given after parsing the scenario file and the command
	 * file.
	 * 
	 */
	private void checkParameters() {
		// Set target directory
		if (cmdMap.containsKey(CMD_TARGET_DIR))	targetDirectory = (String)cmdMap.get(CMD_TARGET_DIR);

		if (cmdMap.containsKey(CMD_COMMAND) && ((String)cmdMap.get(CMD_COMMAND)).equals(CMD_CUT)) {
			// The fixed window needs both from_tstep and to_tstep, and num_cuts needs
			// cut_duration. At least one method must be chosen, and not both. start_ts is optional
			// and stays 0 when absent.
			if ((cmdMap.containsKey(CMD_FROM_TS) && !cmdMap.containsKey(CMD_TO_TS)) ||
				(cmdMap.containsKey(CMD_TO_TS) && !cmdMap.containsKey(CMD_FROM_TS))) {
					System.out.println("Error: parameter is missing: "+CMD_FROM_TS+" or "+CMD_TO_TS+"\nBailing out...");
					System.exit(1);
			}
			
			if (cmdMap.containsKey(CMD_NUM_CUTS) && !cmdMap.containsKey(CMD_CUT_DURATION)) {
				System.out.println("Error: parameter is missing: "+CMD_CUT_DURATION+"\nBailing out...");
				System.exit(1);	
			}
			
			if (!cmdMap.containsKey(CMD_NUM_CUTS) && !cmdMap.containsKey(CMD_FROM_TS) && !(cmdMap.containsKey(CMD_TO_TS))) {
				System.out.println("Error: parameter is missing: give either "+CMD_NUM_CUTS+
						" or "+CMD_FROM_TS+" and "+CMD_TO_TS+".\nBailing out...");
				System.exit(1);
			}
			
			if (cmdMap.containsKey(CMD_NUM_CUTS) && (cmdMap.containsKey(CMD_FROM_TS) && cmdMap.containsKey(CMD_TO_TS))) {
				System.out.println("Error: Please choose only one of two cutting methods (fixed duration or cutting loop)." +
						"\nBailing out...");
				System.exit(1);
			}
			
			// Convert string to integer and check validity
			try {
				if (cmdMap.containsKey(CMD_FROM_TS))
					fromTS = Integer.parseInt((String)cmdMap.get(CMD_FROM_TS));
				
				if (cmdMap.containsKey(CMD_TO_TS))
					toTS = Integer.parseInt((String)cmdMap.get(CMD_TO_TS));
				
				if (cmdMap.containsKey(CMD_START_TS))
					start_ts = Integer.parseInt((String)cmdMap.get(CMD_START_TS));
				
				if (cmdMap.containsKey(CMD_NUM_CUTS))
					num_cuts = Integer.parseInt((String)cmdMap.get(CMD_NUM_CUTS));				
				
				if (cmdMap.containsKey(CMD_CUT_DURATION)) 
					cut_duration = Integer.parseInt((String)cmdMap.get(CMD_CUT_DURATION));
				
			}
			catch (NumberFormatException nfExc) {
				System.out.println("Error: the value for one of the parameters is invalid (cut command).\nBailing out...");
				System.exit(1);
			}
		}
		
		else if (calc_hull_command_is_specified()) {
			if (!cmdMap.containsKey(CMD_FROM_TS) || !cmdMap.containsKey(CMD_TO_TS) || !cmdMap.containsKey(CMD_SRC_NODE)) {
				System.out.println("Error: Not enough parameters specified for calculation hull. Need fromTS"+
						", toTS and source node.\nBailing out...");
				System.exit(1);
			}
			
			try {
				fromTS = Integer.parseInt((String)cmdMap.get(CMD_FROM_TS));
				toTS = Integer.parseInt((String)cmdMap.get(CMD_TO_TS));
				srcNode = Integer.parseInt((String)cmdMap.get(CMD_SRC_NODE));
				// minpos and maxpos are not in the required check above. However, parseInt on a
				// missing value throws NumberFormatException, so leaving either out also ends the
				// run here with the error message.
				minPos = Integer.parseInt((String)cmdMap.get(CMD_MINPOS));
				maxPos = Integer.parseInt((String)cmdMap.get(CMD_MAXPOS));
			}
			catch (NumberFormatException nfExc) {
				System.out.println("Error: value for either of fromTS, toTS, source node, "+
						"minPos or maxPos is invalid.\nBailing out...");
				System.exit(1);
			}
			
		}
		
		else if (cmdMap.containsKey(CMD_COMMAND) && ((String)cmdMap.get(CMD_COMMAND)).equals(CMD_CREATE_COMM_TCL)) {
			// All seven of these are required for create_comm_tcl. randseed, minpos, maxpos,
			// noCommPairsPerFlow, tolerance, avoidSamePairs, radio_range, commdist_range and
			// maxCommDist are optional.
			if (!cmdMap.containsKey(CMD_TIMEDIST) || !cmdMap.containsKey(CMD_POSDIST) || !cmdMap.containsKey(CMD_MAXTIME) || 
					!cmdMap.containsKey(CMD_PARALLEL_STREAMS) || !cmdMap.containsKey(CMD_PACKET_SIZE) || 
					!cmdMap.containsKey(CMD_NO_PACKETS) || !cmdMap.containsKey(CMD_PACKETS_PER_SECOND)) {
				System.out.println("Error: A Parameter is missing for creating the command pattern Tcl file!\nBailing out...");
				System.exit(1);
			}
			
			// Convert string to number and check validity
			try {
				// Without randseed the generator seed is 0.
				if (!cmdMap.containsKey(CMD_RANDSEED))
					randseed = 0;
				else
					randseed = Long.parseLong((String)cmdMap.get(CMD_RANDSEED));
				timeDist = Double.parseDouble((String)cmdMap.get(CMD_TIMEDIST));
				posDist = Double.parseDouble((String)cmdMap.get(CMD_POSDIST));
				// minpos and maxpos are optional here; when absent they keep -1.
				if (cmdMap.containsKey(CMD_MINPOS))
					minPos = Integer.parseInt((String)cmdMap.get(CMD_MINPOS));
				if (cmdMap.containsKey(CMD_MAXPOS))
					maxPos = Integer.parseInt((String)cmdMap.get(CMD_MAXPOS));
				maxTime = Double.parseDouble((String)cmdMap.get(CMD_MAXTIME));
				parallelStreams = Integer.parseInt((String)cmdMap.get(CMD_PARALLEL_STREAMS));
				
				// Without noCommPairsPerFlow the value stays DEFAULT_NO_COMMPAIRS (-1).
				if (cmdMap.containsKey(CMD_NO_COMM_PAIRS_PER_FLOW)) {
					noCommPairs = Integer.parseInt((String)cmdMap.get(CMD_NO_COMM_PAIRS_PER_FLOW));
				}
				
				packetSize = Integer.parseInt((String)cmdMap.get(CMD_PACKET_SIZE));
				noPackets = Integer.parseInt((String)cmdMap.get(CMD_NO_PACKETS));
				packetsPerSecond = Integer.parseInt((String)cmdMap.get(CMD_PACKETS_PER_SECOND));
				if (cmdMap.containsKey(CMD_TOLERANCE))
					tolerance = Double.parseDouble((String)cmdMap.get(CMD_TOLERANCE));
				
				if (cmdMap.containsKey(CMD_AVOID_SAME_PAIRS)) {
					// Only the exact lowercase strings "0", "false" and "off" turn this option
					// off. Any other value, including "FALSE", leaves it on.
					avoidSamePairs = (cmdMap.get(CMD_AVOID_SAME_PAIRS).equals("0") || cmdMap.get(CMD_AVOID_SAME_PAIRS).equals("false") || cmdMap.get(CMD_AVOID_SAME_PAIRS).equals("off")) ? false : true;
				}
				
				// radio_range (singular) sets the single range for this command, default 250.0.
				// radio_ranges (plural) is read only by create_statistics.
				if (cmdMap.containsKey(CMD_RADIORANGE)) {
					radioRange = Double.parseDouble((String) cmdMap.get(CMD_RADIORANGE));
				}			
			}
			catch (NumberFormatException nfExc) {
				System.out.println("Error: One or more of the specified parameters for creating the command pattern Tcl file are invalid.\nBailing out...");
				nfExc.printStackTrace();
				System.exit(1);
			}
			
			
			if (cmdMap.containsKey(CMD_COMMDIST_RANGE)) {
				try {
					commdist_range = Double.valueOf((String)cmdMap.get(CMD_COMMDIST_RANGE));
				}
				catch (NumberFormatException nfExd) {
					System.out.println("Warning: defined value for '"+CMD_COMMDIST_RANGE+"' is invalid! Using default value.");
					commdist_range = DEFAULT_COMMDIST_RANGE;
				}
			}
			
			if (cmdMap.containsKey(CMD_MAX_COMMDIST)) {
				commDistList.clear();
				// Several distances may be given, separated by "/". For example, "300/abc/500"
				// yields [300.0, 500.0] with a warning for "abc". If no token parses, the list
				// falls back to the single default of 500.0.
				String dists[] = ((String) cmdMap.get(CMD_MAX_COMMDIST)).split("/");
				for (int token = 0; token < dists.length; token++) {
					try {
						commDistList.add(Double.valueOf(dists[token]));
					}
					catch (NumberFormatException nfExc) {
						System.out.println("Warning: the following maximum communication distance is invalid: "+dists[token]+". That value will be discarded.");
					}
				}
				if (commDistList.size() == 0) commDistList.add(new Double(DEFAULT_COMM_DIST));
			}
		}
		
		else if (cmdMap.containsKey(CMD_COMMAND) && ((String)cmdMap.get(CMD_COMMAND)).equals(CMD_CREATE_STATISTICS)) {
				
				if (!cmdMap.containsKey(CMD_GENERATE)) {
					System.out.println("Error: a value for parameter '" + CMD_GENERATE + "' must be provided!\nBailing out...");
					System.exit(1);
				}
				
				// Get specified name for statistics file (just by itself, without variable composition
				if (cmdMap.containsKey(CMD_STATS_FILE_NAME)) {
					statsFileName = (String) cmdMap.get(CMD_STATS_FILE_NAME);
				} else {
					statsFileName = DEFAULT_STATISTICS_FILE_NAME;
				}
				
			    if (cmdMap.containsKey(CMD_APPEND_STATS_FILE)) {
			    	String value = (String)cmdMap.get(CMD_APPEND_STATS_FILE);
			    	// The value is lowercased first, so "TRUE" and "False" are accepted. Anything
			    	// other than 1, 0, true or false falls back to false with a warning.
			    	value = value.toLowerCase();
			    	if (value.equals("1") || value.equals("true")) {
			    		appendStatistics = true;
			    	} else if (value.equals("0") || value.equals("false")) {
			    		appendStatistics = false;
			    	} else {
			    		System.out.println("Warning: invalid value for parameter "+CMD_APPEND_STATS_FILE+
			    				" ("+(String) cmdMap.get(CMD_APPEND_STATS_FILE)+") given! "+
			    				"Defaulting to 'false'.");
			    		appendStatistics = false;
			    	}
			    }
				
				if (cmdMap.containsKey(CMD_SCENARIO_NAME)) {
					// Checked against fileList after wildcard expansion, so a pattern matching
					// several files also triggers this error.
					if (fileList.size() > 1) {
						System.out.println("Error: '" + CMD_SCENARIO_NAME + "' for more than one scenario given. " +
								"Only one scenario is allowed with scenario name provided.\nBailing out...\n");	
						System.exit(1);
					}
					scenarioName = (String) cmdMap.get(CMD_SCENARIO_NAME);
				}
				
				// Get values for transmission ranges
				if (cmdMap.containsKey(CMD_RADIORANGES)) {
					radioRangeList.clear();
					
					String rangeString = (String) cmdMap.get(CMD_RADIORANGES);
					String ranges[] = rangeString.split("/");
					
					// Unlike the communication distances, one bad token discards the whole list:
					// "100/x/300" ends as [250.0], not [100.0, 300.0].
					try {
						for (int i=0; i < ranges.length; i++) {
							radioRangeList.add(Double.valueOf(ranges[i]));
						}
					}
					catch (NumberFormatException nfExc) {
						System.out.println("Warning: defined radio range parameters are invalid! Using default value: " + MovementData.DEFAULT_RADIO_RANGE);
						radioRangeList.clear();
						radioRangeList.add(new Double(MovementData.DEFAULT_RADIO_RANGE));
					}
				}
				
				// Get values for binsizes
				if (cmdMap.containsKey(CMD_BINSIZE)) {
					binsizeList.clear();
					
					String binsizeString = (String) cmdMap.get(CMD_BINSIZE);
					String bins[] = binsizeString.split("/");
					
					// Same rule as for radio ranges: any invalid token resets the list to the
					// single default bin size of 250.0.
					try {
						for (int i=0; i < bins.length; i++) {
							binsizeList.add(Double.valueOf(bins[i]));
						}
					}
					catch (NumberFormatException nfExc) {
						System.out.println("Warning: defined bin size parameters are invalid! Using default value: " + DEFAULT_BINSIZE);
						binsizeList.clear();
						binsizeList.add(new Double(DEFAULT_BINSIZE));
					}
				}
				
				// Get values for maximum communication distance (only one value allowed)
				if (cmdMap.containsKey(CMD_MAX_COMMDIST)) {
					try {
						// Unlike create_comm_tcl, only a single number is read here, so a
						// "/"-separated list does not parse.
						maxCommDist = Double.parseDouble((String) cmdMap.get(CMD_MAX_COMMDIST));
					}
					catch (NumberFormatException nfExc) {
						System.out.println("Warnind: defined maximum communication distance is invalid! Using default value: " + DEFAULT_MAXCOMMDIST);
						maxCommDist = -1.0;
					}
				} else {
					// The value is -1.0 both when the parameter is absent and when it does not
					// parse.
					maxCommDist = -1.0;
				}
				
				// Find out which statistics have to be generated (numeric statistics type ids)
				if (cmdMap.get(CMD_GENERATE).equals(CMD_GENPARAM_ALL)) {
					// Matching is exact and case-sensitive, and no keyword maps to GEN_TCR. This id
					// is the only record of the choice passed on to each statistics command.
					generateStats = CreateStatisticsCommand.GEN_ALL;
				} else if (cmdMap.get(CMD_GENERATE).equals(CMD_GENPARAM_TRAJECTORY)) {
					generateStats = CreateStatisticsCommand.GEN_TRAJECTORY;
				} else if (cmdMap.get(CMD_GENERATE).equals(CMD_GENPARAM_NEIGHBOR_HISTOGRAM)) {
					generateStats = CreateStatisticsCommand.GEN_NEIGHBOR_HISTOGRAM;
				} else if (cmdMap.get(CMD_GENERATE).equals(CMD_GENPARAM_MAX_CTR)) {
					generateStats = CreateStatisticsCommand.GEN_MAX_CTR;
				} else if (cmdMap.get(CMD_GENERATE).equals(CMD_GENPARAM_AVERAGE_NODE_DENSITY)) {
					generateStats = CreateStatisticsCommand.GEN_AVERAGE_NODE_DENSITY;
				} else if (cmdMap.get(CMD_GENERATE).equals(CMD_GENPARAM_COMM_PARTNER_HISTOGRAM)) {
					generateStats = CreateStatisticsCommand.GEN_COMM_PARTNER_HISTOGRAM;
				} else if (cmdMap.get(CMD_GENERATE).equals(CMD_GENPARAM_HULLSIZE_GRAPH)) {
					generateStats = CreateStatisticsCommand.GEN_HULLSIZE_HISTOGRAM;
				} else if (cmdMap.get(CMD_GENERATE).equals(CMD_GENPARAM_TCR_GRAPH)) {
					generateStats = CreateStatisticsCommand.GEN_TCR_GRAPH;
				} else if (cmdMap.get(CMD_GENERATE).equals(CMD_GENPARAM_SINGLE_VALUE_STATISTICS)) {
					generateStats = CreateStatisticsCommand.GEN_SINGLE_VALUE_STATISTICS;
				} else {
					System.out.println("Error: unknown parameter for '" + CMD_GENERATE + "': " + cmdMap.get(CMD_GENERATE) 
							+ "\nBailing out...");
					System.exit(1);
				}
		}
		
		// Found no valid command for processing scenario data or other parameters for which it is not possible to find out
		// whether they relate to the desired program function (data processing or interactive visualization mode)
		else if (!(trim_command_is_specified() || combine_command_is_specified() || calc_hull_command_is_specified()
				|| build_fileinfo_command_is_specified() || createMvmtTcl_command_is_specified()
				|| create_sample_scenario_command_is_specified())) {
			System.out.println("Error: no valid command was specified!\nBailing out...");
			System.exit(1);
		}
		
	}
	
	/**
	 * Evaluates the different commands and parameters in commmandList.
	 * 
	 * @param commandList A "generic" array of command/parameter pairs of the form 
	 * <i>command_name: value</i>
	 */
	private void evaluateCommandList(Object[] commandList) {

		// If there are * in the filename strings treat them as search
		// operators
		for (int i = 0; i < fileList.size(); i++) {
			// A name ending in "*" is a prefix pattern. For example, "data/run*" becomes
			// "./data/run*", giving fragment "run" and directory "./data/". It is replaced by
			// every regular file in that directory whose name starts with "run". Subdirectories
			// are skipped, and the matches are appended at the end of fileList.
			if (((String) fileList.get(i)).endsWith("*")) {
				String fragment;
				String dirString;
				File dir;
				String files[];
				// i steps back, so the entry moved into this place is looked at next.
				dirString = (String) fileList.remove(i--);
				// The "./" prefix ensures a separator exists when File.separator is "/", so a bare
				// "run*" searches the current directory.
				if (!dirString.startsWith("./")) {
					dirString = "./" + dirString;
				}
				fragment = dirString.substring(
						dirString.lastIndexOf(File.separator) + 1,
						dirString.length() - 1);
				dirString = dirString.substring(0, dirString
						.lastIndexOf(File.separator) + 1);

				dir = new File(dirString);
				files = dir.list();
				// A directory that does not exist lists nothing.
				for (int j = 0; files != null && j < files.length; j++) {
					if (new File(dirString + files[j]).isDirectory()) {
						continue;
					}
					if (files[j].startsWith(fragment)) {
						fileList.add(dirString + files[j]);
					}
				}
			}
		}

		// This exit happens before any command is read, with status 0. So every command,
		// generate_sample included, needs at least one target file.
		if (fileList.size() == 0) {
			System.out.println("No target files specified. Done...\n");
			System.exit(0);
		}

		for (int i = 0; i < commandList.length; i++) {
			// Splits at the first colon and any whitespace after it. For example, "cut_duration:
			// 50" gives key "cut_duration" and value "50". A value that itself contains a colon
			// yields three parts and is reported as unknown. So is "key:" with nothing after it,
			// because trailing empty strings are dropped and only one part remains. Whitespace
			// before the colon stays in the key, which then matches no parameter.
			String[] res = ((String) commandList[i]).split(":\\s*");
			if (res.length == 2) {
				System.out.println("Adding: '" + res[0] + "' -> '" + res[1]
						+ "' [ CommandSet.CommandSet() ]");
				// A repeated key overwrites the earlier value, so the last occurrence in the list
				// wins.
				cmdMap.put(res[0], res[1]);
			} else {
				System.out.println("Unknown command sequence:\n"
						+ commandList[i]);
			}
		}

		// Runs after wildcard expansion, so size checks such as the one for scenario_name count
		// the expanded files. Each *_is_specified check below compares the same "command" value,
		// so at most one of the blocks adds commands.
		checkParameters();

		// Instantiate commands
		if (build_fileinfo_command_is_specified()) {
			// Add a command for each target file
			Iterator it = fileList.iterator();
			while (it.hasNext()) {
				commandObjList.add(new BuildFileInfoCommand((String) it.next(),
						targetDirectory));
			}
		}

		if (trim_command_is_specified()) {
			// Add a command for each target file
			Iterator it = fileList.iterator();
			while (it.hasNext()) {
				commandObjList.add(new TrimCommand((String) it.next(),
						targetDirectory));
			}
		}

		if (cut_command_is_specified()) {
			// Since there are two different cutting algorithms, we add the
			// according type
			// of command here. The first is the default choice and is taken,
			// if the parameters for the fixed duration algorithm are NOT set.
			// fromTS might be 0, so we must check whether the parameter was
			// set at all
			Iterator it = fileList.iterator();
			while (it.hasNext()) {
				// The condition is the same for every file, so all files get the same kind of cut.
				if (cmdMap.containsKey(CMD_FROM_TS)) {
					commandObjList.add(new CutCommand((String) it.next(),
							fromTS, toTS, targetDirectory));
				} else {
					commandObjList.add(new CutCommand((String) it.next(),
							start_ts, num_cuts, cut_duration, targetDirectory));
				}
			}
		}

		if (combine_command_is_specified()) {
			// Find out which files form a forward/backward pair
			// by removing the first two scenarios from the list
			// and trying to combine them into one netfile.

			// Comment: This algorithm requires that the order of
			// the scenarios in the filelist is correct!
			while (!fileList.isEmpty()) {

				if (fileList.size() > 1) {
					// Files are paired two at a time in list order and removed from fileList. With
					// an odd count, the last file stays in the list and gets no command.
					String firstFile = (String) fileList.removeFirst();
					String secondFile = (String) fileList.removeFirst();
					commandObjList.add(new CombineCommand(firstFile, secondFile,
							targetDirectory));
				} else {
					break;
				}
			}
		}

		if (calc_hull_command_is_specified()) {
			CalcHullCommand chCmd;
			// Add a command for each target file
			Iterator it = fileList.iterator();
			while (it.hasNext()) {
				try {
					chCmd = new CalcHullCommand((String) it.next(), srcNode,
							fromTS, toTS, minPos, maxPos);
				} catch (Exception e) {
					// A file for which the hull command cannot be constructed is skipped.
					System.out.println("Skipping a file, its hull command could not be created: " + e);
					continue;
				}
				commandObjList.add(chCmd);
			}
		}

		if (create_comm_tcl_command_is_specified()) {
			// Add a command for each target file
			Iterator it = fileList.iterator();
			while (it.hasNext()) {
				commandObjList.add(new CreateCommPatternCommand((String) it
						.next(), commDistList, targetDirectory, timeDist,
						posDist, minPos, maxPos, maxTime, parallelStreams,
						packetSize, noPackets, packetsPerSecond, randseed,
						commdist_range, tolerance, avoidSamePairs, noCommPairs,
						radioRange));
			}
		}

		if (createMvmtTcl_command_is_specified()) {
			// Add a command for each target file
			Iterator it = fileList.iterator();
			while (it.hasNext()) {
				commandObjList.add(new CreateMvmtTclCommand((String) it.next(),
						targetDirectory));
			}
		}

		if (create_statistics_command_is_specified()) {

			// Create the metafile, unless only an isolated trajectory
			// is to be created; it is passed to each statistics command
			if (!((String) cmdMap.get(CMD_GENERATE))
					.equals(CMD_GENPARAM_TRAJECTORY)) {
				metafile = new File(targetDirectory + File.separator
						+ statsFileName);

				// Without append_statistics an existing metafile is never overwritten; the run
				// stops instead. With it, the FileWriter opens in append mode and the header is
				// added after the existing content.
				if (!appendStatistics && metafile.exists()) {
					System.out.println("Error: a metafile (" + metafile + ") "
							+ "does already exist!" + "\nBailing out...");
					System.exit(1);
				}

				// Write header
				try {
					FileWriter writer = new FileWriter(metafile,
							appendStatistics);
					StringBuffer buf = new StringBuffer();
					buf.append("# Meta file created on " + (new Date()));
					writer.write(buf.toString(), 0, buf.length());
					writer.flush();
					writer.close();
				} catch (IOException ioExc) {
					System.out
							.println("An error occurred while creating meta file and writing header!\nBailing out...");
					ioExc.printStackTrace();
					System.exit(1);
				}
			}

			// When generate is "trajectory" no metafile was created, and the metafile field, still
			// null, is what each command receives.
			Iterator it = fileList.iterator();
			while (it.hasNext()) {
				commandObjList
						.add(new CreateStatisticsCommand(metafile,
								(String) it.next(), targetDirectory,
								generateStats, radioRangeList, binsizeList,
								maxCommDist, scenarioName, appendStatistics));
			}
		}

		if (create_sample_scenario_command_is_specified()) {
			commandObjList.add(new CreateSampleScenarioCommand(targetDirectory,
					(String) cmdMap.get(CMD_NAME)));
		}
	}
	
	
	/**
	 * Returns the internal list itself, so changes made by the caller are seen by this object.
	 */
	public LinkedList getCommands() {
		return commandObjList;
	}
	
	
	/**
	 * These comparisons are exact and case-sensitive, so "Cut" selects no command.
	 */
	private boolean cut_command_is_specified() {
		return ((String) cmdMap.get(CMD_COMMAND)).equals(CMD_CUT);
	}
	
	private boolean trim_command_is_specified() {
		return ((String) cmdMap.get(CMD_COMMAND)).equals(CMD_TRIM); 
	}
	
	private boolean combine_command_is_specified() {
		return ((String) cmdMap.get(CMD_COMMAND)).equals(CMD_COMBINE); 
	}
	
	private boolean create_comm_tcl_command_is_specified() {
		return ((String) cmdMap.get(CMD_COMMAND)).equals(CMD_CREATE_COMM_TCL); 
	}
	
	private boolean calc_hull_command_is_specified() {
		return ((String) cmdMap.get(CMD_COMMAND)).equals(CMD_CALC_HULL); 
	}
	
	private boolean build_fileinfo_command_is_specified() {
		return ((String) cmdMap.get(CMD_COMMAND)).equals(CMD_BUILD_FILEINFO); 
	}
	private boolean createMvmtTcl_command_is_specified() {
		return ((String) cmdMap.get(CMD_COMMAND)).equals(CMD_CREATE_MVMT_TCL); 
	}
	
	private boolean create_statistics_command_is_specified() {
		return ((String) cmdMap.get(CMD_COMMAND)).equals(CMD_CREATE_STATISTICS); 
	}
	
	private boolean create_sample_scenario_command_is_specified() {
		return ((String) cmdMap.get(CMD_COMMAND)).equals(CMD_CREATE_SAMPLE_SCEN); 
	}
	
	
	
	
	public static void printCmdReference() {
		System.out.println("Usage:");
		System.out.println("\tjava WELNEVEXFrame\t\t\tStart in GUI mode.");
		System.out.println("\tjava WELNEVEXFrame [-h | -help]\tprint that text.\n");
		System.out.println("\tjava WELNEVEXFrame --commandfile <cmd_file> --scenfile <scen_file>");
		System.out.println("\tjava WELNEVEXFrame --command \"command string\" --scen \"scenario file list\"\n");
		System.out.print("cmd_file is a file containing processing commands ");
		System.out.print("scen_file is a text file containing the names of the scenario files that ");
		System.out.println("are supposed to be parsed.");
		System.out.println("The commands and target files can be given as a string. These strings are comma separated lists enclosed in double qoutes.");
		System.out.println("----------------------------------------------------------------------------------------------------------------------------");
		System.out.println("Commands are specified as the following:");
		System.out.println("\t'<cmd_name>:\t<cmd_value>'");
		System.out.println("Comments can be put into command file. They start with '#'.");
		System.out.println("\nValid commands in command file:");
		System.out.println("'"+CommandSet.CMD_COMMAND+"'\tUsed to specify the desired command. Valid values for that are:");
		System.out.println("--> '"+CommandSet.CMD_BUILD_FILEINFO+"'\tGenerates a header for the movement data that contains" +
				" the file's meta data.");
		System.out.println("--> '"+CommandSet.CMD_CUT+"'\tPerform a cut.");
		System.out.println("--> '"+CommandSet.CMD_TRIM+"'\tRemove nodes that lie outside of the valid range all the time.");
		System.out.println("--> '"+CommandSet.CMD_COMBINE+"'\tCombine two unidirectional cuts into one bidirectional scenario.");
		System.out.println("\nValid Parameters for the cut command are:");
		System.out.println("'"+CommandSet.CMD_FROM_TS+"'\t\tTime step where the cutting will begin.");
		System.out.println("'"+CommandSet.CMD_TO_TS+"'\t\tTime step where the cutting will stop.");
		System.out.println("'"+CommandSet.CMD_TARGET_DIR+"'\t\tTarget directory where to store the resulting cut file.");
		System.out.println("----------------------------------------------------------------------------------------------------------------------------");
	}
}
