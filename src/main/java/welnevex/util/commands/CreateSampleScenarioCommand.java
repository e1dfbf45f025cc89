package welnevex.util.commands;

import welnevex.data.MovementData;
import welnevex.util.RandomVariable;
import welnevex.util.TargetFileExistsException;

import java.io.File;

/**
 * Create a sample scenario containing 246 standing nodes in two directions.
 * <p>
 * This command is intended for cases where no movement file is at hand and
 * a simple sample scenario is to be created to show program functionality.
 * The target file will be called "sample-scenario.txt" by default and will
 * contain 246 nodes. The directionality will be set to bidirectional.
 * 
 */
public class CreateSampleScenarioCommand extends ScriptCommand
{
    private String name;
    private String targetDir;
    private MovementData mvmtData;
    private RandomVariable rv;
    
    private static final int NUMBER_OF_NODES_UP = 123;
    private static final int NUMBER_OF_NODES_DOWN = 123;
    private static final int NUMBER_OF_TIME_STEPS = 2;
    
    /**
     * A null or empty name falls back to sample-scenario.txt inside targetDir.
     */
    public CreateSampleScenarioCommand(String targetDir, String name)
    {
        this.name = name;
        if (name == null || name.equals(""))
        {
            this.name = new String("sample-scenario.txt");
        }
        this.targetDir = targetDir;
        rv = new RandomVariable();
    }
    
    public void execute()
    {
        System.out.println("Creating sample scenario...");
        
        try
        {
            // 246 nodes over 2 time steps; if MovementData cannot be created, the program exits
            // without a message.
            this.mvmtData = new MovementData(NUMBER_OF_NODES_UP + NUMBER_OF_NODES_DOWN,
                NUMBER_OF_TIME_STEPS);
        }
        catch(Exception e)
        {
            System.exit(1);
        }
        
        // create a scenario with standing nodes in two directions,
        // placed in groups of three every 200 m
        for (int tstep=0; tstep < NUMBER_OF_TIME_STEPS; tstep++)
        {
            // filling up the upward lanes 1-3
            for (int node=0; node < NUMBER_OF_NODES_UP; node++)
            {
                mvmtData.setActive(node, tstep);
                mvmtData._accel[node][tstep] = 0;
                // Lanes 1 to 3 in turn; every three nodes share a position, so nodes 0 to 122 sit
                // at 0, 200, ..., 8000 m (122 / 3 = 40).
                mvmtData._lane[node][tstep] = (node % 3) + 1;
                mvmtData._speed[node][tstep] = 0;
                mvmtData._pos[node][tstep] = (double) (node / 3) * 200.0d;
                // Every position goes through rv, whose min and max become the valid area bounds
                // below.
                rv.eval(mvmtData._pos[node][tstep]);    
            }
            
            // filling up the downward lanes 4-6
            for (int node=NUMBER_OF_NODES_UP; node < (NUMBER_OF_NODES_UP + NUMBER_OF_NODES_DOWN); node++)
            {
                mvmtData.setActive(node, tstep);
                mvmtData._accel[node][tstep] = 0;
                mvmtData._lane[node][tstep] = (node % 3) + 4;
                mvmtData._speed[node][tstep] = 0;
                // Node 123 starts at 41 · 200 − 8200 = 0 and node 245 ends at 81 · 200 − 8200 =
                // 8000, so both directions cover the same stretch; 123 % 3 = 0 makes lane 4 come
                // first.
                mvmtData._pos[node][tstep] = (double) (node / 3) * 200.0d - 8200.0d;
                rv.eval(mvmtData._pos[node][tstep]);
            }
        }
        
        // set some parameters that will manipulate the output format
        mvmtData.setFilename(targetDir + File.separatorChar + name);
        mvmtData.setDirections(MovementData.BIDIRECTIONAL);
        mvmtData.setLanesPerDirection(3);
        mvmtData.setValidAreaStart(rv.min);
        mvmtData.setValidAreaEnd(rv.max);
        mvmtData.setNoLanes_down(3);
        mvmtData.setNoLanes_up(3);
        mvmtData.setNoNodes_down(NUMBER_OF_NODES_DOWN);
        mvmtData.setNoNodes_up(NUMBER_OF_NODES_UP);
        
        try
        {
            mvmtData.writeToFile();
        }
        catch (TargetFileExistsException tfeExc)
        {
            // An existing file is left as it is and not overwritten.
            System.out.println("Target file already exists. Writing of sample file is not necessary.");
        }
    }
}
