package welnevex.util.commands;

import welnevex.data.MovementData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Create a graph of the topological change rate over all time steps
 */
public class CreateTCRGraphCommand extends ScriptCommand
{
    private MovementData mvmtData;
    private File metafile;
    private FileWriter writer;
    private double avgTCR;
    private double radioRange;
    private LinkedList radioRangeList;
    
    private int linkChangeCount = 0;
    /**
     * linkMatrix[t][k] is true when pair k is connected at step t; pairs are packed as a lower
     * triangle without the diagonal.
     */
    private boolean [][]linkMatrix;
    
    public CreateTCRGraphCommand(MovementData mvmtData, File metafile, LinkedList rrList)
    {
        this.mvmtData = mvmtData;
        this.metafile = metafile;
        radioRangeList = rrList;
        avgTCR = 0.0;
    }
    
    /**
     * There is one row per time step with N · (N − 1) / 2 pair entries, e.g. 4 nodes give 6. It is
     * allocated once and overwritten for each radio range, and its size grows with time steps
     * times the square of the node count.
     */
    public void execute()
    {
        // create adjacency matrix at every time step
        linkMatrix = new boolean[mvmtData.getNoTSteps()]
            [mvmtData.getNoNodes() * (mvmtData.getNoNodes() - 1) / 2];
        
        // open the metafile once for all radio ranges
        try
        {
            writer = new FileWriter(metafile, true);
        }
        catch (IOException ioExc)
        {
            System.out.println("An error occurred while trying to open metafile!" +
                "\nBailing out...");
            System.exit(1); 
        }
        
        // for all requested radio ranges
        Iterator it = radioRangeList.iterator();
        while (it.hasNext())
        {
            StringBuffer buf = new StringBuffer();
            radioRange = ((Double) it.next()).doubleValue();
            mvmtData.setRadioRange(radioRange);
            
            System.out.println("Calculating TCR graph for radio range " + radioRange + " m...");
            
            linkChangeCount = 0;
            avgTCR = 0.0;
            
            // for every timestep in current data run
            for (int tstep=0; tstep < mvmtData.getNoTSteps(); tstep++)
            {
                // at every timestep we generate a new adjacency matrix
                // of every node in the vicinity and fill it in the link matrix
                for (int node1=0; node1 < mvmtData.getNoNodes(); node1++)
                {
                    // The node1 != node2 condition ends the loop at node2 == node1, so node2 runs
                    // from 0 to node1 − 1 and each slot is filled once; node1 = 3 uses slots 3, 4
                    // and 5.
                    for (int node2=0; node2 < mvmtData.getNoNodes() && node1 != node2; node2++)
                    {
                        // store whether the pair is connected; only pairs with
                        // node2 < node1 are visited, so each pair is stored once
                        linkMatrix[tstep][node1 * (node1 - 1)/2 + node2] = mvmtData.areNeighbors(node1, node2, tstep);
                    }
                }
            }
            
            buf.append("###########################################################\n");
            buf.append("# Graph for the topological change rate with radio range " +
                radioRange + "\n\n");
            
            // now we compare two timesteps and count the differences in each entry
            for (int t=0; t < linkMatrix.length - 1; t++)
            {
                linkChangeCount = 0;
                for (int n=0; n < linkMatrix[t].length; n++)
                {
                    // This counts pairs whose link state differs between t and t + 1, so links
                    // made or broken; one value is written per step from 0 to T − 2.
                    linkChangeCount += linkMatrix[t][n] == linkMatrix[t+1][n] ? 0 : 1;
                }
                
                buf.append("tcr-ts-" + t + "-rr-" + radioRange + "\t" + linkChangeCount + "\n");
                avgTCR += (double) linkChangeCount;
            }
            
            buf.append("\n# Average TCR:\navgTCR-rr-" + radioRange + "\t" + (avgTCR / (linkMatrix.length - 1)) + "\n\n");
            
            try
            {
                writer.write(buf.toString(), 0, buf.length());
            }
            catch (IOException ioExc)
            {
                System.out.println("Error while writing data to metafile!" +
                    "\nBailing out...");
                System.exit(1);
            }
        }
        
        try
        {
            // Closed after all radio ranges; a write failure exits before reaching this.
            writer.close();
        }
        catch (IOException ioExc)
        {
            System.out.println("Error while closing metafile!" +
                "\nBailing out...");
            System.exit(1);
        }
    }
    
}
