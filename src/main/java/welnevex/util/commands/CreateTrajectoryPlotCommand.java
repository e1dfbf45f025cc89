package welnevex.util.commands;

import welnevex.data.MovementData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Creates the Gnuplot command file and the Gnuplot data file for creating trajectory plots.
 *
 */
public class CreateTrajectoryPlotCommand extends ScriptCommand {
	private String file;
	private String targetDir;
	private String filenameWithoutExtension;
	private MovementData mvmtData;
	private File dataFile_up, dataFile_down, progFile;

	/**
	 * Constructor.
	 * 
	 * @param mvmtData is the movement data to be used for trajectory plot generation.
	 * @param targetDir is the directory in which the command and data files should be stored.
	 */
	public CreateTrajectoryPlotCommand(MovementData mvmtData, String targetDir) {
        this.mvmtData = mvmtData;
        this.targetDir = targetDir;
        
        filenameWithoutExtension = new String();
        file = mvmtData.getFilename();
    }


	/**
     * Executes the creation of the Gnuplot data and command files.
     */
	public void execute() {
		// The directory and extension are stripped from the movement file name. For example,
		// "run1.mvmt" becomes "plot-trajectory-run1".
		filenameWithoutExtension
		  =	new StringBuffer("plot-trajectory-").append(
        	      file.substring(
        	          (file.lastIndexOf(File.separatorChar) > -1 )
        	            ? file.lastIndexOf(File.separatorChar)+1
        	            : 0,
        	          file.lastIndexOf('.') > file.lastIndexOf(File.separatorChar) ?
        	                  file.lastIndexOf('.')
        	                : file.length()
        	       )
        ).toString();
		dataFile_up = new File((targetDir) + File.separator + filenameWithoutExtension + "_up.data");
		dataFile_down = new File((targetDir) + File.separator + filenameWithoutExtension + "_down.data");
		progFile = new File((targetDir) + File.separator + filenameWithoutExtension + ".gpl");
		
		// If any one of the three output files exists, nothing is written, so a partial earlier
		// set is left as it is.
		if (dataFile_up.exists()) {
            System.out.println("First data file for trajectory plot does already exist!\nSkipping that file...");
			return;
		}

		if (dataFile_down.exists()) {
            System.out.println("Second data file for trajectory plot does already exist!\nSkipping that file...");
			return;
		}
		
		if (progFile.exists()) {
            System.out.println("Command file for trajectory plot does already exist!\nSkipping that file...");
			return;
		}
		
		try {
			makeGNUPlotDataFile();
			makeGNUPlotProg();
		}
		catch (IOException ioExc)
		{
			System.out.println("Error while writing Gnuplot files!\nSkipping that file...");
		}
	}

	/**
     * Create the Gnuplot data file.
     *
     */
	private void makeGNUPlotDataFile() throws IOException {
		StringBuffer buf = new StringBuffer();
		FileWriter writer_up = new FileWriter(dataFile_up);
		FileWriter writer_down = new FileWriter(dataFile_down);

		System.out.println("Writing Gnuplot data file for trajectory plot...");
		
		// First trajectory (up)
		for (int node = 0; node < mvmtData.getNoNodes(); node++) {
			for (int tstep = 0; tstep < mvmtData.getNoTSteps(); tstep++)
			{
				// Steps are half seconds. For example, step 7 gives 3.5 s.
				double timestamp = tstep/2.0; // assuming step lengths of 0.5 s
				// Only upward nodes go to the up file. Downward nodes go to the down file in the
				// second pass.
				if (mvmtData.isActive(node, tstep) && mvmtData._direction[node] == MovementData.DIR_UPWARDS) {
					buf.delete(0,buf.length());
					buf.append(timestamp);
					buf.append("\t");
					buf.append(mvmtData._pos[node][tstep]);
					buf.append("\n");			

					writer_up.write(buf.toString(),0,buf.length());
				}
			} // for tsteps
			
			// A blank line follows every node, even one with no points. Gnuplot then draws each
			// node as a separate line instead of joining consecutive nodes.
			writer_up.write('\n');
		} // for nodes
		writer_up.close();

		// Second trajectory (down)
		for (int node = 0; node < mvmtData.getNoNodes(); node++) {
			for (int tstep = 0; tstep < mvmtData.getNoTSteps(); tstep++) {
				double timestamp = tstep/2.0;       // assuming step lengths of 0.5 s, as conversion from time steps to time
				if (mvmtData.isActive(node, tstep) && mvmtData._direction[node] == MovementData.DIR_DOWNWARDS) {
					buf.delete(0,buf.length());
					buf.append(timestamp);
					buf.append("\t");
					buf.append(mvmtData._pos[node][tstep]);
					buf.append("\n");			

					writer_down.write(buf.toString(),0,buf.length());
				}
			} // for tsteps
			writer_down.write('\n');
		} // for nodes
		writer_down.close();
	}

	/**
     * Create the Gnuplot command file.
     *
     */
	private void makeGNUPlotProg()	throws IOException {
		FileWriter writer = new FileWriter(progFile);
		String buf = new String();

		System.out.println("Writing Gnuplot command file for trajectory plot...");
		
		buf = new StringBuffer("set xlabel \"time [s]\"\nset ylabel \"position [m]\"\n")
	    	.append("set term post eps color \nset out \"")
	    	.append(filenameWithoutExtension)
	    	.append(".eps\"\n")
	    	.append("set key left top\n")
	    	.append("set xrange [0:").append(mvmtData.getNoTSteps()/2).append("]\n")
	    	.append("plot '")
	    	.append(filenameWithoutExtension)
	    	.append("_up.data' t \"\"  w l lt 1 lw 1, '")
	    	.append(filenameWithoutExtension)
	    	.append("_down.data' t \"\"  w l lt -1 lw 1\n").toString();

		writer.write(buf,0,buf.length());
		writer.close();
	}

}
