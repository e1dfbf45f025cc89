package welnevex.util.commands;

import welnevex.data.MovementData;
import welnevex.util.InvalidMvmtDataException;
import welnevex.util.RandomVariable;
import welnevex.util.TargetFileExistsException;

import java.io.File;
import java.io.IOException;

/** Combine 2 scenarios into 1 big bi-directional scenario file */
public class CombineCommand extends ScriptCommand
{
    private String scen1, scen2;
    private String targetDir;
    private String newFilename;
    private int count = 0;
    private int laneOffset = 0;
    private boolean savingOK = false;
    
    /** Combines two scenarios into a new one
     * 
     * @param scen1 File 1 for combination
     * @param scen2 File 2 for combination
     * @param targetDir Target directory where combined file should be written
     */
    public CombineCommand(String scen1, String scen2, String targetDir)
    {
        this.scen1 = scen1;
        this.scen2 = scen2;
        this.targetDir = targetDir;
    }
    
    /* (non-Javadoc)
     * @see welnevex.util.commands.ScriptCommand#execute()
     */
    public void execute()
    {
        System.out.println("Combining " + scen1 + " and " + scen2 + ".");
        
        /* Initialize two movement data instances */
        MovementData mvmtData_up, mvmtData_down;
        try
        {
            mvmtData_up = new MovementData(scen1);
            mvmtData_down = new MovementData(scen2);
        }
        catch(IOException ioExc)
        {
            System.out.println("Error reading scenario file! [ CombineCommand.execute() ]\n Skipping...");
            return;
        }
        catch(InvalidMvmtDataException imdExc)
        {
            System.out.println("One of the specified scenarios is invalid! [ CombineCommand.execute() ]\n Skipping...");
            return;
        }
        
        if(!mvmtData_up.isValid() || !mvmtData_down.isValid())
        {
            System.out.println("One of the specified scenarios is invalid! [ CombineCommand.execute() ]\n Skipping...");
            return;
        }
        
        /* Are the same amount of lanes covered by our two scenarios? */
        if(mvmtData_up.getNoLanes() != mvmtData_down.getNoLanes())
        {
            System.out.println("Error: the two scenarios to be combined don't have the same" +
                    " amount of lanes per direction! Skipping " + scen1 + " and " + scen2 + "." +
                    " [ CombineCommand.execute() ]");
            return;
        }
        
        System.out.println("Reading in file " + scen1 + ".");
        mvmtData_up.readDataFromFile();
        System.out.println("Reading in file " + scen2 + ".");
        mvmtData_down.readDataFromFile();
        
        /* Are the same amount of timesteps in our two scenario files? */
        if(mvmtData_up.getNoTSteps() != mvmtData_down.getNoTSteps())
        {
            System.out.println("Error: the two scenarios to be combined don't have an equal" +
                " amount of timesteps! Skipping " + scen1 + " and " + scen2 + "." +
                " [ CombineCommand.execute() ]");
            return;	            
        }
        
        /* Initialize our combined new MovementData structure to be the size of all
         * the two data sets together.
         */
        try
        {
            mvmtData = new MovementData(
                mvmtData_up.getNoNodes() + mvmtData_down.getNoNodes(),
                mvmtData_up.getNoTSteps());
        }
        
        /* No errors are expected with the size parameters,
         * so all exceptions are ignored.
         */
        catch(Exception e) {}
        
        /* Construct the startup MovementData structure. We now have our storage
         * initialized to be of a sufficient size and are ready to set and read data.
         */
        
        mvmtData.setDirections(MovementData.BIDIRECTIONAL);
        mvmtData.setRefNodeUp(mvmtData_up.getReferenceNodes()[MovementData.REFERENCE_NODE]);
        mvmtData.setNodesPerKM(0); // this does not make sense if we have more
                                   // than one direction at once
        mvmtData.setLanesPerDirection(mvmtData_up.getNoLanes()); /* FIXME: how to combine
                                   * pseudolanes or lanes/pseudolanes with different widths?
                                   * At the moment, only scenarios with the same amount
                                   * of lanes can be combined. */
        mvmtData.setCutRaw("cut"); // we do not combine 'raw' files
        // The down reference node is shifted by the upstream node count, e.g. 6 up nodes and down
        // reference 2 give 8.
        mvmtData.setRefNodeDown(mvmtData_up.getNoNodes() + mvmtData_down.getReferenceNodes()[MovementData.REFERENCE_NODE]);
        
        int lastTS;
        
        /* Objects to find the positions at the first and last time step
         * and the globally most advanced position. */
        
        /* Use this one also to find the global max/min for x pos. */
        RandomVariable rvLastTimestep = new RandomVariable();
        
        RandomVariable rvFirstTimestep_up = new RandomVariable();
        RandomVariable rvFirstTimestep_down = new RandomVariable();
        
        RandomVariable rvLastTimestep_up = new RandomVariable();
        RandomVariable rvLastTimestep_down = new RandomVariable();
        
        /* Last timestep of the down file ... */
        lastTS = mvmtData_down.getNoTSteps() - 1;
        for(int node = 0; node < mvmtData_down.getNoNodes(); node++)
        {
            if(!mvmtData_down.isActive(node, lastTS))
                continue;
            // Positions are taken only from nodes active at the last step; rvLastTimestep gathers
            // both directions for the common maximum.
            rvLastTimestep.eval(mvmtData_down._pos[node][lastTS]);
            rvLastTimestep_down.eval(mvmtData_down._pos[node][lastTS]);
        }
        
        /* and up ... */
        lastTS = mvmtData_up.getNoTSteps() - 1;
        for(int node = 0; node < mvmtData_up.getNoNodes(); node++)
        {
            if(!mvmtData_up.isActive(node, lastTS))
                continue;
            rvLastTimestep.eval(mvmtData_up._pos[node][lastTS]);
            rvLastTimestep_up.eval(mvmtData_up._pos[node][lastTS]);
        }
        
        /* and the first timestep: down... */
        for(int node = 0; node < mvmtData_down.getNoNodes(); node++)
        {
            if(mvmtData_down.isActive(node, 0))
                rvFirstTimestep_down.eval(mvmtData_down._pos[node][0]);
        }
        
        /* and up... */
        for(int node = 0; node < mvmtData_up.getNoNodes(); node++)
        {
            if(mvmtData_up.isActive(node, 0))
                rvFirstTimestep_up.eval(mvmtData_up._pos[node][0]);
        }

        double mostAdvancedPos_lastTS = rvLastTimestep.max;
        
        laneOffset = (mvmtData_up.getNoLanes()==2 ? 1 : 0);
        
        // The valid area is bounded by the up positions and the mirrored down positions at the
        // first and last step; nodes outside it are dropped per time step below.
        mvmtData.setValidAreaStart(Math.max(rvLastTimestep_up.min,
            	Math.abs(mostAdvancedPos_lastTS - rvFirstTimestep_down.max)));
        
        mvmtData.setValidAreaEnd(Math.min(mostAdvancedPos_lastTS - rvLastTimestep_down.min,
            	rvFirstTimestep_up.max));
        
        /* Store upstream data ... */
        for(int tstep = 0; tstep < mvmtData_up.getNoTSteps(); tstep++)
        {
            for(int node = 0; node < mvmtData_up.getNoNodes(); node++)
            {
                /* Is node active? */
                if(mvmtData_up.isActive(node,tstep))
                {
                    /* Check if nodes are in valid area */
                    if(mvmtData_up._pos[node][tstep] < mvmtData.getValidAreaStart() ||
                            (mvmtData_up._pos[node][tstep] > mvmtData.getValidAreaEnd()))
                    {
                        // Dropped nodes are still tagged with their direction.
                        mvmtData.setInactive(node,tstep);
                        mvmtData._direction[node]=MovementData.DIR_UPWARDS;
                        continue;
                    }
                    mvmtData._pos[node][tstep] = mvmtData_up._pos[node][tstep];
                    mvmtData._speed[node][tstep] = mvmtData_up._speed[node][tstep];
                    mvmtData._accel[node][tstep] = mvmtData_up._accel[node][tstep];
                    mvmtData._lane[node][tstep] = mvmtData_up._lane[node][tstep] +
                        laneOffset;
                    
                    
                    mvmtData.setActive(node,tstep);
                }
                /* If not, mark it as inactive */
                else
                {
                    mvmtData.setInactive(node,tstep);
                    mvmtData._direction[node]=MovementData.DIR_UPWARDS;
                }
                
            }
        }
        
        // Equal to the upstream offset, since differing lane counts were rejected above.
        laneOffset = (mvmtData_down.getNoLanes()==2 ? 1 : 0);    
        
        /* Store downstream data ... */
        for(int tstep = 0; tstep < mvmtData_down.getNoTSteps(); tstep++)
        {
            // Downstream nodes take indices after all upstream nodes, so node n of the down file
            // is stored at n + upstream node count.
            for(int node = mvmtData_up.getNoNodes();
                    node < (mvmtData_up.getNoNodes() + mvmtData_down.getNoNodes());
            	node++)
            {
                /* Is node active? */
                if(mvmtData_down.isActive(node - mvmtData_up.getNoNodes(),
                        tstep))
                {
                    /* Check if nodes are in valid area */
                    if((mostAdvancedPos_lastTS -
                            mvmtData_down._pos[node - mvmtData_up.getNoNodes()][tstep] <
                            mvmtData.getValidAreaStart()) ||
                            (mostAdvancedPos_lastTS -
                                    mvmtData_down._pos[node - mvmtData_up.getNoNodes()][tstep] >
                            		mvmtData.getValidAreaEnd()))
                    {
                        mvmtData.setInactive(node,tstep);
                        mvmtData._direction[node]=MovementData.DIR_DOWNWARDS;
                        continue;
                    }                    
                    // Downstream positions are mirrored against the most advanced last-step
                    // position, e.g. 5000 - 1200 = 3800, so both directions share one axis.
                    mvmtData._pos[node][tstep] = mostAdvancedPos_lastTS -
                        mvmtData_down._pos[node - mvmtData_up.getNoNodes()][tstep];
                    mvmtData._speed[node][tstep] = mvmtData_down._speed[node -
                                    mvmtData_up.getNoNodes()][tstep];
                    mvmtData._accel[node][tstep] = mvmtData_down._accel[node -
                                    mvmtData_up.getNoNodes()][tstep];
                    /* mirror the downstream lanes */
                    mvmtData._lane[node][tstep] = 7 - mvmtData_down._lane[node -
                    			mvmtData_up.getNoNodes()][tstep] - laneOffset;
                    mvmtData.setActive(node,tstep);
                }
                /* If not, mark it as inactive */
                else
                {
                    mvmtData.setInactive(node,tstep);
                    mvmtData._direction[node]=MovementData.DIR_DOWNWARDS;
                }
            }
        }
        
        /* and some further numbers */                
        mvmtData.setNoNodes_up(mvmtData_up.getNoNodes());
        mvmtData.setNoNodes_down(mvmtData_down.getNoNodes());
        mvmtData.setNoLanes_up(mvmtData_up.getNoLanes());
        mvmtData.setNoLanes_down(mvmtData_down.getNoLanes());
        mvmtData.setNpkm_up(mvmtData_up.getNodesPerKM());
        mvmtData.setNpkm_down(mvmtData_down.getNodesPerKM());
        mvmtData.setOrigFN_up(mvmtData_up.getFilename());
        mvmtData.setOrigFN_down(mvmtData_down.getFilename());

        /* Add separator */
        if(!targetDir.endsWith(File.separator))
            targetDir += File.separator;
        // The node count must be recalculated before it is used in the filename.
        mvmtData.recalculateNumberOfNodes();
        
        /* Initialize filename (and path) to be appended by number and extension.
         * Naming scheme example:
         * combined-12_nodes-1860_tsteps-1_20_npkm-3_lpd-0.txt
         */
        newFilename = targetDir + new String("combined-" +
            mvmtData.getNoNodes() + "_nodes-" +
            mvmtData.getNoTSteps() + "_tsteps-" +
            mvmtData.getNpkm_up() + "_" +
            mvmtData.getNpkm_down() + "_npkm-" +
            mvmtData.getNoLanes() + "_lpd-");
        
        /* try the variant numbers until a free filename is found ... */
        while(!savingOK)
        {
            try
            {
                // Counting starts at the current value of the count field and goes up by one after
                // each TargetFileExistsException until a write succeeds.
                mvmtData.setFilename(newFilename + count + ".txt");
                mvmtData.writeToFile();
                savingOK = true;
            }
            catch(TargetFileExistsException tfeExc) { count++; }
        }
        
        /* release our data structure for the garbage collector */
        mvmtData = null;
    }
}
