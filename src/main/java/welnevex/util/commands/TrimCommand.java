package welnevex.util.commands;

import welnevex.data.MovementData;
import welnevex.util.InvalidMvmtDataException;
import welnevex.util.TargetFileExistsException;

import java.io.File;
import java.io.IOException;

/**
 * This implementation of {@link welnevex.util.commands.ScriptCommand} removes
 * unused lane data of a movement data scenario and writes the "cleaned"
 * scenario to a file with similar parameters as the original file, but prefixed
 * with "trimmed". The class uses
 * 
 * <ul>
 * <li>{@link MovementData#trim()} to create a trimmed <code>MovementData</code>
 * objects based on the loaded scenario, and</li>
 * <li>{@link MovementData#writeToFile()} to save it as a file</li>
 * </ul>
 * 
 */
public class TrimCommand extends ScriptCommand{
	/**
	 * Directory where trimmed data should be saved.
	 */
    String targetDir;
    
    /**
     * Name (path) of the data scenario file that must be trimmed.
     */
    String file;

    /**
     * Creates a new Command for trimming a data scenario.
     * 
     * @param file full (or relative) path to data scenario to be trimmed
     * @param targetDir target directory for trimmed data
     */
    public TrimCommand(String file, String targetDir) {
    	this.targetDir = targetDir;
    	this.file = file;
    }

    /**
     * Performs the trimming operation as described for the {@link TrimCommand}.
     */
    @Override
	public void execute() {
		MovementData trimmedData;

		// try to read in data
		try {
			this.mvmtData = new MovementData(file);
		}

		catch (IOException ioExc) {
			System.out.println("Error while reading file " + file + "!\n"
					+ "Skipping current trim command...");
			return;
		}

		catch (InvalidMvmtDataException imdExc) {
			System.out.println("File " + file + "is invalid!\n"
					+ "Skipping current trim command...");
			return;
		}
		
		// Abort, if bi-directional data file
		if(this.mvmtData.getDirectionality() == MovementData.BIDIRECTIONAL){
			System.out.println("Error: specified file is bidirectional. Only unidirectional data sets can be trimmed!\n" +
					"Skipping that file...");
			return;
		}

		// Set filename as "trimmed-<filename>"
		if(!targetDir.endsWith(File.separator)) this.targetDir += File.separator;  // Add path separator
		// Keeps only the name after the last separator, e.g. "data/run1.txt" with targetDir "out/"
		// gives "out/trimmed-run1.txt". With no separator, lastIndexOf gives -1, so the whole name
		// is kept.
		file = this.targetDir + "trimmed-" 
			+ file.substring(file.lastIndexOf(File.separatorChar)+1);
		
		// Checked before the data are read, so a file that would be skipped costs no read.
		File trimmedFile = new File(file);
		if(trimmedFile.exists()){
			System.out.println("Target file for trimmed data already exists! Overwriting not allowed.\n" +
							"Skipping...");
			return;
		}
		
		mvmtData.readDataFromFile();
		
		try {
			trimmedData = mvmtData.trim();
		} catch (InvalidMvmtDataException imdExc) {
			System.out.println("Couldn't trim file " + file + "!\n"
					+ "Skipping current trim command...");
			return;
		}
		trimmedData.setFilename(file);
		// The source path is taken from mvmtData because the field file now holds the target path.
		trimmedData.setOrigFN(mvmtData.getFilename());
		
		try {
			// The empty catch relies on the existence check above.
			trimmedData.writeToFile();
		} catch (TargetFileExistsException tfeExc) {
			// existence of the target file was already checked above
		}
		
		// Drop the reference so the loaded data can be garbage collected.
		mvmtData = null;
	}

}
