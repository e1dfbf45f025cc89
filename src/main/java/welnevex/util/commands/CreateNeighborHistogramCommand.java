package welnevex.util.commands;

import welnevex.data.MovementData;
import welnevex.util.DoubleRange;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Create a histogram of the number of neighbors over the scenario.
 */
public class CreateNeighborHistogramCommand extends ScriptCommand
{
    private FileWriter writer;
    private MovementData mvmtData;
    private LinkedList histList_oncoming;
    private LinkedList histList_exclOnc;
    private int noNeighbors_oncoming;
    private int noNeighbors_exclOnc;
    private File metafile;
    private LinkedList radioRangeList;
    private double average = 0.0d;
    private double variance;
    private double sum = 0.0d;
    
    /**
     * rrList is kept by reference, not copied; execute() removes ranges that are too large from
     * it, so the caller's list shrinks too.
     */
    public CreateNeighborHistogramCommand(MovementData mvmtData, File metafile, LinkedList rrList)
    {
        radioRangeList = rrList;
        histList_oncoming = new LinkedList();
        histList_exclOnc = new LinkedList();
        this.metafile = metafile;
        this.mvmtData = mvmtData;
    }
    
    /**
     * Appends one block per remaining radio range to the metafile. A sample is one active node at
     * one time step, counted only when it lies inside the valid range shrunk by the radio range at
     * both ends.
     */
    public void execute()
    {
        // open metafile
        try
        {
            // Opened in append mode so that earlier content of the metafile is kept; any failure
            // here ends the whole program.
            writer = new FileWriter(metafile, true);
        }
        catch (IOException ioExc)
        {
            System.out.println("An error occurred while trying to open metafile!" +
                "\nBailing out...");
            System.exit(1);
        }
        
        // Held as a one-element array so that the unidirectional case can replace it with
        // getValidRange(tstep) at each step; in a bidirectional scenario it stays fixed at the
        // valid area.
        DoubleRange[] vRange = new DoubleRange[1];  // valid range of all vehicles
        vRange[0] = new DoubleRange();
        vRange[0].from = mvmtData.getValidAreaStart();
        vRange[0].to = mvmtData.getValidAreaEnd();
        
        // go through all different radio range values given by user
        for (int i=0; i < radioRangeList.size(); i++)
        {
            // set current radio range for the single histogram generation
            mvmtData.setRadioRange(((Double) radioRangeList.get(i)).doubleValue());
            
            // in a bidirectional scenario the valid area shrunk by the radio
            // range on both sides must not be empty, otherwise skip this range
            if ((mvmtData.getDirectionality() == MovementData.BIDIRECTIONAL) &&
                (vRange[0].from + mvmtData.getRadioRange() >= 
                 vRange[0].to   - mvmtData.getRadioRange()))
            {
                System.out.println("Radio range (" + radioRangeList.get(i) +
                    " m) is too large for current scenario. " +
                    "Skipping that range.");
                // Removing the entry, and stepping i back so the next value, now at i, is not
                // skipped, keeps radioRangeList index-aligned with histList_oncoming and
                // histList_exclOnc, which the writing loop relies on.
                radioRangeList.remove(i);
                i--;
                continue;
            }
            
            System.out.println("Calculating histogram of number of neighbors " +
                "for a radio range of " + radioRangeList.get(i) + " meters.");
                
            // create (number of neighbor) histograms for every radio range value
            TreeMap histogram_oncoming = new TreeMap();
            TreeMap histogram_exclOnc = new TreeMap();
            // Both maps are added for every kept range, even though histogram_exclOnc stays empty
            // in a unidirectional scenario, so that index i matches in all three lists.
            histList_oncoming.add(histogram_oncoming);
            histList_exclOnc.add(histogram_exclOnc);
            
            for (int node=0; node < mvmtData.getNoNodes(); node++)
            {
                // at every timestep for every node fill the number of neighbors in 
                // the tree map. If the number of neighbors is already contained in
                // a tree map key then only increase the number of occurrences 
                for (int tstep=0; tstep < mvmtData.getNoTSteps(); tstep++)
                {
                    // in a unidirectional scenario we must check everything
                    // in the current valid range for every timestep
                    if (mvmtData.getDirectionality() == MovementData.UNIDIRECTIONAL)
                    {
                        // No range is skipped in a unidirectional scenario; a radio range wider
                        // than half the valid range just leaves no node counted at that step.
                        vRange = mvmtData.getValidRange(tstep);
                    }
                    
                    // The bounds are strict, so a node exactly one radio range from an edge is not
                    // counted.
                    if (mvmtData.isActive(node, tstep) &&
                        mvmtData._pos[node][tstep] > (vRange[0].from + mvmtData.getRadioRange()) &&
                        mvmtData._pos[node][tstep] < (vRange[0].to   - mvmtData.getRadioRange()))
                    {
                        // get number of neighbors for current node 
                        noNeighbors_oncoming = mvmtData.getNoNeighbors(node, tstep, true);
                        noNeighbors_exclOnc = mvmtData.getNoNeighbors(node, tstep, false);
                        
                        // add number to the tree map list
                        if (histogram_oncoming.containsKey(new Integer(noNeighbors_oncoming)) == true)
                        {
                            // number of neighbors is already contained in map,
                            // retrieve how often it was contained and increase
                            // number of occurrences
                            int count = ((Integer) histogram_oncoming.get(new Integer(noNeighbors_oncoming))).intValue(); 
                            histogram_oncoming.put(new Integer(noNeighbors_oncoming), new Integer(++count));
                        }
                        else
                        {
                            // number of neighbors not contained, put in map and
                            // set number of occurrences to 1
                            histogram_oncoming.put(new Integer(noNeighbors_oncoming), new Integer(1));
                        }
                        
                        // bidirectional scenario
                        if (mvmtData.getDirectionality() == MovementData.BIDIRECTIONAL)
                        {
                            if (histogram_exclOnc.containsKey(new Integer(noNeighbors_exclOnc)))
                            {
                                int count = ((Integer) histogram_exclOnc.get(new Integer(noNeighbors_exclOnc))).intValue();
                                histogram_exclOnc.put(new Integer(noNeighbors_exclOnc), new Integer(++count));
                            }
                            else
                            {
                                histogram_exclOnc.put(new Integer(noNeighbors_exclOnc), new Integer(1));
                            }
                        }
                    }    
                }
            }
        }
        
        // save histograms to metafile
        try
        {
            System.out.println("Flushing neighbor histograms to metafile.\n");
            
            // saving for all radio range values
            for (int i=0; i < radioRangeList.size(); i++)
            {
                TreeMap histogram_oncoming = (TreeMap) histList_oncoming.get(i);
                TreeMap histogram_exclOnc = (TreeMap) histList_exclOnc.get(i);
                StringBuffer buf = new StringBuffer();
                
                buf.append("###########################################################\n");
                buf.append("# Histogram of number of neighbors for a radio\n");
                buf.append("# range of " + radioRangeList.get(i) + " meters.\n\n");
                buf.append("# Histogram where oncoming traffic is taken into account (if any):\n");
                
                // writing the histogram where oncoming traffic
                // is taken into account
                writer.write(buf.toString(), 0, buf.length());
                
                // reset accumulators
                average = 0.0d;
                sum = 0.0d;
                variance = 0.0d;
                
                // Each line gives a neighbor count and its occurrences per time step; e.g. a count
                // seen 3 times over 2 time steps is written as 1.5.
                for (Iterator it=histogram_oncoming.entrySet().iterator(); it.hasNext(); )
                {
                    buf.delete(0, buf.length());
                    Map.Entry entry = (Map.Entry) it.next();
                    int count = ((Integer) entry.getValue()).intValue();
                    Integer key = (Integer) entry.getKey();
                    buf.append("neighhist-oncoming-rr-" + radioRangeList.get(i) + "\t" + key);
                    
                    // occurrences per time step
                    buf.append("\t" + new Double(((double) count) / mvmtData.getNoTSteps()) + "\n");
                    writer.write(buf.toString(), 0, buf.length());
                    
                    // here we calculate the average number of neighbors
                    // also called the expectation: mean = sum_i x_i * p_i
                    average += (double) ((key.intValue() * count)) / mvmtData.getNoTSteps();
                    // Dividing by the sum of the per-step values turns this into a weighted mean;
                    // e.g. counts {2: 3, 4: 1} over 2 steps give average (3 + 2) / (1.5 + 0.5) =
                    // 2.5.
                    sum += (double) count / mvmtData.getNoTSteps();
                }
                
                // normalize by the sum over all entries
                average /= sum;
                
                for (Iterator it=histogram_oncoming.entrySet().iterator(); it.hasNext(); )
                {
                    Map.Entry entry = (Map.Entry) it.next();
                    int count = ((Integer) entry.getValue()).intValue();
                    Integer key = (Integer) entry.getKey();
                    // This is the variance around the mean from the first pass, weighted the same
                    // way; for the example above ((0.5² · 3 + 1.5² · 1) / 2) / 2 = 0.75. If no
                    // sample was counted, sum is 0 and both values come out as NaN.
                    variance += (average - key.intValue())*(average - key.intValue()) * count / mvmtData.getNoTSteps();
                }
                
                variance /= sum;
                
                // append average and variance to metafile
                buf.delete(0, buf.length());
                buf.append("\n# Average:\n" + "neighhist-oncoming-rr-" + radioRangeList.get(i) + "-avg");
                buf.append("\t" + average + "\n");
                writer.write(buf.toString(), 0, buf.length());
                
                buf.delete(0, buf.length());
                buf.append("\n# Variance:\n" + "neighhist-oncoming-rr-" + radioRangeList.get(i) + "-var");
                buf.append("\t" + variance + "\n");
                writer.write(buf.toString(), 0, buf.length());
                
                // new vars for next run
                average = 0.0d;
                // These are fields, so they are cleared again before the excluded-oncoming pass
                // reuses them.
                sum = 0.0d;
                variance = 0.0d;
                
                // prepare buf for next append
                buf.delete(0, buf.length());
                
                // in a bidirectional scenario also write the histogram without oncoming traffic
                if (mvmtData.getDirectionality() == MovementData.BIDIRECTIONAL)
                {
                    buf.append("\n# Histogram where oncoming traffic is excluded:\n");
                    writer.write(buf.toString(), 0, buf.length());
                    
                    for (Iterator it=histogram_exclOnc.entrySet().iterator(); it.hasNext(); )
                    {
                        buf.delete(0, buf.length());
                        Map.Entry entry = (Map.Entry) it.next();
                        int count = ((Integer) entry.getValue()).intValue();
                        Integer key = (Integer) entry.getKey();
                        // The wo-oncoming prefix keeps these labels apart from the oncoming ones
                        // in the same block.
                        buf.append("neighhist-wo-oncoming-rr-" + radioRangeList.get(i) + "\t");
                        buf.append(key + "\t" + new Double(((double) count) / mvmtData.getNoTSteps()) + "\n");
                        writer.write(buf.toString(), 0, buf.length());
                        
                        // here we calculate the average number of neighbors
                        // also called the expectation: mean = sum_i x_i * p_i
                        average += (double) ((key.intValue() * count)) / mvmtData.getNoTSteps();
                        
                        // sum over all entries, used for normalization
                        sum += (double) count / mvmtData.getNoTSteps();
                    }
                    
                    // normalize by the sum over all entries
                    average /= sum;
                    
                    for (Iterator it=histogram_exclOnc.entrySet().iterator(); it.hasNext(); )
                    {
                        Map.Entry entry = (Map.Entry) it.next();
                        int count = ((Integer) entry.getValue()).intValue();
                        Integer key = (Integer) entry.getKey();
                        variance += (average - key.intValue())*(average - key.intValue()) * count / mvmtData.getNoTSteps();
                    }
                    
                    // get the right variance out
                    variance /= sum;
                    
                    // append average and variance data to metafile
                    buf.delete(0, buf.length());
                    buf.append("\n# Average:\n" + "neighhist-wo-oncoming-rr-" + radioRangeList.get(i) + "-avg");
                    buf.append("\t" + average + "\n");
                    writer.write(buf.toString(), 0, buf.length());
                    
                    buf.delete(0, buf.length());
                    buf.append("\n# Variance:\n" + "neighhist-wo-oncoming-rr-" + radioRangeList.get(i) + "-var");
                    buf.append("\t" + variance + "\n");
                    writer.write(buf.toString(), 0, buf.length());
                }
                
                writer.write("\n", 0, 1);
            }
            
            // Closed once after all ranges; an exception in any write skips this and ends the
            // program.
            writer.close();
        }
        catch (IOException ioExc)
        {
            System.out.println("Error while writing data to metafile!" +
                "\nBailing out...");
            System.exit(1);
        }
    }

}
