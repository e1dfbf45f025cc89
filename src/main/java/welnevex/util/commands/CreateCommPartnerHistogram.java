package welnevex.util.commands;

import welnevex.data.MovementData;
import welnevex.data.TransitiveHull;
import welnevex.util.DoubleRange;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

/** Analyzes a scenario file for the number of
 *  communication partners per node. */
public class CreateCommPartnerHistogram extends ScriptCommand
{
    private MovementData mvmtData;
    private File metafile;
    private LinkedList binsizeList;
    private double radioRange;
    private LinkedList histList_oncoming, histList_exclOnc;
    private FileWriter writer;
    private double maxCommDist;
    private int timeOffset;
    private static final boolean INCLUDE_ONCOMING_TRAFFIC = true;
    private static final boolean EXCLUDE_ONCOMING_TRAFFIC = false;
    
    /** Creates a new command writing the histograms showing
     *  the number of communication partners.
     *  
     * @param mvmtData The scenario to be analyzed
     * @param metafile The metafile the histograms are appended to
     * @param binsizeList List of bin sizes (Double)
     * @param radioRange Custom radio range to use
     * @param timeOffset Time distance between the source and target
     * @param maxCommDist Maximum distance between source and target (negative: whole position range) */
    
	public CreateCommPartnerHistogram(MovementData mvmtData, File metafile,
	        LinkedList binsizeList, double radioRange, int timeOffset,
	        double maxCommDist)
	{
	    this.mvmtData = mvmtData;
	    this.metafile = metafile;
	    this.binsizeList = binsizeList;
	    this.radioRange = radioRange;
	    histList_exclOnc = new LinkedList();
	    histList_oncoming = new LinkedList();
	    this.maxCommDist = maxCommDist;
	    this.timeOffset = timeOffset;
	}
	
	/* (non-Javadoc)
	 * @see welnevex.util.commands.ScriptCommand#execute()
	 */
	public void execute()
	{
	    /* if desired, use the whole position range of the scenario
	     * to calculate the number of communication partners.
	     */
	    if(maxCommDist < 0)
	        maxCommDist = mvmtData.getMaxPos() - mvmtData.getMinPos();
	    
	    System.out.println("Calculating histograms with the number of communication " +
	        	"partners. [bin size: " + binsizeList.toString() + ", radio range: " +
	        	radioRange + ", time offset: " + timeOffset + "]");
	    
        try
        {
            writer = new FileWriter(metafile,true);
        }
        catch(IOException ioExc)
        {
            System.out.println("An error occurred while trying to open metafile!\n" +
                	"Bailing out...");
            // Failing to open the metafile ends the whole program, not just this command.
            System.exit(1);	            
        }
	    
	    
		/* Set the radio range to use */
	 	mvmtData.setRadioRange(radioRange);
	    
	 	/* Which valid position area to use? */
	 	DoubleRange vRange[] = new DoubleRange[1];
	 	vRange[0] = new DoubleRange();
	 	vRange[0].from = mvmtData.getValidAreaStart();
	 	vRange[0].to = mvmtData.getValidAreaEnd();
	 	
	 	// One histogram per bin size; the lists share indexes with binsizeList.
	 	for(int i = 0; i < binsizeList.size(); i++)
	 	{
	 	    histList_oncoming.add(new TreeMap());
	 	    histList_exclOnc.add(new TreeMap());
	 	}
	    
		/* Initialize our hull calculation engine */
	 
	 	TransitiveHull hull = new TransitiveHull(mvmtData, timeOffset);
        
	 	/* Go over all scenario time steps. */

	 	for(int tstep = 0; tstep < mvmtData.getNoTSteps() - timeOffset + 1; tstep++)
	 	{
	 	    // Progress output counts down the remaining time steps.
	 	    System.out.print(mvmtData.getNoTSteps() - tstep +
	        	" ");
	 	    
	 	    /* Uni-directional scenarios use the valid range
	 	     * of the current time step.
	 	     */
	 	    
	 	    if(mvmtData.getDirectionality() == MovementData.UNIDIRECTIONAL)
	 	        vRange = mvmtData.getValidRange(tstep);
	 	    
		 	/* Parse all nodes */
	 	    
		 	for(int node = 0; node < mvmtData.getNoNodes(); node++)
		 	{
		 		/* Node active at this time step? */
		 		if(!mvmtData.isActive(node,tstep))
		 			continue;

		 		/* Calculate the hull for this node */
		 		hull.calculateTransitiveHull(node,tstep, tstep+timeOffset,
		 		    vRange[0].from, vRange[0].to);
		 		
			 	    /* For all bins.. */
			 	    
			 	    for(int i = 0; i < binsizeList.size(); i++)
			 	    {
			 	        double currentBinsize = ((Double)binsizeList.get(i)).doubleValue();
			 	        TreeMap histogram_oncoming = (TreeMap)histList_oncoming.get(i);
			 	        TreeMap histogram_exclOnc = (TreeMap)histList_exclOnc.get(i);
			 	        
			 	        /* Calculate the number of communication partners per node in a binned fashion */
			 	        for(double bin = 0; bin < maxCommDist; bin += currentBinsize)
			 	        {
                            /* Adjust the size of the last bin */			 	            
			 	            if(bin + currentBinsize > maxCommDist)
			 	                currentBinsize = maxCommDist - bin;
			 	            
				 	        int noCommPartners_oncoming =
				 	            hull.getNoCommPartnersInRange(bin, currentBinsize,
				 	                INCLUDE_ONCOMING_TRAFFIC);
				 	        
				 	        /* Don't even try to exclude oncoming traffic if there's
				 	         * no opposing direction of traffic in the first place.
				 	         */
				 	        int noCommPartners_exclOnc;
				 	        // Without a second direction the excluding count stays 0, so the break
				 	        // below depends only on the oncoming count.
				 	        if(mvmtData.getDirectionality() == MovementData.BIDIRECTIONAL)
				 	            noCommPartners_exclOnc =
				 	                hull.getNoCommPartnersInRange(bin, currentBinsize,
				 	                EXCLUDE_ONCOMING_TRAFFIC);
				 	        else
				 	            noCommPartners_exclOnc = 0;				 	        
				 	        
				 	        /* No partners in this bin, skip the remaining bins */
				 	        if(noCommPartners_exclOnc == 0 && noCommPartners_oncoming == 0)
				 	            break;
				 	        
			 	            /* Update the histogram as well... */
			 		    	if(noCommPartners_oncoming > 0)
			 		    	{
			 		    		// Counts add up over all nodes and time steps for the same bin
			 		    		// edge.
			 		    		if(histogram_oncoming.containsKey(
			 		    			new Double(bin+currentBinsize)))
			 		    		{
			 		    			int count = ((Integer)histogram_oncoming.get(
					 	        	    new Double(bin+currentBinsize)));
			 		    			count += noCommPartners_oncoming;
			 		    			histogram_oncoming.put(new Double(bin+currentBinsize),
					 	        	    new Integer(count));
			 		    		}
			 		    		else
			 		    		{
				 			    	histogram_oncoming.put(new Double(bin+currentBinsize),
				 	        	    	new Integer(noCommPartners_oncoming));
			 		    		}
			 		    	}
			 		    	
			 		    	/* Only do this if there is more than one direction and
			 		    	 * there is actually traffic in the other direction
			 		    	 */
			 		    	if(mvmtData.getDirectionality() == MovementData.BIDIRECTIONAL && noCommPartners_exclOnc > 0)
			 		    	{
			 		    		if(histogram_exclOnc.containsKey(
			 		    			new Double(bin+currentBinsize)))
			 		    		{
			 		    			int count = ((Integer)histogram_exclOnc.get(
					 	        	    new Double(bin+currentBinsize)));
			 		    			count += noCommPartners_exclOnc;
			 		    			histogram_exclOnc.put(new Double(bin+currentBinsize),
					 	        	    new Integer(count));
			 		    		}
			 		    		else
			 		    		{
				 			    	histogram_exclOnc.put(new Double(bin+currentBinsize),
				 	        	    	new Integer(noCommPartners_exclOnc));
			 		    		}
			 		    	}
			 	        }
			 	    }			     
		 	}
	 	}
	 	
	 	try
	 	{
		    System.out.println("\nFlushing communication partners histograms to metafile.");
		    for(int i = 0; i < binsizeList.size(); i++)
		    {
		        TreeMap histogram_oncoming = (TreeMap)histList_oncoming.get(i);	        
		        TreeMap histogram_exclOnc = (TreeMap)histList_exclOnc.get(i);	        
		        StringBuffer buf = new StringBuffer();
		        
		        /* Write to metafile */
		        
		        buf.append("###########################################################\n");
		        buf.append("# Histogram of number of communication partners with a bin\n");
		        buf.append("# size of ").append(binsizeList.get(i)).append(" meters and a\n");
		        buf.append("# radio range of ").append(radioRange).append(" meters. The time distance is\n");
		        buf.append("# set to ").append(timeOffset).append(" time steps.\n\n");
		        buf.append("# Histogram where oncoming traffic is taken into account (if any):\n");
		        writer.write(buf.toString(),0,buf.length());
		        Iterator it = histogram_oncoming.entrySet().iterator();
		        while(it.hasNext())
		        {
		        	buf.delete(0, buf.length());
					Map.Entry entry = (Map.Entry)it.next();
	        	    int count = ((Integer)entry.getValue()).intValue();
	        	    Object key = entry.getKey();
	        	    buf.append("commparthist-oncoming-").
	        	    	append("bs-").append(binsizeList.get(i));
	        	    buf.append("-rr-").append(radioRange);
	        	    buf.append("-offset-").append(timeOffset);
					buf.append("\t").append(key);
					// The sum is divided by twice the number of scenario time steps, e.g. 3720 /
					// 1860 / 2 = 1.0.
					buf.append("\t").append(new Double((double)count /
					    mvmtData.getNoTSteps() / 2));
					buf.append("\n");
        			writer.write(buf.toString(),0,buf.length());
		        }
		        buf.delete(0, buf.length());
		        // The second histogram is written only for bidirectional scenarios.
		        if(mvmtData.getDirectionality() == MovementData.BIDIRECTIONAL)
		        {
			        buf.append("\n# Histogram where oncoming traffic is excluded:\n");
			        writer.write(buf.toString(),0,buf.length());
			        Iterator it1 = histogram_exclOnc.entrySet().iterator();
			        while(it1.hasNext())
			        {
			        	buf.delete(0, buf.length());
						Map.Entry entry = (Map.Entry)it1.next();
		        	    int count = ((Integer)entry.getValue()).intValue();
		        	    Object key = entry.getKey();
		        	    buf.append("commparthist-wo-oncoming-").
		        	    	append("bs-").append(binsizeList.get(i));
		        	    buf.append("-rr-").append(radioRange);
		        	    buf.append("-offset-").append(timeOffset);
						buf.append("\t").append(key);
						buf.append("\t").append(new Double((double)count /
						    mvmtData.getNoTSteps() / 2));
						buf.append("\n");
	        			writer.write(buf.toString(),0,buf.length());
			        }
		        }
			    // A blank line separates the output of each bin size.
			    writer.write("\n",0,1);
		    }
		    writer.close();
	 	}
	 	catch(IOException ioExc1)
	 	{
	 	    System.out.println("Error while writing data to metafile!\n" +
	        	"Bailing out...");
		    System.exit(1);	            
	 	}
	}    
}
