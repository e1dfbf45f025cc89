package welnevex.util.commands;

import welnevex.data.MovementData;
import welnevex.util.InvalidMvmtDataException;
import welnevex.util.TargetFileExistsException;

import java.io.File;
import java.io.IOException;

/**
 * This {@link welnevex.util.commands.ScriptCommand} performs a "cut command", i.e. a movement data file
 * is cut into smaller files containing just a part of the original data file.
 * 
 */
public class CutCommand extends ScriptCommand {
	/**
	 * Both bounds are inclusive time step indices and must lie in 0..getNoTSteps() with fromTS <=
	 * toTS.
	 */
	private int fromTS = -1; // first time step of cut command
	private int toTS = -1; // last time step of cut command
	private String file; // name of file that should be cut
	private String targetDir; // directory where the cut should be stored
	private boolean savingOK = false; // helper variable to have a flag if cut
										// was saved successfully to file
	private boolean cutLoop = false;
	/**
	 * Reset to 0 for every single cut, so each cut's name suffix starts at 0 again.
	 */
	private int count = 0; // suffix counter for finding an unused target filename
	private int start_ts = -1;
	private int num_cuts = -1;
	private int cut_duration = -1;

	// target MovementData objects holding data read from source
	private MovementData cutData;

	/**
	 * Creates a non-looped cut.
	 * 
	 * @param file
	 *            full or relative path to file that must be cut
	 * @param fromTS
	 *            time step of data file where cut should start
	 * @param toTS
	 *            time step of data file where cut should end
	 * @param targetDir
	 *            full or relative path to directory where resulting cut file
	 *            should be saved
	 */
	public CutCommand(String file, int fromTS, int toTS, String targetDir) {
		this(file, targetDir);
		this.fromTS = fromTS;
		this.toTS = toTS;
	}
	
	protected CutCommand(String file, String targetDir){
		this.file = file;
		this.targetDir = targetDir;
	}

	/**
	 * Creates a looped cut.
	 */
	public CutCommand(String file, int start_ts, int num_cuts, int cut_duration, String targetDir) {
		this(file, targetDir);
		this.start_ts = start_ts;
		this.num_cuts = num_cuts;
		this.cut_duration = cut_duration;
		this.cutLoop = true;
	}

	/**
	 * Executes a cut command that was created with this class.
	 */
	public void execute() {
		// try to read in data
		try {
			mvmtData = new MovementData(file);
		} catch (IOException ioExc) {
			System.out.println("Error while reading file " + file + "!\n" + "Skipping current cut command...");
			return;
		} catch (InvalidMvmtDataException imdExc) {
			System.out.println("File " + file + " is invalid!\n" + "Skipping current cut command...");
			return;
		}

		// Abort if time step parameters are not valid
		if ((!this.cutLoop) && ((fromTS < 0) || (toTS < 0) || ((fromTS > mvmtData.getNoTSteps() || (toTS > mvmtData
		.getNoTSteps())) || (fromTS > toTS)))) {
			System.out.println("Cut error! tStep parameters are invalid:\n"
							+ fromTS + " (from) -> " + toTS + " (to)\n"
							+ "Skipping current cut command...");
			return;
		}

		// Abort if loop parameters are not valid
		if (this.cutLoop && (this.cut_duration < 0 || this.start_ts < 0 || this.num_cuts < 0)) {
			System.out.println("Cut error! Cut loop parameters are invalid\n" + "Skipping current cut command...");
			return;
		}

		// Abort if bidirectional data is given
		if (mvmtData.getDirectionality() == MovementData.BIDIRECTIONAL) {
			System.out.println("Error: Specified scenario is bidirectional. "
					+ "Cuts can only obtained from unidirectional scenarios.\n" + "Skipping that file...");
			return;
		}

		// The data are read only after all checks have passed.
		mvmtData.readDataFromFile();

		if (this.cutLoop) {
			// Consecutive cuts share their boundary step, e.g. start_ts 10, cut_duration 5,
			// num_cuts 3 gives 10-15, 15-20 and 20-25.
			this.fromTS = this.start_ts;
			this.toTS = this.start_ts + this.cut_duration;

			for (int ndx = 0; ndx < this.num_cuts; ndx++) {
				this.performCut(this.fromTS, this.toTS);
				this.fromTS = this.toTS;
				this.toTS += this.cut_duration;
			}
		}

		else {
			this.performCut(this.fromTS, this.toTS);
		}
		// Drop the references so the loaded data can be garbage collected between commands.
		mvmtData = null;
		cutData = null;
	}

	/**
	 * Performs a single cut.
	 * 
	 * @param from time step from where the cut should be done
	 * @param to time step where the cut should end
	 */
	private void performCut(int from, int to) {
		count = 0;
		savingOK = false;

		// do the cut
		System.out.println("--------------------------");
		System.out.println("Executing cut command on " + file + ". Parameter set: fromTS: " + fromTS + ", "
				+ "toTS: " + toTS + ", " + "target directory: " + this.targetDir);
		
		try {
			// A failing cut is skipped, and the loop in execute goes on with the next one.
			cutData = mvmtData.getCut(fromTS, toTS);
		} catch (InvalidMvmtDataException imdExc) {
			System.out.println("Couldn't create cut!\n" + "Skipping...");
			return;
		}

		// try to save cut to specified directory
		if (!targetDir.endsWith(File.separator)) {
			// Changes the field itself, so the separator is appended only once across looped cuts.
			targetDir += File.separator;
		}
		String newFilename = new String(targetDir + "cut-from" + fromTS + "-to-" + toTS + "_tstep-"
				+ cutData.getNoNodes() + "_nodes-" + cutData.getNodesPerKM() + "_npkm-" + cutData.getNoLanes()
				+ "_lpd-");

		// Tries suffixes 0, 1, 2, ... until writeToFile finds no existing file, so existing cuts
		// are never overwritten.
		while (!savingOK) {
			try {
				cutData.setFilename(newFilename + count + ".txt");
				cutData.writeToFile();
				savingOK = true;
			} catch (TargetFileExistsException tfeExc) {
				count++;
			}
		}
	}
}
