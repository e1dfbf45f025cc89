package welnevex.util.commands;

import welnevex.data.MovementData;
import welnevex.util.InvalidMvmtDataException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Command for creating a Tcl file containing all movement information
 * from a given highway movement data file.
 * 
 */
public class CreateMvmtTclCommand extends ScriptCommand {

	private String filename;
	private String targetDir;
	private FileWriter writer;
	
	
	/**
	 * Standard constructor; assigns some internal fields to the given values
	 * 
	 * @param filename the path to the movement data file
	 * @param targetDir the directory to save the Tcl file to. If set to '.', the same directory as the original
	 * movement data file is used
	 */
	public CreateMvmtTclCommand(String filename, String targetDir) {
		this.filename = filename;
		this.targetDir = targetDir;
	}
	
	/**
	 * Executes this command; creates the file and writes all necessary nodes information to it.
	 */
	public void execute() {
		// Instantiate MovementData object
		try {
			mvmtData = new MovementData(filename);
		}
		catch (IOException ioExc) {
			System.out.println("Error while creating MovementData object: ");
			ioExc.printStackTrace();
			return;
		}
		catch (InvalidMvmtDataException imdExc) {
			System.out.println("Movement data is invalid for file " + filename + "\n"
					+ "Skipping that file...");
			return;
		}
		// The data must be read before any getter below is called. With targetDir ".", the
		// directory of filename is used.
		mvmtData.readDataFromFile();
		
		// Now create the File object for reading or writing to.
		targetDir = (targetDir.equals("."))
						? new File(filename).getAbsoluteFile().getParent()
						: targetDir;
		// If target directory name doesn't have the "File.separator" char appended,
		// add it in.
		if (!targetDir.endsWith(File.separator)) {
			// The resolved path is stored back in the field, so a later execute reuses it instead
			// of ".".
			targetDir += File.separator;
		}
		
		// **************** Here begins the actual getting of data ****************
		File tclFile = new File(new String(targetDir
							+ filename.substring(filename.lastIndexOf(File.separatorChar) + 1,
								(filename.lastIndexOf('.') > filename.lastIndexOf(File.separatorChar)) ? filename.lastIndexOf('.') : filename.length())
							+ ".tcl"
				));

		// The Tcl file is named after the base name between the last separator and the last '.',
		// if any, e.g. run1.mvmt gives run1.tcl in targetDir. An existing file is never overwritten; the
		// command returns without writing.
		if (tclFile.exists()) {
			System.out.println("Error: Target Tcl file does already exist!\nSkipping "
							+ tclFile.getPath() + "...");
			return;
		}
		
		try {
			// Preparing FileWriter
			writer = new FileWriter(tclFile);
			writer.write("# Number of nodes: "						+	mvmtData.getNoNodes()	+		"\n");
			writer.write("# Number of nodes (up): "					+	mvmtData.getNoNodes_up()	+	"\n");
			writer.write("# Number of nodes (down): "				+	mvmtData.getNoNodes_down()	+	"\n");
			writer.write("# Nodes per km (up): "					+	mvmtData.getNpkm_up()			+	"\n");
			writer.write("# Nodes per km (down): "					+	mvmtData.getNpkm_down()		+	"\n");
			writer.write("# Lanes per direction: "					+	mvmtData.getNoLanes()		+	"\n");
			// Floor plus one, e.g. 1234.7 becomes 1235.0.
			writer.write("# maxXsim: "								+	(Math.floor(mvmtData.getMaxPos())+1)		+	"\n");
			writer.write("# minXsim: "								+	(Math.floor(mvmtData.getMinPos())+1)			+	"\n");
			writer.write("# maxYsim: "								+	mvmtData.getHighwayWidth()	+	"\n\n");
			
			// True once a node has been activated for the first time.
			boolean[] firstActive = new boolean[mvmtData.getNoNodes()];
			
			// True while a previously active node is deactivated.
			boolean[] nodeCurrentlyInactive = new boolean[mvmtData.getNoNodes()];
			
			for (int i=0; i<mvmtData.getNoNodes(); i++) {
				firstActive[i] = false;
				nodeCurrentlyInactive[i] = false;
			}
			
			// Set initial data for all nodes
			for (int node=0; node<mvmtData.getNoNodes(); node++) {
				// Nodes inactive at step 0 are parked at the origin and keep firstActive false, so
				// their first activation goes through case 1 below.
				if (mvmtData.isActive(node, 0)) {
					firstActive[node] = true;
					writer.write("# " + node + " first active at 0.0" + "\n");
					writer.write("$ns_ at 0.0 \"changeActiveState " + node + " 1\"\n");
					writer.write("$node_(" + node + ") set X_ " + mvmtData._pos[node][0] + "\n");
					writer.write("$node_(" + node + ") set Y_ " + mvmtData._lanepos[node][0] + "\n");
					writer.write("$node_(" + node + ") set Z_ " + 0.0 + "\n");					
				}
				else {
					writer.write("$ns_ at 0.0 \"changeActiveState " + node + " 0\"\n");					
					writer.write("$node_(" + node + ") set X_ " + 0.0 + "\n");
					writer.write("$node_(" + node + ") set Y_ " + 0.0 + "\n");
					writer.write("$node_(" + node + ") set Z_ " + 0.0 + "\n");
				}
			}
			
			// The given data is analyzed in the following order when iterating over all nodes of each time step:
			//    a(1) has been activated:	a(0)==0 AND a(1)==1 AND not yet active before
			//    a(1) stays active:		a(1)==1 AND a(2)==1
			//    a(1) deactivated:			otherwise, if the node has been active before
			//    In the first case, set changeActive(1), then set position.
			//    In the second case, reactivate if necessary, then do setdest.
			//    In the third case, set changeActive(0).
			
			// Now we set the movement triggers, one (ns) time step at a time.
			// We only regard half ((n)s) time steps, because (ns-) setdest triggers only occur with step 0.5.
			// In the first (mvmt-node) timestep (denoted by 0), they are not regarded in (ns-) setdest.
			for (int tstep = 1; tstep < mvmtData.getNoTSteps() - 1; tstep++) {
				// Steps run from 1 to getNoTSteps() - 2 because case 2 reads step tstep + 1.
				for (int node = 0; node < mvmtData.getNoNodes(); node++) {
					// 1. a(1) has been activated:	a(0)==0 AND a(1)==1 AND active 
					if (mvmtData.isActive(node, tstep) 
							&& !mvmtData.isActive(node, tstep - 1)
							&& !firstActive[node]) 
					{
						// Case 1 fires at most once per node. A later reactivation goes through
						// case 2 via nodeCurrentlyInactive, provided the node is also active at
						// the following step. Event times are tstep / 2.0, e.g. step 7 gives 3.5
						// s.
						firstActive[node] = true;
						
						writer.write("# " + node + " first active at " + (tstep/2.0) + "\n");
						writer.write("$ns_ at " + (tstep/2.0) + " \"changeActiveState " + node + " 1\"\n");
						writer.write("$node_(" + node + ") set X_ " + mvmtData._pos[node][tstep] + "\n");
						writer.write("$node_(" + node + ") set Y_ " + mvmtData._lanepos[node][tstep] + "\n");
						writer.write("$node_(" + node + ") set Z_ " + "0.000" + "\n");
					}
					// 2. a(1) not deactivated
					else if (mvmtData.isActive(node, tstep) && mvmtData.isActive(node, tstep+1)) {
						// If currently not active, activate
						if (nodeCurrentlyInactive[node]) {
							nodeCurrentlyInactive[node] = false;
							writer.write("$ns_ at " + (tstep/2.0) + " \"changeActiveState " + node + " 1\"\n");
						}
						
						// setdest targets the position of the next step. A move of 10 m along X
						// and 0 m along Y gives a speed of 20 m/s.
						writer.write("$ns_ at " + (tstep/2.0) + " \"$node_(" + node + ") setdest ");
						// Time steps are 0.5 s apart, so the distance per step is doubled
						// to get the speed per second for ns-2
						double speed = 2 * Math.sqrt(
											  Math.pow(mvmtData._pos[node][tstep+1] - mvmtData._pos[node][tstep], 2)
											+ Math.pow(mvmtData._lanepos[node][tstep+1] - mvmtData._lanepos[node][tstep], 2)
										);
						writer.write(
							mvmtData._pos[node][tstep+1] 
							+ " " 
							+ mvmtData._lanepos[node][tstep+1] 
							+ " " 
							+ speed 
							+ "\""
							+ "\n");
					}
					// 3. a(1) has been deactivated:			a(0)==1 AND a(1)==0
					// Activated and currently not inactive...
					else if (firstActive[node] && !nodeCurrentlyInactive[node]) {
						// ...so deactivate.
						nodeCurrentlyInactive[node] = true;
						
						// Written once per inactive period; nodeCurrentlyInactive suppresses
						// repeats until case 2 reactivates the node.
						writer.write("$ns_ at " + (tstep/2.0) + " \"changeActiveState " + node + " 0\"\n");
					}
				}
			}
			
			// That's it.
			writer.flush();
			writer.close();
		}
		catch (IOException ioExc) {
			// A partial file would make later runs skip this one.
			System.out.println("Error while writing " + tclFile.getPath() + ": " + ioExc);
			tclFile.delete();
			return;
		}
	}
	
	private void exit() throws IOException {
		writer.flush();
		writer.close();
	}
}
