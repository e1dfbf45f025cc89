package welnevex.data;

import welnevex.util.Debug;
import welnevex.util.DoubleRange;
import welnevex.util.InfoMapValue;
import welnevex.util.InvalidMvmtDataException;
import welnevex.util.RandomVariable;
import welnevex.util.TargetFileExistsException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Observable;
import java.util.TreeMap;

import javax.swing.ProgressMonitor;

/**
 * MovementData provides a class to deliver and save 
 * all data needed for the calculations.</br></br>
 * 
 * This class dynamically loads the VANETs Real-World
 * Data file and stores it's information to it's
 * internal structures for further use by HighwayGUI.
 * 
 */
public class MovementData extends Observable implements Runnable, Info {

	public final static double DEFAULT_RADIO_RANGE = 250.0;
	
	// Simulated Radio Range for squared values
	private double radioRange = DEFAULT_RADIO_RANGE;
	/**
	 * This is only kept in sync with radioRange through setRadioRange. Assigning radioRange
	 * directly leaves the squared value stale.
	 */
	public double SQUARED_RADIO_RANGE = radioRange * radioRange;

	/** Maximum Distance of a valid node from the reference node (lookahead) */
	public final static double VALID_LOOKAHEAD = 12500;
	/** Maximum Distance of a valid node from the reference node (lookbehind) */
	public final static double VALID_LOOKBEHIND = 2500;
	
	// Directionality
	/** Directionality is bidirectional */
	public final static int BIDIRECTIONAL = 2;
	/** Directionality is unidirectional */
	public final static int UNIDIRECTIONAL = 1;
	/** Directionality is undefined (not yet set) */
	public final static int UNDEFINED = -1;
	
	// Directions
	/** Direction is in upward (south) direction */
	public final static int DIR_UPWARDS = 1;
	/** Direction is in downward (north) direction */
	public final static int DIR_DOWNWARDS = 2;
	
	/** Id of the default reference node */
	public static final int REFERENCE_NODE = 0;
	
	/** Id of the reference node for downward (north) direction */
	public static final int REFERENCE_NODE_DOWN = 1;
	
	/** Id of the reference node for upward (south) direction */
	public static final int REFERENCE_NODE_UP = 2;
	
	/** Definition of an inactive node (acceleration) */
	public static final double INACTIVE_ACCEL = -99.9;
	
	/** Definition of an inactive node (position) */
	public static final double INACTIVE_POS = 900000.0;
	
	/** Definition of an inactive node (lane no) */
	public static final int INACTIVE_LANE = -3;
	
	/** Definition of an inactive node (speed) */
	public static final int INACTIVE_SPEED = -36;
	
	/** Definition for each position at each time step where a node is active */
	private boolean _active[][];
	
	/** Position Matrix (First index is the node no, second index is the time step) */
	public double _pos[][];
	
	/** Position Matrix for the position in the lanes (Y Position) */
	public double _lanepos[][];
	
	/** Speed Matrix (First index is the node no, second index is the time step) */
	public double _speed[][];
	
	/** Acceleration Matrix (First index is the node no, second index is the time step) */
	public double _accel[][];
	
	/** Lane array */
	public int _lane[][];
	
	/** Value for directionality on a node basis */
	public int _direction[];
	
	/** LaneSet object filled with all used laneids */
	public LaneSet lanes;
	
	/** For each time step, the number of active nodes is stored in this array (for all nodes) */
	private int activeNodes[];
	
	/** For each time step, the number of active nodes is stored in this array (for nodes with direction UP only) */
	private int activeNodes_up[];
	
	/** For each time step, the number of active nodes is stored in this array (for nodes with direction DOWN only) */
	private int activeNodes_down[];
	
	// Random Variables for the input data
	public RandomVariable rvSpeed;
	public RandomVariable rvRealSpeed;
	private RandomVariable rvPosition;
	public RandomVariable rvAccel;
	
	// debug-option for this class
	private static final boolean debug = false;
	
	/** 
	 * Flag indicating if there is a non-empty movement data 
	 * to work on loaded 
	 */
	public boolean makesSense = false;
	
	/** File Information for the current Movement Data */
	private FileInfo fileInfo;
	
	private double realYPos[] = new double[7];
	
	/** Time step information */
	private TStepInfo tStepInfo;
	
	/** ConnectedToReference Thread */
	private CalcCTR ctrc;
	
	/** Partition Thread */
	private CalcPartition partc;
	
	/** Flag indicating if all precalculation threads (CTR, Partitions) should be started */
	private boolean startPrecalculation = false;
	
	/** Map of distance values at different time steps */
	public float distanceMap[][];
	
	/** Map of distance index values at different time steps */
	public int distIndices[][];
	
	private double avgActiveNodes;
	private double avgActiveNodes_up;
	private double avgActiveNodes_down;
		
	private int selectedNode = 0;
	
	/** Flag indicating if MovementData is running within the WELNEVEX (true) or stand-alone (false) */
	private boolean inGraphicalMode = false;
	
	/**
	 * Constructor of this class is unpublished.
	 */
	protected MovementData() {
		rvSpeed = new RandomVariable("Speed");
		rvRealSpeed = new RandomVariable("Real Speed");
		rvPosition = new RandomVariable("Position");
		rvAccel = new RandomVariable("Acceleration");
		lanes = new LaneSet();
	}
	
	/**
	 * Creates an empty MovementData object.
	 * @param noNodes Number of nodes in the scenario.
	 * @param noTSteps Number of time steps in the scenario.
	 * @throws InvalidMvmtDataException Thrown if the MovementData object couldn't be created.
	 * @throws IllegalArgumentException 
	 */
	public MovementData(int noNodes, int noTSteps) throws InvalidMvmtDataException, IllegalArgumentException {
		// this() must run first so the random variables and LaneSet exist before any setter is
		// used.
		this();
		fileInfo = new FileInfo(noNodes, noTSteps);
		initialize();
	}
	
	/**
	 * Creates a MovementData object.
	 * @param filename Filename of the requested Real-World Data file.
	 * @throws IOException
	 * @throws InvalidMvmtDataException Thrown if the MovementData object couldn't be created.
	 */
	public MovementData(String filename) throws IOException, InvalidMvmtDataException {
		this();
		fileInfo = new FileInfo(filename);
		initialize();
	}
	
	/**
	 * Creates a MovementData object.
	 * @param file Object of the Real-World Data file.
	 * @throws IOException
	 * @throws InvalidMvmtDataException Thrown if the MovementData object couldn't be created.
	 */
	public MovementData(File file) throws IOException, InvalidMvmtDataException {
		this(file.getPath());
	}
	
	/**
	 * Initialization method that is invoked by the constructor.
	 */
	protected void initialize() throws InvalidMvmtDataException {
		// trim reports an incomplete FileInfo with its own reason.
		if (!fileInfo.isValid()) {
			throw new InvalidMvmtDataException(InvalidMvmtDataException.FILE_HEADER_INVALID);
		}
		_active = new boolean[fileInfo.getNoNodes()][fileInfo.getNoTSteps()];
		_pos = new double[fileInfo.getNoNodes()][fileInfo.getNoTSteps()];
		_lane = new int[fileInfo.getNoNodes()][fileInfo.getNoTSteps()];
		_lanepos = new double[fileInfo.getNoNodes()][fileInfo.getNoTSteps()];
		_speed = new double[fileInfo.getNoNodes()][fileInfo.getNoTSteps()];
		_accel = new double[fileInfo.getNoNodes()][fileInfo.getNoTSteps()];
		_direction = new int[fileInfo.getNoNodes()];
		activeNodes = new int[fileInfo.getNoTSteps()];
		activeNodes_up = new int[fileInfo.getNoTSteps()];
		activeNodes_down = new int[fileInfo.getNoTSteps()];
		for (int t = 0; t < fileInfo.getNoTSteps(); t++) {
			activeNodes[t] = 0;
			for (int n = 0; n < fileInfo.getNoNodes(); n++) {
				_active[n][t] = false;
			}
		}
	}
	
	/**
	 * Here all precalculation Threads are created.
	 */
	public void createCalcThreads() {
		ctrc = new CalcCTR(this);
		partc = new CalcPartition(this);
		tStepInfo = new TStepInfo(this);
	}
	
	public void readDataFromFile() {
		run();
	}
	
	/**
	 * Reads in the given Real-World Data file.
	 */
	public void run() {
		
		int ts = 0;
		
		ProgressMonitor progMonitor = null;
		// The progress monitor exists only in graphical mode. Every use of progMonitor is guarded
		// by the same flag, because it stays null otherwise.
		if (inGraphicalMode) {
			progMonitor = new ProgressMonitor(null, null, "Parsing Input", 0, fileInfo.getNoTSteps());
		}

		try {
			// The read buffer is sized to hold about one full data line: 100 + 23 characters per
			// node.
			BufferedReader in = new BufferedReader(new FileReader(fileInfo.getFilename()), 100 + (fileInfo.getNoNodes()*23));
			String line;
			while ((line = in.readLine()) != null) {
				// skip empty lines and all header lines
				// since a data line begins with a whitespace ...
				// CAUTION: should be refined since there might be empty data lines!
				if (line.length() <= 0 || !line.startsWith(" ")) {
					continue;
				}
				// First, operate on the time information. This value is irrelevant
				// but it is parsed anyway.
				if (line.length() < 8 + fileInfo.getNoNodes()*23) {
					System.out.println("Not enough nodes at time step " + ts);
					System.out.println("Line Length is " + line.length());
					// A short line ends the whole process unless ts already equals the expected
					// number of time steps; then the line is skipped.
					if (ts != fileInfo.getNoTSteps()) {
						System.out.println("Bailing out");
						System.out.flush();
						System.exit(0);
					} else {
						System.out.println("Ignoring because last line has been reached!");
						continue;
					}
				}
				String tmp = line.substring(0,7).trim();
				if (tmp.length() == 0) {
					continue;
				}
				double time = Double.parseDouble(tmp);
				int offset = 8;
				// Then operate on each node's data separately (but for each time step)
				for (int n = 0; n < fileInfo.getNoNodes(); n++) {
					tmp = line.substring(offset, offset+23).trim();
					String vals[] = tmp.split("\\s+");
					if (vals.length != 4) {
						System.out.println("Invalid Split Result while reading in movement data! [ MovementData.run() ] \nBailing Out...");
						// A node block that does not split into exactly four fields (position,
						// speed, accel, lane) also ends the process.
						System.exit(0);
					}
					
					// parse data
					double pos = Double.parseDouble(vals[0]);
					int lane = Integer.parseInt(vals[3]);
					double speed = Double.parseDouble(vals[1]);
					if (ts > 0) {
						// If we have two consecutive time steps with valid speed values, 
						// we can calc the real speed
						if (_speed[n][ts-1] > 0 && speed > 0) {
							// this is the real speed from time step ts-1 to the current time step
							rvRealSpeed.eval((Math.sqrt(
									Math.pow((pos - _pos[n][ts-1]), 2)
									+Math.pow((LaneSet.getPosition(lane) - LaneSet.getPosition(_lane[n][ts-1])), 2)
									))
									* 6.6);
						}
					}
					double accel = Double.parseDouble(vals[2]);
					
					// warn about inconsistent data
					if (speed >= 0 && lane == 0) {
						System.out.println("Warning! Lane zero for node " + n + " at time step " + ts);
					}

					// Handle entries for inactive nodes:
					// Just ignore the data ...
					if (speed == MovementData.INACTIVE_SPEED && accel == MovementData.INACTIVE_ACCEL && lane == MovementData.INACTIVE_LANE && pos == MovementData.INACTIVE_POS) {
						setInactive(n, ts);
					} else {
						// setLane must run before setActive: setActive reads _lane at this step to
						// decide whether the node counts toward activeNodes_up (lane below 4) or
						// activeNodes_down.
						setLane(n, ts, lane);
						setActive(n, ts);
						setPosition(n, ts, pos);
						setSpeed(n, ts, speed);
						setAccel(n, ts, accel);
						// Lanes above 3 mean downward travel. The value is overwritten at every
						// active step, so the last active step of a node decides its direction.
						// Nodes that are never active keep the default 0, which matches neither
						// direction.
						_direction[n] = (lane > 3 ? DIR_DOWNWARDS : DIR_UPWARDS);
					}
					offset = offset + 23;
				}
				if (inGraphicalMode) {
					progMonitor.setProgress(ts);
				}
				ts++;
			}
			in.close();
			if (inGraphicalMode) {
				progMonitor.close();
			}
			Debug.logln("Number of TimeSteps: " + ts);
			
			// Now that we have all the data, these values can be calculated easily
			calcLanePositions();
			calcAvgNumberOfActiveNodes();
			
			Debug.logln(lanes.toString());
			makesSense = true;
						
			// Now start precalculation threads
			if (startPrecalculation) {
				// ctrc, partc and tStepInfo exist only after createCalcThreads, so that must have
				// been called before run when precalculation is enabled.
				System.out.println("Starting precalculating threads...  [ MovementData.run() ]");
				ctrc.startCalculation();
				partc.startCalculation();
				tStepInfo.startCalculation();
			}
			
			System.out.println("Avg. Speed: " + rvSpeed.getAverage());
			
			// inform observers
			setChanged();
			notifyObservers();
			
		} catch (IOException ioExc) {
			System.out.println("Problem Creating MovementData object (" + ioExc.toString() + ")");
			ioExc.printStackTrace(System.out);
			System.exit(0);
		}
		
	}
	
	/**
	 * Sets the flag for all precalculation threads (CTR, Partitions) to true.
	 */
	public void startPrecalculation() {
		startPrecalculation = true;
	}
		
	/**
	 * Chops off a part from the map and returns a new MovementData object with only the remaining slice.
	 * @param orig
	 * @param from
	 * @param to
	 * @return The new MovementData object.
	 */
	public static MovementData getZoomedMovementData(MovementData orig, double from, double to) {

		int newNoNodes = 0;
		int newNoTSteps = 0;
		
		FileInfo sourceFileInfo = orig.fileInfo;
			// find out, how many nodes to allocate
		boolean nodeIsRelevant[] = new boolean[sourceFileInfo.getNoNodes()];
		boolean tStepIsRelevant[] = new boolean[sourceFileInfo.getNoTSteps()];
		
		for (int n = 0; n < sourceFileInfo.getNoNodes(); n++) {
			nodeIsRelevant[n] = false;
		}
		for (int t = 0; t < sourceFileInfo.getNoTSteps(); t++) {
			tStepIsRelevant[t] = false;
		}
		
		// this assumes a well-formed MovementData object
		for (int n = 0; n < sourceFileInfo.getNoNodes(); n++) {
			for (int t = 0; t < sourceFileInfo.getNoTSteps(); t++) {
				if (orig._active[n][t]) {
					if ((orig._pos[n][t] >= from) && (orig._pos[n][t] <= to)) {
						if (!nodeIsRelevant[n]) {
							// count in newNoNodes
							nodeIsRelevant[n] = true;
							newNoNodes = newNoNodes + 1;
						}
						if (!tStepIsRelevant[t]) {
							// count in newNoTSteps
							tStepIsRelevant[t] = true;
							newNoTSteps = newNoTSteps + 1;
						}
					}
				}
			}
		}
		
		MovementData newMD;
		try {
			newMD = new MovementData(newNoNodes, newNoTSteps);
		} catch (InvalidMvmtDataException imdExc) {
			// Returns null when a MovementData of the counted size cannot be created.
			return null;
		}
		
		// Now do the real things ...
		int newTcnt = 0;
		int newNcnt = 0;
		
		for (int n = 0; n < sourceFileInfo.getNoNodes(); n++) {
			// check if this node is relevant
			if (nodeIsRelevant[n]) {
				newTcnt = 0;
				for (int t = 0; t < sourceFileInfo.getNoTSteps(); t++) {
					if (tStepIsRelevant[t]) {
						newMD.setInactive(newNcnt, newTcnt);
						if (orig._active[n][t]) {
							if ((orig._pos[n][t] >= from) && (orig._pos[n][t] <= to)) {
								// create values here
								// the lane first: setActive counts the node by it
								newMD.setLane(newNcnt, newTcnt, orig._lane[n][t]);
								newMD.setActive(newNcnt, newTcnt);
								newMD.setPosition(newNcnt, newTcnt, orig._pos[n][t]);
								newMD.setSpeed(newNcnt, newTcnt, orig._speed[n][t]);
								newMD.setAccel(newNcnt, newTcnt, orig._accel[n][t]);
							}
						}
						// newTcnt advances for every relevant step, not just the ones where this
						// node is in range. This way all nodes share the same compacted time
						// index. Entries outside the range hold the inactive markers.
						newTcnt = newTcnt + 1;
					}
				}
				newNcnt = newNcnt + 1;
			}
		}
		
		return newMD;
	}
	
	/**
	 * <p>Sets the node at timestep <code>tStep</code> to active.</p>
	 * <p>Also counts up the number of active nodes at this time step,
	 * in total and per direction.</p>
	 * @param node Number of node to set to active.
	 * @param tStep Time step to set for the node to active. 
	 */
	public void setActive(int node, int tStep) {
		_active[node][tStep] = true;
		
		activeNodes[tStep]++;
		// Lanes below 4 count as upward, consistent with the lane > 3 rule for downward travel in
		// run.
		if (_lane[node][tStep] < 4) {
			activeNodes_up[tStep]++;
		} else {
			activeNodes_down[tStep]++;
		}
	}
	
	/**
	 * Sets a node to inactive in a single time step.
	 * @param node Number of the node to set to inactive.
	 * @param tstep Time step for the inactive node.
	 */
	public void setInactive(int node, int tstep) {
		_active[node][tstep] = false;
		_accel[node][tstep] = INACTIVE_ACCEL;
		_pos[node][tstep] = INACTIVE_POS;
		_lane[node][tstep] = INACTIVE_LANE;
		_speed[node][tstep] = INACTIVE_SPEED;
	}
	
	/**
	 * Sets values to a given node at given time step for the position.
	 * @param node Nodes number.
	 * @param tStep Time step for that node.
	 * @param pos Position to set.
	 */
	public void setPosition(int node, int tStep, double pos) {
		_pos[node][tStep] = pos;
		rvPosition.eval(pos);
	}
	
	/**
	 * Sets values to a given node at given time step for the speed.
	 * @param node Nodes number.
	 * @param tStep Time step for that node.
	 * @param speed Speed to set.
	 */
	public void setSpeed(int node, int tStep, double speed) {
		_speed[node][tStep] = speed;
		rvSpeed.eval(speed);
	}
	
	/**
	 * Sets values to a given node at given time step for the acceleration.
	 * @param node Nodes number.
	 * @param tStep Time step for that node.
	 * @param accel Acceleration to set.
	 */
	public void setAccel(int node, int tStep, double accel) {
		_accel[node][tStep] = accel;
		// The absolute value is evaluated, so braking and accelerating both raise the average.
		rvAccel.eval(Math.abs(accel));
	}
	
	/**
	 * Sets values to a given node at given time step for the lane number.</br>
	 * This method also adds the lane to the LaneSet.
	 * @param node Nodes number.
	 * @param tStep Time step for that node.
	 * @param lane Lane number to set.
	 */
	public void setLane(int node, int tStep, int lane) {
		lanes.add(new Integer(lane));
		_lane[node][tStep] = lane;
	}
	
	/**
	 * Calculates the average number of nodes active at all time steps.
	 * @return Double value containing the average value.
	 */
	public double getAvgNoActiveNodes() {
		RandomVariable rv = new RandomVariable();
		for (int t = 0; t < fileInfo.getNoTSteps(); t++) {
			rv.eval(activeNodes[t]);
		}
		return rv.getAverage();
	}
	
	/**
	 * Calculates the average speed of node at all time steps.
	 * @return Average speed value as a double.
	 */
	public double getAvgSpeed() {
		return rvSpeed.getAverage();
	}
	
	/**
	 * Calculates the average acceleration for all nodes at all time steps.</br>
	 * The value used for this (calculated at parsing input phase)
	 * is the average of the absolute acceleration values.
	 * @return Average acceleration value as a double.
	 */
	public double getAvgAccel() {
		return rvAccel.getAverage();
	}
	
	/**
	 * Counts the nodes within the valid range that are neighbors of the given node at the given time step.
	 * @param node
	 * @param tstep
	 * @param include_oncoming_traffic
	 * @return The number of neighbors of <code>node</code>.
	 */
	public int getNoNeighbors(int node, int tstep, boolean include_oncoming_traffic) {
		int count = 0;
		for (int targetNode = 0; targetNode < getNoNodes(); targetNode++) {
			// The node itself is never counted. Only the target nodes are checked against the
			// valid range, not the node passed in.
			if ((targetNode != node) 
					&& (include_oncoming_traffic || !areOpposing(node, targetNode)) 
					&& isInValidRange(targetNode, tstep) 
					&& areNeighbors(node, targetNode, tstep)) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Calculates the positions of the nodes in X/Y dimension.</br></br>
	 * <code>_lanepos</code> then contains a double value quite correct to the exact position (Y).
	 */
	public void calcLanePositions() {
		for (int n = 0; n < fileInfo.getNoNodes(); n++) {
			for (int t = 0; t < fileInfo.getNoTSteps(); t++) {
				if (_lane[n][t] > 0) {
					_lanepos[n][t] = LaneSet.getPosition(_lane[n][t]);
				} else {
					_lanepos[n][t] = 0;
				}
			}
		}
	}

	public TreeMap getInfo() {
		TreeMap map = new TreeMap();
		NumberFormat nf;
		// A TreeMap orders the entries by their label text, not by insertion order.
		if (makesSense) {	// only returns data if there is a file loaded
			nf = NumberFormat.getNumberInstance();
			nf.setMaximumFractionDigits(5);
			nf.setMinimumFractionDigits(2);
			map.put("Number of Nodes in Data: ", 
				new InfoMapValue(new Integer(fileInfo.getNoNodes()).toString(), new String("MISSING TOOLTIP @ MovementData.getInfo()")));
			map.put("Number of time steps in Data: ", 
				new InfoMapValue(new Integer(fileInfo.getNoTSteps()).toString(), new String("MISSING TOOLTIP @ MovementData.getInfo()")));
			
			map.put("XPositions from/to in meter: ", 
				new InfoMapValue("[" + getMinPos() + "/" + getMaxPos() + "]", new String("MISSING TOOLTIP @ MovementData.getInfo()")));
			map.put("Valid Lanes: ", 
				new InfoMapValue(lanes.toString(), new String("MISSING TOOLTIP @ MovementData.getInfo()")));
			if (fileInfo.getRefNode() > -1) {
				map.put("Reference Node: ", 
					new InfoMapValue(new Integer(fileInfo.getRefNode()).toString(), new String("MISSING TOOLTIP @ MovementData.getInfo()")));
			}
			map.put("Average Number of active Nodes: ", 
				new InfoMapValue(nf.format(getAvgNoActiveNodes()), new String("MISSING TOOLTIP @ MovementData.getInfo()")));
			map.put("Average Speed: ", 
				new InfoMapValue(nf.format(getAvgSpeed()), new String("MISSING TOOLTIP @ MovementData.getInfo()")));
			
			map.put("Average Absolute Acceleration: ", 
				new InfoMapValue(nf.format(getAvgAccel()), new String("MISSING TOOLTIP @ MovementData.getInfo()")));
			
			// The directional reference nodes are shown only when both are set.
			if ((fileInfo.getRefNode_up() > -1) && (fileInfo.getRefNode_down() > -1)) {
				map.put("Reference Node UP: ", 
						new InfoMapValue(new Integer(fileInfo.getRefNode_up()).toString(), new String("MISSING TOOLTIP @ MovementData.getInfo()")));
				map.put("Reference Node DOWN: ", 
						new InfoMapValue(new Integer(fileInfo.getRefNode_down()).toString(), new String("MISSING TOOLTIP @ MovementData.getInfo()")));
			}
			
			if (fileInfo.getOrigFN() != null) {
				map.put("Original filename: ", new InfoMapValue(fileInfo.getOrigFN(), new String("MISSING TOOLTIP @ MovementData.getInfo()")));
			}
		} else {
			map.put("No File Loaded!", null);
		}
		return map;
	}
	
	/** Returns the X position (in pixels) of the Node in question.
	 * @param n
	 * @param tStep
	 * @param paneWidth
	 * @return The X coordinate.
	 */
	public int getXPos(int n, int tStep, int paneWidth) {
		double min = rvPosition.min;
		double max = rvPosition.max;
		double len = (max - min);
		double myPos = _pos[n][tStep];
		// Positions are scaled linearly from [min, max] to [0, paneWidth]. With min 0, max 10000
		// and width 500, position 2500 maps to 125. If min equals max the quotient is NaN, which
		// the int cast turns into 0.
		int retval = (int) (((myPos - min) / len) * ((double) paneWidth));
		return retval;
	}
	
	/** Returns the Y position (in pixels) of the node in question.
	 * @param n
	 * @param tStep
	 * @param paneHeight
	 * @return The Y coordinate.
	 */
	public int getYPos(int n, int tStep, int paneHeight) {
		double myPos = _lanepos[n][tStep];
		// Screen Y grows downward, so lane position 0 maps to paneHeight. A position at half the
		// street width maps to paneHeight/2.
		int retval = (int) ((double) paneHeight - ((myPos / LaneSet.getStreetWidth()) * (double) paneHeight));
		return retval;
	}

	/**
	 * @param node1
	 * @param node2
	 * @param tStep
	 * @return True if both nodes are active and are within radio range of each other.
	 */
	public final boolean areNeighbors(int node1, int node2, int tStep) {
		if (!isActive(node1, tStep) || !isActive(node2, tStep)) {
			return false;
		}
		// The comparison is inclusive. With the default range of 250, nodes exactly 250 apart are
		// neighbors (62500 <= 62500).
		if (getSquaredDistance(node1, node2, tStep) <= SQUARED_RADIO_RANGE) {
			return true;
		}
		return false;
	}
	
	/**
	 * PLEASE USE WITH CARE!
	 *
	 */
	public void precalculateDistances() {
		// one entry per unordered node pair and time step
		distanceMap = new float[getNoTSteps()][((getNoNodes()*(getNoNodes()-1))/2)];
		
		// a map for all distances from node x to node y regardless of the current time step
		distIndices = new int[getNoNodes()][getNoNodes()];
				
		System.out.print("Filling distance map... ");
		for (int i = 0; i < getNoNodes(); i++) {
			System.out.print((getNoNodes()-i) + " ");
			for (int j = 0; j < getNoNodes(); j++) {
				if (i == j) {
					// no index for the this->this relation; getSquaredDistance() returns 0.0 here
					distIndices[i][j] = -1;
					// The break ends the j loop at the diagonal, so each row only fills j < i. The
					// mirrored entry is written through distIndices[j][i].
					break;
				}
				for (int t = 0; t < getNoTSteps(); t++) {
					float distance = (float) getSquaredDistancePRECALC(i, j, t);
					distanceMap[t][((i*(i-1))/2)+j] = distance;
					// Pairs are stored as a lower triangle with j < i at index i*(i-1)/2 + j, so
					// i=3, j=1 lands at 3 + 1 = 4. Both orders of a pair map to the same slot.
					distIndices[i][j] = ((i*(i-1))/2)+j;
					distIndices[j][i] = ((i*(i-1))/2)+j;
				}
			}
		}
		System.out.println("done.");
	}
	
	/**
	 * Calculates the squared distance between two nodes at the given time step
	 * directly from the position data, without using the distance map.
	 * 
	 * @param node1
	 * @param node2
	 * @param tStep
	 * @return The square of the distance value between two nodes at given time step.
	 */
	private double getSquaredDistancePRECALC(int node1, int node2, int tStep) {
		
		// Invalid node ids, nothing to do here!
		if (node1 == -1 || node2 == -1) {
			return 0.0;
		}
		
		double xDist = _pos[node1][tStep] - _pos[node2][tStep];
		double yDist = _lanepos[node1][tStep] - _lanepos[node2][tStep];
		
		return ((xDist*xDist) + (yDist*yDist));
	}
	
	/** Returns the squared distance between two nodes, using the distance map if it is filled. */
	public final double getSquaredDistance(int node1, int node2, int tStep) {
		
		// From X to X, nothing to do here!
		if (node1 == node2) {
			return 0.0;
		}
		
		// distance map not yet filled?
		if (distanceMap == null) {
			return getSquaredDistancePRECALC(node1, node2, tStep);
		}
		
		return distanceMap[tStep][distIndices[node1][node2]];
	}
	
	/**
	 * Checks if both nodes specified are in opposed directions (upward/downward).
	 * @param srcNode
	 * @param dstNode
	 * @return True if both nodes are driving in opposed No/So direction.
	 */
	public final boolean areOpposing(int srcNode, int dstNode) {
		if (((_direction[srcNode] == DIR_UPWARDS) && (_direction[dstNode] == DIR_DOWNWARDS))
				|| ((_direction[srcNode] == DIR_DOWNWARDS) && (_direction[dstNode] == DIR_UPWARDS))) {
			return true;
		}
		return false;
	}

	public DoubleRange[] getValidRange(int tStep) {
		DoubleRange result[] = new DoubleRange[3];
		if (fileInfo.getRefNode() == -1) {
			result[0] = new DoubleRange();
			result[0].from = rvPosition.min;
			result[0].to = rvPosition.max;
		} else {
			result[0] = new DoubleRange();
			result[0].from = _pos[fileInfo.getRefNode()][tStep] - VALID_LOOKBEHIND;
			result[0].to = _pos[fileInfo.getRefNode()][tStep] + VALID_LOOKAHEAD;
		}
		
		if ((fileInfo.getRefNode_up() != -1) && (fileInfo.getRefNode_down() != -1)) {
			result[1] = new DoubleRange();
			result[2] = new DoubleRange();
			result[1].from = _pos[fileInfo.getRefNode_up()][tStep] - VALID_LOOKBEHIND;
			result[1].to = _pos[fileInfo.getRefNode_up()][tStep] + VALID_LOOKAHEAD;
			// The downward range is mirrored: it looks ahead toward smaller positions. With the
			// down reference at 20000 this gives [7500, 22500]; an up reference at 20000 gives
			// [17500, 32500].
			result[2].from = _pos[fileInfo.getRefNode_down()][tStep] - VALID_LOOKAHEAD;
			result[2].to = _pos[fileInfo.getRefNode_down()][tStep] + VALID_LOOKBEHIND;
		} else {
			// result[1] and result[2] are only filled when both directional reference nodes are
			// set. Otherwise both remain null.
			result[1] = null;
		}
		
		return result;
	}
	
	/**
	 * Checks whether the position given is inside the valid driving range of the
	 * observer node from which the angles are measured or not.
	 * @param node
	 * @param tStep
	 * @return True if the node is active and inside the valid range.
	 */
	public boolean isInValidRange(int node, int tStep) {
		if (!makesSense || (tStep < 0)) {
			return false;
		}
		// Without a reference node in unidirectional data, every node counts as in range, even at
		// steps where it is inactive.
		if ((getDirectionality() == UNIDIRECTIONAL) && (fileInfo.getRefNode() == -1)) {
			return true;
		}
		if (getDirectionality() == UNIDIRECTIONAL) {
			if (isActive(node, tStep) && (_pos[node][tStep] < (_pos[fileInfo.getRefNode()][tStep] + VALID_LOOKAHEAD)) 
					&& (_pos[node][tStep] > (_pos[fileInfo.getRefNode()][tStep] - VALID_LOOKBEHIND))) {
				return true;
			} else {
				return false;
			}
		}
		if (getDirectionality() == BIDIRECTIONAL) {
			// The 1e-6 margin lets positions lying exactly on the area start or end count as
			// inside, despite the strict comparisons.
			if (isActive(node, tStep) && (_pos[node][tStep] < (getValidAreaEnd()+1e-6)) && (_pos[node][tStep] > (getValidAreaStart()-1e-6))) {
				return true;
			} else {
				return false;
			}
		}
		// Reached when the directionality string is neither "uni" nor "bid".
		throw new RuntimeException("Couldn't find directionality!");
	}
	
	public MovementData getCut(int fromTS, int toTS) throws InvalidMvmtDataException {
		MovementData newMD = null;
		// toTS is exclusive: fromTS=100, toTS=150 gives 50 steps, and step 100 is stored at index
		// 0.
		int neededTimeSteps = toTS - fromTS;
		boolean neededNodes[] = new boolean[fileInfo.getNoNodes()];
			
		// evaluate which node can be switched off
		for (int n = 0; n < fileInfo.getNoNodes(); n++) {
			neededNodes[n] = false;
		}
		int neededNoNodes = 0;
		
		// Collect the first active position of each needed node
		RandomVariable newPos = new RandomVariable("New Position");
		for (int n = 0; n < fileInfo.getNoNodes(); n++) {
			boolean needed = false;
			for (int t = fromTS; t < toTS; t++) {
				if (!needed) {
					if (isActive(n, t)) {
						newPos.eval(_pos[n][t]);
						needed = true;
						neededNodes[n] = true;
						neededNoNodes++;
					}
				}
			}
		}
		
		System.out.println("Old noNodes: " + fileInfo.getNoNodes());
		System.out.println("New noNodes: " + neededNoNodes);
		System.out.println(rvPosition);
		System.out.println(newPos);
		
		newMD = new MovementData(neededNoNodes, neededTimeSteps);
		int newNodeNo = 0;
		
		// fill values
		int targetTS;
		int newReferenceNode = -1;
		for (int n = 0; n < fileInfo.getNoNodes(); n++) {
			if (neededNodes[n]) {
				for (int t = fromTS; t < toTS; t++) {
					targetTS = t-fromTS;		// the offset to 0
					// The arrays of newMD are written directly rather than through the setters.
					// Its activeNodes counters, LaneSet and random variables therefore stay at
					// their initial values.
					newMD._active[newNodeNo][targetTS] = _active[n][t];
					if (!_active[n][t]) {
						newMD.setInactive(newNodeNo, targetTS);
					} else {
						newMD._accel[newNodeNo][targetTS] = _accel[n][t];
						// Positions are shifted so that the smallest first active position among
						// the kept nodes becomes 0. With first positions 1200 and 1350, 1200 is
						// subtracted from every copied position.
						newMD._pos[newNodeNo][targetTS] = _pos[n][t] - newPos.min;	// cut off!
						newMD._lane[newNodeNo][targetTS] = _lane[n][t];
						newMD._speed[newNodeNo][targetTS] = _speed[n][t];
					}
				}
				if (n == fileInfo.getRefNode()) {
					newReferenceNode = newNodeNo;
				}
				newNodeNo++;
			}
		}
		newMD.setNoNodes(neededNoNodes);
		newMD.setNoTSteps(neededTimeSteps);
		// needs to have a value > -1!
		newMD.setReferenceNode(newReferenceNode);
		newMD.setLanesPerDirection(fileInfo.getNoLanes());
		newMD.setUnibid(new String("uni"));
		newMD.setCutRaw(new String("cut"));
		newMD.setNodesPerKM(fileInfo.getNpkm());
		newMD.setOrigFN(fileInfo.getFilename());
		
		System.out.println("Old Reference Node: " + fileInfo.getRefNode());
		System.out.println("New Reference Node: " + newReferenceNode);

		return newMD;
	}

	/**
	 * Rest of legacy code, rechecking neccessary! Don't trust me.
	 * 
	 * @return The trimmed MovementData object.
	 * @throws InvalidMvmtDataException
	 */
	public MovementData trim() throws InvalidMvmtDataException {
		// Remove all nodes not within any of the neccessary ranges
		// from the datafile
		// XXX: for bidi ...!!!
		MovementData newMD = null;
		// trim needs a reference node, because the window is computed around it at every step.
		if (!fileInfo.isComplete()) {
			throw new InvalidMvmtDataException(InvalidMvmtDataException.FILE_HEADER_INCOMPLETE);
		}
		boolean neededNodes[] = new boolean[fileInfo.getNoNodes()];
		
		// evaluate which node can be switched off
		for (int n = 0; n < fileInfo.getNoNodes(); n++) {
			neededNodes[n] = false;
		}
		int neededNoNodes = 0;

		for (int node = 0; node < fileInfo.getNoNodes(); node++) {
			boolean needed = false;
			for (int tstep = 0; tstep < fileInfo.getNoTSteps(); tstep++) {
				// trim changes this object as well. Positions outside the reference window are
				// overwritten with inactive markers here before the copy is made.
				if ((_pos[node][tstep] < _pos[fileInfo.getRefNode()][tstep] - VALID_LOOKBEHIND)
					|| (_pos[node][tstep] > _pos[fileInfo.getRefNode()][tstep] + VALID_LOOKAHEAD)) {
					setInactive(node, tstep);
				}
				if (!_active[node][tstep]) {
					setInactive(node, tstep);
				}
				if (!needed) {
					if (isActive(node, tstep)) {
						needed = true;
						neededNodes[node] = true;
						neededNoNodes++;
					}
				}
			}
		}
		
		System.out.println("Old noNodes: " + fileInfo.getNoNodes());
		System.out.println("New noNodes: " + neededNoNodes);
		
		newMD = new MovementData(neededNoNodes, fileInfo.getNoTSteps());
		int newNodeNo = 0;
		int newReferenceNode = -1;
		for (int n = 0; n < fileInfo.getNoNodes(); n++) {
			if (neededNodes[n]) {
				for (int t = 0; t < fileInfo.getNoTSteps(); t++) {
					newMD._active[newNodeNo][t] = _active[n][t];
					newMD._accel[newNodeNo][t] = _accel[n][t];
					newMD._pos[newNodeNo][t] = _pos[n][t];
					newMD._lane[newNodeNo][t] = _lane[n][t];
					newMD._speed[newNodeNo][t] = _speed[n][t];
				}
				
				if (n == fileInfo.getRefNode()) {
					newReferenceNode = newNodeNo;
				}
				newNodeNo++;
			}
		}
		
		newMD.setNoNodes(neededNoNodes);
		newMD.setNoTSteps(fileInfo.getNoTSteps());
		newMD.setReferenceNode(newReferenceNode);
		newMD.setLanesPerDirection(fileInfo.getNoLanes());
		newMD.setUnibid(new String("uni"));
		newMD.setCutRaw(new String("raw"));
		newMD.setNodesPerKM(fileInfo.getNpkm());
		
		System.out.println("Old Reference Node: " + fileInfo.getRefNode());
		System.out.println("New Reference Node: " + newReferenceNode);
		
		return newMD;
	}
	
	/**
	 * Writes this MovementData object to the file specified by fileInfo.
	 */
	public void writeToFile() throws TargetFileExistsException {

		boolean isAlwaysInactive[] = new boolean[_pos.length];

		// refuse to overwrite an existing target file
		if (new File(fileInfo.getFilename()).exists()) {
			throw new TargetFileExistsException();
		}
		System.out.println("Writing data to file... [ MovementData.writeToFile() ]");
		
		// sort out any inactive node and adjust the reference nodes

		isAlwaysInactive = calcInactivityPattern();
		
		// the reference columns are compared in the numbering of the nodes before removal
		int refNode_up = fileInfo.getRefNode_up();
		int refNode_down = fileInfo.getRefNode_down();
		for (int i = 0; i < isAlwaysInactive.length; i++) {
			if (isAlwaysInactive[i] && _direction[i] == DIR_UPWARDS) {
				// its one less node to care about
				fileInfo.setNoNodes_up(fileInfo.getNoNodes_up()-1);
			}
			if (isAlwaysInactive[i] && _direction[i] == DIR_DOWNWARDS) {
				// its one less node to care about
				fileInfo.setNoNodes_down(fileInfo.getNoNodes_down()-1);
			}
			if (isAlwaysInactive[i]) {
				// Every removed node with a lower index, of either direction, shifts the reference
				// index down by one. With refNode_down 5 and node 2 always inactive, refNode_down
				// becomes 4.
				if (i < refNode_up) {
					fileInfo.setRefNode_up(fileInfo.getRefNode_up()-1);
				}
				
				// TODO: possible enhancement: chain to next active node of same direction
				if (i == refNode_up) {
					// reference node has been removed
					fileInfo.setRefNode_up(-1);
				}
				if (i < refNode_down) {
					fileInfo.setRefNode_down(fileInfo.getRefNode_down()-1);
				}
				
				// TODO: possible enhancement: chain to next active node of same direction
				if (i == refNode_down) {
					// reference node has been removed
					fileInfo.setRefNode_down(-1);
				}
			}
		}
		
		System.out.println("New filename: " + fileInfo.getFilename() + " [ MovementData.writeToFile() ]");
		
		try {
			
			fileInfo.writeHeader();
					
			// The file is opened in append mode so the header written just before is kept.
			FileWriter	writer = new FileWriter(fileInfo.getFilename(), true);
			StringBuffer line = new StringBuffer();
			StringBuffer snippet = new StringBuffer();
			String tmp = new String();
			// Locale.US keeps '.' as the decimal separator, which Double.parseDouble in run
			// expects regardless of the default locale.
			DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
		
			// The float counter is cast back to int for array access. Its fractional part is
			// always zero.
			for (float tStep = 0.0f; tStep < fileInfo.getNoTSteps(); tStep++) {
				line.setLength(0);	// clears the buffer
				line.append("        ");
				formatter.applyPattern("####0.00");
				// The time column is written as tStep/2, so step 5 becomes "2.50", right-aligned
				// in an 8 character field.
				tmp = formatter.format(tStep/2);
				line.replace(line.length()-tmp.length(), line.length(), tmp);
				line.append(" ");
				// Each node block is 8+1 + 3+1 + 6+1 + 2+1 = 23 characters, matching the block
				// width that run reads. Nodes that are never active are left out entirely.
				for (int node = 0; node < _pos.length; node++) {
					if (isAlwaysInactive[node] == false) {
						snippet.setLength(0);	// clears the buffer
						snippet.append("        ");
						formatter.applyPattern("#####0.0");
						tmp = formatter.format(_pos[node][(int) tStep]);
						snippet.replace(snippet.length()-tmp.length(), snippet.length(), tmp);
						line.append(snippet).append(" ");
						
						snippet.setLength(0);	// clears the buffer
						snippet.append("   ");
						formatter.applyPattern("###");
						tmp = formatter.format(_speed[node][(int) tStep]);
						snippet.replace(snippet.length()-tmp.length(), snippet.length(), tmp);
						line.append(snippet).append(" ");
	
						snippet.setLength(0);	// clears the buffer
						snippet.append("      ");
						formatter.applyPattern("#0.00");
						tmp = formatter.format(_accel[node][(int) tStep]);
						snippet.replace(snippet.length()-tmp.length(), snippet.length(), tmp);
						line.append(snippet).append(" ");
	
						snippet.setLength(0);	// clears the buffer
						snippet.append("  ");
						formatter.applyPattern("#");
						tmp = formatter.format(_lane[node][(int) tStep]);
						snippet.replace(snippet.length()-tmp.length(), snippet.length(), tmp);
						line.append(snippet).append(" ");
					}
				}
				line.append("\n");
				writer.write(line.toString(), 0, line.length());
			}
			writer.flush();
			writer.close();
		} catch (IOException ioExc) {
			System.out.println("MovementData.writeToFile(): I/O Error!");
			ioExc.printStackTrace();
			return;
		}
		System.out.println("Done! [ MovementData.writeToFile() ]");
	}
	
	private boolean[] calcInactivityPattern() {
		// This iterates over the allocated rows of _pos. That count can differ from the node count
		// in fileInfo after setNoNodes or recalculateNumberOfNodes.
		boolean pattern[] = new boolean[_pos.length];
		
		for (int node = 0; node < _pos.length; node++) {
			boolean inactive = true;
			for (int tstep = 0; tstep < getNoTSteps(); tstep++) {
				if (isActive(node, tstep)) {
					inactive = false;
				}
			}
			pattern[node] = inactive;
		}
		
		return pattern;
	}

	public void setSelectedNode(int selNode) {
		selectedNode = selNode;
	}

	public double getMinPos() {
		return rvPosition.min;
	}
	
	public double getMaxPos() {
		return rvPosition.max;
	}

	/** 
	 * Returns an array of the three possible reference nodes
	 * 
	 * @return The default, downward and upward reference nodes.
	 */
	public int[] getReferenceNodes() {
		int result[] = {fileInfo.getRefNode(), fileInfo.getRefNode_down(), fileInfo.getRefNode_up()};
		return result;
	}

	public double getHighwayLength() {
		return (rvPosition.max - rvPosition.min);
	}
	
	public double getHighwayWidth() {
		return LaneSet.getStreetWidth();
	}
	
	public TStepInfo getTStepInfo() {
		return tStepInfo;
	}
	
	public boolean isActive(int node, int tStep) {
		return _active[node][tStep];
	}
	
	public boolean isNodeActiveInInterval(int node, int fromTS, int toTS) {
		// Both ends are inclusive. When fromTS > toTS the loop does not run and the result is
		// true.
		for (int t = fromTS; t <= toTS; t++) {
			if (!_active[node][t]) {
				return false;
			}
		}
		return true;
	}
	
	/** Returns the X position (raw) of the node.
	 * @param node
	 * @param tStep
	 * @return The X position.
	 */
	public double getRawPosition(int node, int tStep) {
		return _pos[node][tStep];
	}

	public final int getActiveNodes(int ts) {
		// The assert only takes effect when assertions are enabled.
		assert ((ts >= 0) && (ts < fileInfo.getNoTSteps()));
		return activeNodes[ts];
	}
	
	public final int getActiveNodes_up(int ts) {
		return activeNodes_up[ts];
	}
	
	public final int getActiveNodes_down(int ts) {
		return activeNodes_down[ts];
	}
	
	/* (non-Javadoc)
	 * @see welnevex.data.Info#getCtrc()
	 */
	public CalcCTR getCtrc() {
		return ctrc;
	}
	
	/* (non-Javadoc)
	 * @see welnevex.data.Info#getPartc()
	 */
	public CalcPartition getPartc() {
		return partc;
	}

		/**
	 * Sets the directionality of the MovementData file.
	 * @param dir
	 */
	public void setDirections(int dir) {
		// Any value other than UNIDIRECTIONAL or BIDIRECTIONAL leaves the stored directionality
		// unchanged.
		switch (dir) {
		case UNIDIRECTIONAL:
			fileInfo.setUnibid(new String("uni"));
			break;
		case BIDIRECTIONAL:
			fileInfo.setUnibid(new String("bid"));
			break;
			default:
				break;
		}
	}
	
	public void recalculateNumberOfNodes() {
		int activeCount = 0;
		boolean isAlwaysInactive[] = new boolean[getNoNodes()];
		isAlwaysInactive = calcInactivityPattern();
		
		for (int i = 0; i < getNoNodes(); i++) {
			if (isAlwaysInactive[i] == false) {
				activeCount++;
			}
		}
		
		// The data arrays keep their size; only the node count stored in fileInfo changes.
		fileInfo.setNoNodes(activeCount);
	}
	
	private void calcAvgNumberOfActiveNodes() {
		double sum = 0.0;
		double sum_up = 0.0;
		double sum_down = 0.0;
		for (int ts = 0; ts < getNoTSteps(); ts++) {
			sum += (double) getActiveNodes(ts);
			sum_up += (double) getActiveNodes_up(ts);
			sum_down += (double) getActiveNodes_down(ts);
		}
		// With zero time steps these divisions give NaN.
		avgActiveNodes = sum / (double) getNoTSteps();
		avgActiveNodes_up = sum_up / (double) getNoTSteps();
		avgActiveNodes_down = sum_down / (double) getNoTSteps();
	}

	/* (non-Javadoc)
	 * @see welnevex.data.Info#getAvgNumberOfActiveNodes()
	 */
	public final double getAvgNumberOfActiveNodes() {
		return avgActiveNodes;
	}
	
	/* (non-Javadoc)
	 * @see welnevex.data.Info#getAvgNumberOfActiveNodes_up()
	 */
	public final double getAvgNumberOfActiveNodes_up() {
		return avgActiveNodes_up;
	}
	
	/* (non-Javadoc)
	 * @see welnevex.data.Info#getAvgNumberOfActiveNodes_down()
	 */
	public final double getAvgNumberOfActiveNodes_down() {
		return avgActiveNodes_down;
	}

	public final int getNoNodes() {
		return fileInfo.getNoNodes();
	}

	/**
	 * @return True if there's a file loaded into this MovementData.
	 */
	public boolean isValid() {
		return fileInfo.isComplete();
	}

	public void dontCalcStats(boolean yes_or_no) {
		tStepInfo.dontCalcStats(yes_or_no);
	}
	
	// ---------------------------------- SETTERS
	public void setReferenceNode(int refNode) {
		fileInfo.setRefNode(refNode);
	}
	
	public void setRefNodeUp(int ref) {
		fileInfo.setRefNode_up(ref);
	}
	
	public void setRefNodeDown(int ref) {
		fileInfo.setRefNode_down(ref);
	}
	
	public void setNodesPerKM(int npkm) {
		fileInfo.setNpkm(npkm);
	}
	
	public void setLanesPerDirection(int lpd) {
		fileInfo.setNoLanes(lpd);
	}
	
	public void setCutRaw(String cutraw) {
		fileInfo.setCutRaw(cutraw);
	}
	
	public void setFilename(String newFilename) {
		fileInfo.setFilename(newFilename);
	}
	
	public void setNoNodes(int v) {
		fileInfo.setNoNodes(v);
	}
	
	public void setNoTSteps(int v) {
		fileInfo.setNoTSteps(v);
	}
	
	public void setUnibid(String v) {
		fileInfo.setUnibid(v);
	}
	
	public void setOrigFN(String v) {
		fileInfo.setOrigFN(v);
	}
	
	public void setValidAreaStart(double v) {
		fileInfo.setValidAreaStart(v);
	}
	
	public void setValidAreaEnd(double v) {
		fileInfo.setValidAreaEnd(v);
	}
	
	// Bidirectional file management
	public void setNpkm_up(int v) {
		fileInfo.setNpkm_up(v);
	}
	public void setNpkm_down(int v) {
		fileInfo.setNpkm_down(v);
	}
	public void setNoNodes_up(int v) {
		fileInfo.setNoNodes_up(v);
	}
	public void setNoNodes_down(int v) {
		fileInfo.setNoNodes_down(v);
	}
	public void setOrigFN_up(String v) {
		fileInfo.setOrigFN_up(v);
	}
	public void setOrigFN_down(String v) {
		fileInfo.setOrigFN_down(v);
	}
	public void setNoLanes_up(int v) {
		fileInfo.setNoLanes_up(v);
	}
	public void setNoLanes_down(int v) {
		fileInfo.setNoLanes_down(v);
	}
	
	
	/**
	 * Sets the new range of the radio transmissions for this simulation.
	 * This also recalculates the radiorange in squared values.
	 * 
	 * @param v - value in meters
	 */
	public void setRadioRange(double v) {
		radioRange = v;
		SQUARED_RADIO_RANGE = radioRange*radioRange;
	}
	
	public void setRadioRange(Double v) {
		setRadioRange(v.doubleValue());
	}
	
	// ---------------------------------- GETTERS	
	public double getValidAreaStart() {
		return fileInfo.getValidAreaStart();
	}
	
	public double getValidAreaEnd() {
		return fileInfo.getValidAreaEnd();
	}
	
	public int getNodesPerKM() {
		return fileInfo.getNpkm();
	}
	
	public int getNoLanes() {
		return fileInfo.getNoLanes();
	}
	
	public String getFilename() {
		return fileInfo.getFilename();
	}
	
	public int getSelectedNode() {
		return selectedNode;
	}
	
	public final int getNoTSteps() {
		return fileInfo.getNoTSteps();
	}
	
	public int getDirectionality() {
		if (fileInfo.getUnibid().equals("uni")) {
			return UNIDIRECTIONAL;
		}
		if (fileInfo.getUnibid().equals("bid")) {
			return BIDIRECTIONAL;
		}
		return UNDEFINED;
	}
	
	public int getNpkm_up() {
		return fileInfo.getNpkm_up();
	}
	public int getNpkm_down() {
		return fileInfo.getNpkm_down();
	}
	public int getNoNodes_up() {
		return fileInfo.getNoNodes_up();
	}
	public int getNoNodes_down() {
		return fileInfo.getNoNodes_down();
	}
	public String getOrigFN_up() {
		return fileInfo.getOrigFN_up();
	}
	public String getOrigFN_down() {
		return fileInfo.getOrigFN_down();
	}
	public int getNoLanes_up() {
		return fileInfo.getNoLanes_up();
	}
	public int getNoLanes_down() {
		return fileInfo.getNoLanes_down();
	}
	
	/**
	 * Returns the range of the radio transmissions for this simulation.
	 * @return double value containing this range in meters.
	 */
	public double getRadioRange() {
		return radioRange;
	}
	
	public void setGraphicalMode(boolean b) {
		inGraphicalMode = b;
	}
	
}
