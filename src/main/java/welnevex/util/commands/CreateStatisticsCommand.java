package welnevex.util.commands;

import welnevex.data.CalcCTR;
import welnevex.data.MovementData;
import welnevex.util.InvalidMvmtDataException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Commands of calculating various statistical entities from movement files
 * are encapsulated by this class.
 * <p>
 * Any command that needs to read a movement file, and thereby the movement data
 * object will invoke subcommands of this class to calculate all desired statistics.
 * 
 */
public class CreateStatisticsCommand extends ScriptCommand
{
    /**
     * Selectors for generateStats; GEN_ALL queues and writes everything, any other value only its
     * matching part.
     */
    public static final int GEN_ALL = 0;
    public static final int GEN_TRAJECTORY = 1;
    public static final int GEN_NEIGHBOR_HISTOGRAM = 2;
    public static final int GEN_MAX_CTR = 3;
    public static final int GEN_AVERAGE_NODE_DENSITY = 4;
    public static final int GEN_COMM_PARTNER_HISTOGRAM = 5;
    public static final int GEN_TCR = 6;
    public static final int GEN_HULLSIZE_HISTOGRAM = 7;
    public static final int GEN_TCR_GRAPH = 8;
    public static final int GEN_SINGLE_VALUE_STATISTICS = 9;
    
    /**
     * Below this node count the distances are precalculated before the subcommands run.
     */
    public static final int DISTANCE_TABLE_CALCULATION_THRESHOLD = 400;
    
    private String filename;
    private String targetDir;
    private int generateStats;
    private LinkedList cmdList;
    private LinkedList radioRangeList;
    private LinkedList binsizeList;
    private double maxCommDist;
    private File metafile;
    private FileWriter writer;
    private MovementData mvmtData;
    /**
     * A communication partner histogram is built once per radio range and per offset here; e.g. 2
     * radio ranges give 8 commands.
     */
    private int[] timeOffset = { 1, 10, 20, 30 };
    private String scenarioName;
    private boolean appendStatistics;
    
    /**
     * Generate basic statistics from a movement file for
     * multiple values of statistical extrema.
     * @param metafile The target's metafile that will contain all of the statistics
     * @param filename The movement file's filename
     * @param targetDir The target's directory in case images will be created
     * @param generateStats Determines which statistical entity will be generated
     * @param range A list of double values for multiply-valued statistics
     * @param binsizeList A list of double values for multiply-valued binsizes
     * @param maxCommDist A double value signifying the maximum communication distance,
     *        e.g. for a CTR calculation
     * @param scenarioName The name of the original scenario file in case of a trace file
     * @param appendStatistics Indicates whether or not to append the additional statistics
     *        block to the metafile
     */
    public CreateStatisticsCommand(File metafile, String filename, String targetDir,
        int generateStats, LinkedList range, LinkedList binsizeList, double maxCommDist,
        String scenarioName, boolean appendStatistics)
    {
        this.metafile = metafile;
        this.filename = filename;
        this.generateStats = generateStats;
        this.targetDir = targetDir;
        this.radioRangeList = range;
        this.binsizeList = binsizeList;
        this.maxCommDist = maxCommDist;
        this.scenarioName = scenarioName;
        this.appendStatistics = appendStatistics;
        
        cmdList = new LinkedList();
    }
    
    /**
     * Order matters: load the file, queue subcommands, read the data, write and close the header
     * block, then run the subcommands. The neighbor histogram and TCR commands open the same
     * metafile in append mode, so their blocks land after the header.
     */
    public void execute()
    {
        try
        {
            mvmtData = new MovementData(filename);
        }
        catch (IOException ioExc)
        {
            // A file that cannot be read or is invalid only skips this command; later commands
            // still run.
            System.out.println("Error while reading file " + filename + "!" + 
                "\nSkipping current command... [ CreateStatisticsCommand.execute() ]");
            ioExc.printStackTrace();
            return;
        }
        catch (InvalidMvmtDataException imdExc)
        {
            System.out.println("File " + filename + " is invalid!" +
                "\nSkipping current command... [ CreateStatisticsCommand.execute() ]");
            return;
        }

        // queue the subcommands for the requested statistics
        if (generateStats == GEN_TRAJECTORY  ||
            generateStats == GEN_ALL)
            this.cmdList.add(new CreateTrajectoryPlotCommand(mvmtData, targetDir));
            
        // radioRangeList is shared. The neighbor histogram command removes ranges too large for
        // the scenario, and the TCR command queued after it then sees the shortened list.
        if (generateStats == GEN_NEIGHBOR_HISTOGRAM ||
            generateStats == GEN_ALL)
            this.cmdList.add(new CreateNeighborHistogramCommand(mvmtData, metafile, radioRangeList));
        
        if (generateStats == GEN_HULLSIZE_HISTOGRAM ||
            generateStats == GEN_ALL)
            this.cmdList.add(new CreateHullSizeGraph(mvmtData, metafile, radioRangeList));
        
        if (generateStats == GEN_TCR_GRAPH ||
            generateStats == GEN_ALL)
            this.cmdList.add(new CreateTCRGraphCommand(mvmtData, metafile, radioRangeList));
         
        if (generateStats == GEN_COMM_PARTNER_HISTOGRAM ||
            generateStats == GEN_ALL)
        {
            // The radio ranges are read here at queuing time, so these commands get every value
            // given, including ones the neighbor histogram later drops.
            Iterator it = radioRangeList.iterator();
            while (it.hasNext())
            {
                Double rrange = ((Double) it.next());
                
                for (int i = 0; i < timeOffset.length; i++)
                {
                    this.cmdList.add(new CreateCommPartnerHistogram(mvmtData, metafile, binsizeList,
                        rrange.doubleValue(), timeOffset[i], this.maxCommDist));
                }
            }
        }
        
        if (this.mvmtData == null)
            return;
        
        // The queued subcommands already hold mvmtData; they run only after the data has been read
        // in below.
        System.out.println("Evaluating file " +  filename);
        
        // read in total movement data
        this.mvmtData.readDataFromFile();
        
        // save time and resources: if our scenario is sparse enough,
        // calculate distances between all nodes in advance
        if (this.mvmtData.getNoNodes() < DISTANCE_TABLE_CALCULATION_THRESHOLD)
        {
            this.mvmtData.precalculateDistances();
        }
        
        // Open metafile if generation of TRAJECTORY
        // is not requested, since that is the only
        // parameter that does not write statistics
        // to the metafile.
        if (generateStats != GEN_TRAJECTORY)
        {
            // open metafile only if we actually write statistics
            try
            {
                // The writer is closed before any subcommand opens the file.
                this.writer = new FileWriter(this.metafile, true);
                
                StringBuffer buf = new StringBuffer();
                // The buffer is written even if no section below adds to it; e.g. for
                // GEN_NEIGHBOR_HISTOGRAM only these two blank lines go out.
                buf.append("\n\n");
                
                if (generateStats == GEN_SINGLE_VALUE_STATISTICS ||
                    generateStats == GEN_ALL)
                {
                    buf.append("###########################################################\n");   
                    
                    buf.append("# Meta data for scenario file:\n\n");
                    buf.append("orig-filename: ");
                    
                    // fall back to the movement file name if no scenario name is given
                    if (this.scenarioName != null)
                    {
                        buf.append(this.scenarioName);
                    }
                    else
                    {
                        buf.append(this.filename);
                    }
                    
                    buf.append("\n\n");
                    buf.append("# Number of nodes:\n");
                    buf.append("no-nodes: " + this.mvmtData.getNoNodes() + "\n\n");
                    buf.append("# Number of time steps:\n");
                    buf.append("no-tsteps: " + this.mvmtData.getNoTSteps() + "\n\n");
                    buf.append("# Number of populated directions:\n");
                    buf.append("directionality: ");
                    buf.append(((this.mvmtData.getDirectionality() == MovementData.UNIDIRECTIONAL) ?
                        "uni" : "bid") + "\n\n");
                }
                
                // unidirectional scenario
                if (this.mvmtData.getDirectionality() == MovementData.UNIDIRECTIONAL)
                {
                    if (generateStats == GEN_SINGLE_VALUE_STATISTICS ||
                        generateStats == GEN_ALL)
                    {
                        buf.append("# Number of lanes:\n");
                        buf.append("no-lanes: " + this.mvmtData.getNoLanes() + "\n\n");
                        buf.append("# Node density:\n");
                        buf.append("nodes-per-km: " + this.mvmtData.getNodesPerKM() + "\n\n");
                        buf.append("# Length of valid range:\n");
                        buf.append("valid-area-length: " + 15000.0 + "\n\n");
                    }
                }
                else
                {
                    if (generateStats == GEN_SINGLE_VALUE_STATISTICS ||
                        generateStats == GEN_ALL)
                    {
                        buf.append("# Number of nodes in upward direction:\n");
                        buf.append("no-nodes-up: " + this.mvmtData.getNoNodes_up() + "\n\n");
                        buf.append("# Number of nodes in downward direction:\n");
                        buf.append("no-nodes-down: " + this.mvmtData.getNoNodes_down() + "\n\n");
                        buf.append("# Number of lanes in upward direction:\n");
                        buf.append("no-lanes-up: " + this.mvmtData.getNoLanes_up() + "\n\n");
                        buf.append("# Number of lanes in downward directino:\n");
                        buf.append("no-lanes-down: " + this.mvmtData.getNoLanes_down() + "\n\n");
                        buf.append("# Node densitiy on upward lanes:\n");
                        buf.append("npkm-up: " + this.mvmtData.getNpkm_up() + "\n\n");
                        buf.append("# Node density on downward lanes:\n");
                        buf.append("npkm-down: " + this.mvmtData.getNpkm_down() + "\n\n");
                        buf.append("# Valid area start:\n");
                        buf.append("valid-area-start: " + this.mvmtData.getValidAreaStart() + "\n\n");
                        buf.append("# Valid area end:\n");
                        buf.append("valid-area-end: " + this.mvmtData.getValidAreaEnd() + "\n\n");
                        buf.append("# Length of valid range:\n");
                        buf.append("valid-area-length: " + (this.mvmtData.getValidAreaEnd() - this.mvmtData.getValidAreaStart()) + "\n\n");
                        buf.append("# Average number of active nodes in upward direction:\n");
                        buf.append("avg-active-nodes-up: " + this.mvmtData.getAvgNumberOfActiveNodes_up() + "\n\n");
                        buf.append("# Average number of active nodes in downward direction:\n");
                        buf.append("avg-active-nodes-down: " + this.mvmtData.getAvgNumberOfActiveNodes_down() + "\n\n");
                    }
                }
                
                if (generateStats == GEN_MAX_CTR ||
                    generateStats == GEN_ALL)
                {
                    System.out.println("Calculating CTRs...");
                    CalcCTR calcCTR = new CalcCTR(this.mvmtData);
                    
                    // calculate CTRs for all nodes in all timesteps
                    calcCTR.calcAllCTR(false);
                    
                    buf.append("# Maximum CTR:\n");
                    buf.append("max-CTR: " + calcCTR.getExtrema().max + "\n\n");
                }
                
                if (generateStats == GEN_AVERAGE_NODE_DENSITY ||
                    generateStats == GEN_ALL)
                {
                    buf.append("# Average node density per km averaged over all timesteps:\n");
                    buf.append("av-node-dens: " + calculateAverageNodeDensity() + "\n\n");
                }
                
                if (generateStats == GEN_SINGLE_VALUE_STATISTICS ||
                    generateStats == GEN_ALL)
                {
                    buf.append("# Average speed of all nodes:\n");
                    buf.append("av-speed: " + mvmtData.rvRealSpeed.getAverage() / 3.6 + "\n\n");
                    buf.append("# Average number of active nodes:\n");
                    buf.append("avg-active-nodes: " + this.mvmtData.getAvgNumberOfActiveNodes() + "\n\n");
                }
                
                this.writer.write(buf.toString(), 0, buf.length());
                this.writer.flush();
                this.writer.close();
            }
            catch (IOException ioExc)
            {
                System.out.println("An error occurred while creating meta file and writing header!\nBailing out...");
                ioExc.printStackTrace();
                // Any write failure here ends the program.
                System.exit(1);
            }
        }
        
        // run all commands given by the relevant parameter
        while (!cmdList.isEmpty())
        {
            ((ScriptCommand) cmdList.removeFirst()).execute();
                   
            // free the memory of the finished command
            System.gc();
        }
    }
    
    /**
     * Calculate the average node density in a given scenario.
     * @return the node density calculated from the given scenario
     */
    private double calculateAverageNodeDensity()
    {
        // At each time step the active nodes inside the valid range are divided by its width; the
        // mean over all steps times 1000 gives nodes per km. E.g. 40 nodes in an 8000 m range give
        // 0.005, i.e. 5 per km.
        double avNdDens = 0.0d;
        double vrWidth = 0.0d;
        int activeCount;
        
        // bidirectional scenarios have a fixed valid area
        if (mvmtData.getDirectionality() == MovementData.BIDIRECTIONAL)
        {
            vrWidth = mvmtData.getValidAreaEnd() - mvmtData.getValidAreaStart();
        }
        
        System.out.println("Calculating average node density per km...");
        
        for (int tstep=0; tstep < mvmtData.getNoTSteps(); tstep++)
        {
            if (mvmtData.getDirectionality() == MovementData.UNIDIRECTIONAL)
            {
                // we have a unidirectional scenario and thus a valid
                // range that changes with every timestep
                vrWidth = mvmtData.getValidRange(tstep)[0].to - mvmtData.getValidRange(tstep)[0].from;
            }
            
            activeCount = 0;
            
            for (int node=0; node < mvmtData.getNoNodes(); node++)
            {
                if (mvmtData.isActive(node, tstep) && mvmtData.isInValidRange(node, tstep))
                {
                    activeCount++;
                }
            }
            // A step with zero valid width divides by zero and makes the result infinite or NaN.
            avNdDens += (double) activeCount / vrWidth;
        }
        
        return (avNdDens * 1000.0d) / mvmtData.getNoTSteps(); 
    }
}
