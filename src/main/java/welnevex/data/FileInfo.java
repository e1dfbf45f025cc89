package welnevex.data;

import welnevex.util.TargetFileExistsException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The FileInfo class basically is a data container.
 * It provides the single location where the different variables involved in 
 * the general information about time step files can be accessed
 * and/or set.
 * The two constructors are for constructing a new object in order to WRITE a 
 * new file (FileInfo(int, int)), or for READING a file 
 * (FileInfo(String)).
 */
public class FileInfo {
	
	/**
	 * Every numeric field uses -1 for "not set". The no-argument constructor sets this, isValid
	 * and isComplete test for negative values, and writeHeader writes -1 unchanged for fields
	 * never set.
	 */
	private int noLanes;
	private int noNodes;
	private int noTSteps;
	private int npkm;
	private int variant;
	private int refNode;
	private int refNode_up;
	private int refNode_down;
	private String unibid;
	private String cutRaw;
	private String origFN;
	private String filename;
	
	private double validAreaStart;
	private double validAreaEnd;
	private int npkm_up;
	private int npkm_down;
	private int noNodes_up;
	private int noNodes_down;
	private String origFN_up;
	private String origFN_down;
	private int noLanes_up;
	private int noLanes_down;
	
	/**
	 * The order of this array must match the HDR_ constants below, because the reading switch
	 * dispatches on the array index. Each entry is spliced unquoted into a regular expression, so
	 * new identifiers must contain no regex metacharacters; '-' and '_' are literal there.
	 */
	private static final String [] headerIdentifiers = {
		"npkm", 			//$NON-NLS-1$
		"noLanes", 		//$NON-NLS-1$
		"noNodes",  		//$NON-NLS-1$
		"noTSteps", 		//$NON-NLS-1$
		"variant", 		//$NON-NLS-1$
		"unibid", 		//$NON-NLS-1$
		"cutraw", 		//$NON-NLS-1$
		"original_file", 	//$NON-NLS-1$
		"reference-node-col",//$NON-NLS-1$
		"reference-node-col-up", //$NON-NLS-1$
		"reference-node-col-down",//$NON-NLS-1$
		"valid-start",	//$NON-NLS-1$
		"valid-end",	//$NON-NLS-1$
		"npkm-up",		//$NON-NLS-1$
		"npkm-down",	//$NON-NLS-1$
		"noNodes-up",	//$NON-NLS-1$
		"noNodes-down",	//$NON-NLS-1$
		"original_file-up",	//$NON-NLS-1$
		"original_file-down",//$NON-NLS-1$
		"noLanes-up",	//$NON-NLS-1$
		"noLanes-down"//$NON-NLS-1$
	};
	
	// Indices into headerIdentifiers, range is [0,..,20]
	private static final int HDR_NPKM = 0;
	private static final int HDR_NOLANES = 1;
	private static final int HDR_NONODES = 2;
	private static final int HDR_NOTSTEPS = 3;
	private static final int HDR_VARIANT = 4;
	private static final int HDR_UNIBID = 5;
	private static final int HDR_CUTRAW = 6;
	private static final int HDR_ORIGFILE = 7;
	private static final int HDR_REFNODE = 8;
	private static final int HDR_REFNODE_UP = 9;
	private static final int HDR_REFNODE_DOWN = 10;
	private static final int HDR_VALID_START = 11;
	private static final int HDR_VALID_END = 12;
	private static final int HDR_NPKM_UP = 13;
	private static final int HDR_NPKM_DOWN = 14;
	private static final int HDR_NONODES_UP = 15;
	private static final int HDR_NONODES_DOWN = 16;
	private static final int HDR_ORIGFILE_UP = 17;
	private static final int HDR_ORIGFILE_DOWN = 18;
	private static final int HDR_NOLANES_UP = 19;
	private static final int HDR_NOLANES_DOWN = 20;
	
	/**
	 * <p>General constructor, creates an "empty document"</p>
	 * 
	 */
	public FileInfo () {
		noLanes = -1;
		noNodes = -1;
		noTSteps = -1;
		npkm = -1;
		variant = -1;
		refNode = -1;
		refNode_up = -1;
		refNode_down = -1;
		// Strings start empty rather than null because isValid, isComplete and writeHeader call
		// equals() on unibid and cutRaw. filename stays null here, so setFilename must be called
		// before writeHeader.
		unibid = new String();
		cutRaw = new String();
		origFN = new String();
		validAreaStart = -1;
		validAreaEnd = -1;
		npkm_up = -1;
		npkm_down = -1;
		noNodes_up = -1;
		noNodes_down = -1;
		origFN_up = new String();
		origFN_down = new String();
		noLanes_up = -1;
		noLanes_down = -1;
	}
	
	/**
	 * <p>Instantiates a new Object of type FileInfo, and attempts to read 
	 * the information from the file passed as filename.</p>
	 * 
	 * @param filename The name of the file which shall be read, as a String
	 * @throws IOException if there is an I/O error (file not found, error in
	 * openeing/closing the file...)
	 */		
	public FileInfo (String filename) throws IOException {
		
		// Initialize cutRaw, orig and unibid to avoid NullPointerException
		// when header is corrupted and contains no values
		this();
		
		String line;
		BufferedReader reader;
		
		this.filename = filename;
		
		System.out.println("Trying to read '" + filename + //$NON-NLS-1$
			"' [ FileInfo.FileInfo() ]");	//$NON-NLS-1$
		
		reader = new BufferedReader(
					new FileReader(
							new File (filename)));
		
		// The header must start on the first line. Reading stops at the first line that does not
		// begin with '$', and the rest of the file is not read here.
		line = reader.readLine();
		
		// The '$' test uses the trimmed line, but the key patterns are matched against the
		// untrimmed line. An indented header line therefore keeps the loop going without setting
		// any field.
		while (line != null && line.trim().startsWith("$")) {	//$NON-NLS-1$
			
			Pattern pattern;
			Matcher matcher;
			
			for (int i = 0; i < headerIdentifiers.length; ++i) {
				
				// Expression = "^\\$\\s*" + header ID + ":\\s*(.+)";
				// first and third part of expression are the same for the 
				// different header elements, the middle is changing
				pattern = Pattern.compile(
					"^\\$\\s*" +		//$NON-NLS-1$
					headerIdentifiers[i]+
					":\\s*(.+)");		//$NON-NLS-1$
				// The identifier must be followed directly by ':', so "npkm" does not match a
				// "npkm-up:" line and each line sets at most one field. Example: "$ noNodes: 40"
				// and "$noNodes:40" both yield group "40".
				matcher = pattern.matcher(line);
				
				// If a key appears on several lines, the last one wins.
				if (matcher.matches()) {
					switch (i) {
					case HDR_NPKM: 
							// Numeric values are parsed from everything after the colon up to the
							// end of the line. Trailing blanks or text make parseInt throw
							// NumberFormatException, which leaves the constructor.
							npkm = Integer.parseInt(matcher.group(1));
							break;
						
					case HDR_NOLANES: 
							noLanes = Integer.parseInt(matcher.group(1));
							break;
					case HDR_NONODES: 
							noNodes = Integer.parseInt(matcher.group(1));
							break;
					case HDR_NOTSTEPS: 
							noTSteps = Integer.parseInt(matcher.group(1));
							break;
					case HDR_VARIANT: 
							variant = Integer.parseInt(matcher.group(1));
							break;
					case HDR_UNIBID: 
							unibid = matcher.group(1).trim();
							break;
					case HDR_CUTRAW: 
							cutRaw = matcher.group(1).trim();
							break;
					case HDR_ORIGFILE: 
							origFN = matcher.group(1).trim();
							break;
					case HDR_REFNODE: 
							refNode = Integer.parseInt(matcher.group(1));
							break;
					case HDR_REFNODE_UP: 
							refNode_up = Integer.parseInt(matcher.group(1));
							break;
					case HDR_REFNODE_DOWN: 
							refNode_down = Integer.parseInt(matcher.group(1));
							break;
					case HDR_VALID_START: 
							// Accepts any form parseDouble accepts, including the "-1.0" that
							// writeHeader produces for an unset value.
							validAreaStart = Double.parseDouble(
									matcher.group(1));
							break;
					case HDR_VALID_END: 
							validAreaEnd = Double.parseDouble(
									matcher.group(1));
							break;
					case HDR_NPKM_UP: 
							npkm_up = Integer.parseInt(
									matcher.group(1));
							break;
					case HDR_NPKM_DOWN: 
							npkm_down = Integer.parseInt(
									matcher.group(1));
							break;
					case HDR_NONODES_UP: 
							noNodes_up = Integer.parseInt(
									matcher.group(1));
							break;
					case HDR_NONODES_DOWN: 
							noNodes_down = Integer.parseInt(
									matcher.group(1));
							break;
					case HDR_ORIGFILE_UP: 
							origFN_up = matcher.group(1).trim();
							break;
					case HDR_ORIGFILE_DOWN: 
							origFN_down = matcher.group(1).trim();
							break;
					case HDR_NOLANES_UP: 
							noLanes_up = Integer.parseInt(
									matcher.group(1));
							break;
					case HDR_NOLANES_DOWN: 
							noLanes_down = Integer.parseInt(
									matcher.group(1));
							break;
					}
				}
			}
			
			line = reader.readLine();
			
			if (line == null)
				break;
		
		}
		
		// Directionality only affects the console output here. An unknown or missing value is
		// reported, but the object is still built.
		if (unibid.equals("uni")) {	//$NON-NLS-1$
			System.out.println("Unidirectional Scenario!");	//$NON-NLS-1$
			System.out.println("RefNode: " + refNode);	//$NON-NLS-1$
			
		} else if (unibid.equals("bid")) {	//$NON-NLS-1$
			System.out.println("Bidirectional Scenario!");	//$NON-NLS-1$
			System.out.println(
					"RefNode-Up: " + refNode_up +	//$NON-NLS-1$
					" RefNode-Down: " + refNode_down);	//$NON-NLS-1$
		} else {
			System.out.println("Warning (UNCRITICAL): " +	//$NON-NLS-1$
					"No valid directionality found in file " +	//$NON-NLS-1$
					filename + "!");	//$NON-NLS-1$
		}
		
		reader.close();
	}
	
	/**
	 * <p>Constructor that can be used when a new file is to be written. 
	 * It initializes noNodes and noTSteps with the passed values.</p>
	 * 
	 * <p>Note: Since these values are necessary in order to generate a valid
	 * header, doing so is the only purpose of this constructor.
	 * </p>
	 * 
	 * @param noNodes The value to be set as noNodes
	 * @param noTSteps The value to be set as noTSteps
	 * @throws IllegalArgumentException The Exception that will be thrown, 
	 * when noNodes or noTSteps is not of a valid value (minus 
	 * numbers)
	 */
	public FileInfo (int noNodes, int noTSteps) throws IllegalArgumentException {
		// Zero is rejected as well as negative values.
		this();
		if ((noNodes <= 0) || (noTSteps <= 0))
			throw new IllegalArgumentException();
		this.noNodes = noNodes;
		this.noTSteps = noTSteps;
	}
	
	
	/**
	 * Returns true if this object contains enough information to constitute
	 * a *valid* object
	 * 
	 * @return boolean
	 */
	public boolean isValid () {
		// Zero passes this check even though the (int, int) constructor rejects it. For "uni" a
		// reference node must be set; "bid" and an empty unibid need no reference node to be
		// valid.
		if (noNodes < 0 || noTSteps < 0) 
			return false;
		else if ((unibid.equals("uni") && refNode < 0))	//$NON-NLS-1$
			return false;
		
		return true;
	}
	
	/**
	 * Returns true if all values are set, and false otherwise. Even when 
	 * the object only contains rubbish it will still report to be valid 
	 * here, for the sake of simplicity.
	 * @return boolean
	 */
	public boolean isComplete () {
		// Adds noLanes, npkm, unibid and cutRaw to the isValid checks. variant and the up/down
		// fields are not checked.
		if (noLanes < 0 || noNodes < 0 || noTSteps < 0 || npkm < 0 || 
				unibid.equals("") || cutRaw.equals(""))	//$NON-NLS-1$ //$NON-NLS-2$
			return false;
		
		return isValid();
	}
	
	/**
	 * Creates the header for a time step file using the information provided 
	 * by this object. The header starts with:<br>
	 * <br>
	# $ noNodes:         noNodes <br>
	# $ noTSteps:        noTSteps<br>
	# $ cutraw:          cutRaw (from GUI)<br>
     */
	public void writeHeader () throws IOException, TargetFileExistsException {
		
		// An existing target file is never overwritten. The check runs before the FileWriter is
		// created, so the existing contents stay intact. filename must be non-null.
		if (new File(filename).exists())
			throw new TargetFileExistsException();
		
		// Lines end in "\n" on every platform, which the reader's readLine accepts.
		FileWriter writer = new FileWriter(filename);
		StringBuffer header = new StringBuffer();
		// Parameters that should be in every header (if -1, then not defined)
		header.append("$ ") //$NON-NLS-1$
		.append(headerIdentifiers[HDR_NONODES])
		.append(": ")	//$NON-NLS-1$
		.append(noNodes).append("\n"); //$NON-NLS-1$
		
		header.append("$ ") //$NON-NLS-1$
		.append(headerIdentifiers[HDR_NOTSTEPS])
		.append(": ")	//$NON-NLS-1$
		.append(noTSteps).append("\n"); //$NON-NLS-1$
		
		header.append("$ ") //$NON-NLS-1$
		.append(headerIdentifiers[HDR_CUTRAW])
		.append(": ")	//$NON-NLS-1$
		.append(cutRaw).append("\n"); //$NON-NLS-1$
		
		header.append("$ ") //$NON-NLS-1$
		.append(headerIdentifiers[HDR_UNIBID])
		.append(": ")	//$NON-NLS-1$
		.append(unibid).append("\n"); //$NON-NLS-1$
		
		// Type specific parameters
		if (unibid.equals("uni")) {		//$NON-NLS-1$
			// The four common lines above are written for every unibid value. With anything other
			// than "uni" or "bid", the header holds only those lines plus the separator.
			header.append("$ ") //$NON-NLS-1$
			.append(headerIdentifiers[HDR_NOLANES])
			.append(": ")	//$NON-NLS-1$
			.append(noLanes).append("\n"); //$NON-NLS-1$
			
			header.append("$ ") //$NON-NLS-1$
			.append(headerIdentifiers[HDR_ORIGFILE])
			.append(": ")	//$NON-NLS-1$
			.append(origFN).append("\n"); //$NON-NLS-1$
			
			header.append("$ ") //$NON-NLS-1$
			.append(headerIdentifiers[HDR_REFNODE])
			.append(": ")	//$NON-NLS-1$
			.append(refNode).append("\n"); //$NON-NLS-1$

			header.append("$ ") //$NON-NLS-1$
			.append(headerIdentifiers[HDR_NPKM])
			.append(": ")	//$NON-NLS-1$
			.append(npkm).append("\n"); //$NON-NLS-1$
		
		} else if (unibid.equals("bid")) {		//$NON-NLS-1$
			// Doubles are written via StringBuffer.append(double), so a validAreaStart of 12.5
			// becomes "$ valid-start: 12.5" and an unset value becomes "-1.0".
			header.append("$ ") //$NON-NLS-1$
			.append(headerIdentifiers[HDR_REFNODE_UP])
			.append(": ")	//$NON-NLS-1$
			.append(refNode_up).append("\n"); //$NON-NLS-1$
			
			header.append("$ ") //$NON-NLS-1$
			.append(headerIdentifiers[HDR_REFNODE_DOWN])
			.append(": ")	//$NON-NLS-1$
			.append(refNode_down).append("\n"); //$NON-NLS-1$
			
			// Valid Area
			header.append("$ ") //$NON-NLS-1$
			.append(headerIdentifiers[HDR_VALID_START])
			.append(": ")	//$NON-NLS-1$
			.append(validAreaStart).append("\n"); //$NON-NLS-1$
			
			header.append("$ ") //$NON-NLS-1$
			.append(headerIdentifiers[HDR_VALID_END])
			.append(": ")	//$NON-NLS-1$
			.append(validAreaEnd).append("\n"); //$NON-NLS-1$
			
			// NetNode Counts
			header.append("$ ") //$NON-NLS-1$
			.append(headerIdentifiers[HDR_NONODES_UP])
			.append(": ")	//$NON-NLS-1$
			.append(noNodes_up).append("\n"); //$NON-NLS-1$
			
			header.append("$ ") //$NON-NLS-1$
			.append(headerIdentifiers[HDR_NONODES_DOWN])
			.append(": ")	//$NON-NLS-1$
			.append(noNodes_down).append("\n"); //$NON-NLS-1$
			
			// Lane Counts
			header.append("$ ") //$NON-NLS-1$
			.append(headerIdentifiers[HDR_NOLANES])
			.append(": ")	//$NON-NLS-1$
			.append(noLanes).append("\n"); //$NON-NLS-1$
			
			header.append("$ ") //$NON-NLS-1$
			.append(headerIdentifiers[HDR_NOLANES_UP])
			.append(": ")	//$NON-NLS-1$
			.append(noLanes_up).append("\n"); //$NON-NLS-1$
			
			header.append("$ ") //$NON-NLS-1$
			.append(headerIdentifiers[HDR_NOLANES_DOWN])
			.append(": ")	//$NON-NLS-1$
			.append(noLanes_down).append("\n"); //$NON-NLS-1$
			
			// NPKM
			header.append("$ ") //$NON-NLS-1$
			.append(headerIdentifiers[HDR_NPKM_UP])
			.append(": ")	//$NON-NLS-1$
			.append(npkm_up).append("\n"); //$NON-NLS-1$
			
			header.append("$ ") //$NON-NLS-1$
			.append(headerIdentifiers[HDR_NPKM_DOWN])
			.append(": ")	//$NON-NLS-1$
			.append(npkm_down).append("\n"); //$NON-NLS-1$
			
			// Original file names
			header.append("$ ") //$NON-NLS-1$
			.append(headerIdentifiers[HDR_ORIGFILE_UP])
			.append(": ")	//$NON-NLS-1$
			.append(origFN_up).append("\n"); //$NON-NLS-1$
			
			header.append("$ ") //$NON-NLS-1$
			.append(headerIdentifiers[HDR_ORIGFILE_DOWN])
			.append(": ")	//$NON-NLS-1$
			.append(origFN_down).append("\n"); //$NON-NLS-1$
			
		}	
			// Both separator lines start with '$', so the reader consumes them as header lines
			// that match no key.
			header.append("$ ==========================================" + //$NON-NLS-1$
				"===============================\n"+"$\n");		//$NON-NLS-1$ //$NON-NLS-2$
		
		writer.write(header.toString());
		writer.close();
	}
	
	/**
	 * Returns the value of noLanes
	 * @return int
	 */
	public int getNoLanes () {
		return noLanes;
	}
	
	/**
	 * Returns the value of noNodes
	 * @return int
	 */
	public int getNoNodes () {
		return noNodes;
	}
	
	/**
	 * Returns the value of noTSteps
	 * @return int
	 */
	public int getNoTSteps () {
		return noTSteps;
	}
	
	/**
	 * Returns the value of npkm
	 * @return int
	 */
	public int getNpkm () {
		return npkm;
	}
	
	/**
	 * Returns the value of variant
	 * @return int
	 */
	public int getVariant () {
		return variant;
	}
	
	/**
	 * Returns the value of refNode
	 * @return int
	 */
	public int getRefNode () {
		return refNode;
	}
	
	/**
	 * Returns the value of refNode_up
	 * @return int
	 */
	public int getRefNode_up () {
		return refNode_up;
	}
	
	/**
	 * Returns the value of refNode_down
	 * @return int
	 */
	public int getRefNode_down () {
		return refNode_down;
	}
	
	/**
	 * Returns the value of unibid
	 * @return String
	 */
	public String getUnibid () {
		return unibid;
	}
	
	/**
	 * Returns the value of cutRaw
	 * @return String
	 */
	public String getCutRaw () {
		return cutRaw;
	}
	
	/**
	 * Returns the value of origFN
	 * @return String
	 */
	public String getOrigFN () {
		return origFN;
	}

	/**
	 * Returns the value of filename
	 * @return String
	 */
	public String getFilename () {
		return filename;
	}

	/**
	 * @return the validAreaStart
	 */
	public double getValidAreaStart() {
		return validAreaStart;
	}

	/**
	 * @return the validAreaEnd
	 */
	public double getValidAreaEnd() {
		return validAreaEnd;
	}

	/**
	 * @return the npkm_up
	 */
	public int getNpkm_up() {
		return npkm_up;
	}

	/**
	 * @return the npkm_down
	 */
	public int getNpkm_down() {
		return npkm_down;
	}

	/**
	 * @return the noNodes_up
	 */
	public int getNoNodes_up() {
		return noNodes_up;
	}

	/**
	 * @return the noNodes_down
	 */
	public int getNoNodes_down() {
		return noNodes_down;
	}

	/**
	 * @return the origFN_up
	 */
	public String getOrigFN_up() {
		return origFN_up;
	}

	/**
	 * @return the origFN_down
	 */
	public String getOrigFN_down() {
		return origFN_down;
	}

	/**
	 * @return the noLanes_up
	 */
	public int getNoLanes_up() {
		return noLanes_up;
	}

	/**
	 * @return the noLanes_down
	 */
	public int getNoLanes_down() {
		return noLanes_down;
	}

	/**
	 * Sets this objects noLanes
	 * @param v - The value as int 
	 */
	public void setNoLanes (int v) {
		noLanes = v;
	}
	
	/**
	 * Sets this objects noNodes
	 * @param v - The value as int 
	 */
	public void setNoNodes (int v) {
		noNodes = v;
	}
	
	/**
	 * Sets this objects noTSteps
	 * @param v - The value as int 
	 */
	public void setNoTSteps (int v) {
		noTSteps = v;
	}
	
	/**
	 * Sets this objects npkm
	 * @param v - The value as int 
	 */
	public void setNpkm (int v) {
		npkm = v;
	}
	
	/**
	 * Sets this objects variant
	 * @param v - The value as int 
	 */
	public void setVariant (int v) {
		variant = v;
	}
	
	/**
	 * Sets this objects refNode
	 * @param v - The value as int 
	 */
	public void setRefNode (int v) {
		refNode = v;
	}
	
	/**
	 * Sets this objects refNode_up
	 * @param v - The value as int 
	 */
	public void setRefNode_up (int v) {
		refNode_up = v;
	}
		
	/**
	 * Sets this objects refNode_down
	 * @param v - The value as int 
	 */
	public void setRefNode_down (int v) {
		refNode_down = v;
	}
		
	/**
	 * Sets this objects unibid
	 * @param v - The value as String 
	 */
	public void setUnibid (String v) {
		// Must not be given null, because isValid, isComplete and writeHeader call equals() on
		// this value.
		unibid = v;
	}
		
	/**
	 * Sets this objects cutRaw
	 * @param v - The value as String 
	 */
	public void setCutRaw (String v) {
		// Must not be given null, because isComplete and the header check call equals() on this
		// value.
		cutRaw = v;
	}
		
	/**
	 * Sets this objects origFN
	 * @param v - The value as String 
	 */
	public void setOrigFN (String v) {
		origFN = v;
	}
	
	/**
	 * Sets this objects filename
	 * @param v - The value as String 
	 */
	public void setFilename (String v) {
		// writeHeader writes to this path. The String constructor sets it to the file that was
		// read.
		filename = v;
	}

	/**
	 * @param validAreaStart the validAreaStart to set
	 */
	public void setValidAreaStart(double validAreaStart) {
		this.validAreaStart = validAreaStart;
	}

	/**
	 * @param validAreaEnd the validAreaEnd to set
	 */
	public void setValidAreaEnd(double validAreaEnd) {
		this.validAreaEnd = validAreaEnd;
	}

	/**
	 * @param npkm_up the npkm_up to set
	 */
	public void setNpkm_up(int npkm_up) {
		this.npkm_up = npkm_up;
	}

	/**
	 * @param npkm_down the npkm_down to set
	 */
	public void setNpkm_down(int npkm_down) {
		this.npkm_down = npkm_down;
	}

	/**
	 * @param noNodes_up the noNodes_up to set
	 */
	public void setNoNodes_up(int noNodes_up) {
		this.noNodes_up = noNodes_up;
	}

	/**
	 * @param noNodes_down the noNodes_down to set
	 */
	public void setNoNodes_down(int noNodes_down) {
		this.noNodes_down = noNodes_down;
	}

	/**
	 * @param origFN_up the origFN_up to set
	 */
	public void setOrigFN_up(String origFN_up) {
		this.origFN_up = origFN_up;
	}

	/**
	 * @param origFN_down the origFN_down to set
	 */
	public void setOrigFN_down(String origFN_down) {
		this.origFN_down = origFN_down;
	}

	/**
	 * @param noLanes_up the noLanes_up to set
	 */
	public void setNoLanes_up(int noLanes_up) {
		this.noLanes_up = noLanes_up;
	}

	/**
	 * @param noLanes_down the noLanes_down to set
	 */
	public void setNoLanes_down(int noLanes_down) {
		this.noLanes_down = noLanes_down;
	}
	
}
