package welnevex.data;

import welnevex.util.Debug;
import welnevex.util.DisjointSet;
import welnevex.util.InfoMapValue;

import java.util.TreeMap;

import javax.swing.ProgressMonitor;

/** This class is used to calculate the partition of nodes in a certain
 *  timestep, the partition being the biggest set A of nodes such that
 *  every node a of A can reach every other node of A by a finite number
 *  of hops.
 *
 *  1. To use this class, instanciate it with your movement data.
 *  2. Furthermore you might want to start the calculation of the partition
 *     of all timesteps in its own Thread by calling startCalculation().
 *  3. You can make use of the data about the partitions
 *     -- by calling getPartitions(t) you can obtain a DisjointSet
 *     -- by calling getAveragePartitionSize you can get average part size
 *     -- by calling getNumberOfPartitions you will get the no of partitions
 *
 */

public class CalcPartition implements Runnable {

  /* The movement data */
  private MovementData md;

  /* The partitions and caching-variables */
  private DisjointSet[] partitions;
  /**
   * Per-timestep caches; partIsValid guards all three arrays.
   */
  private boolean[] partIsValid;
  private double[] avgPartSize;
  private int[] noPartitions;


  /* Constructor just creates the array */
  public CalcPartition(MovementData md) {

    this.md = md;
    int noTSteps = md.getNoTSteps();

    // initialise instance vars
    partitions = new DisjointSet[noTSteps];
    partIsValid = new boolean[noTSteps];
    avgPartSize = new double[noTSteps];
    noPartitions = new int[noTSteps];
    for (int t=0; t<noTSteps; t++) {
      partIsValid[t]     = false;
      }

    }

  /* Clean up some references for the Garbage Collector */
  public void makeCollectable() {
    // avgPartSize and noPartitions stay, but any getter hitting an uncalculated timestep then
    // throws.
    md           = null;
    partitions   = null;
    partIsValid  = null;
    }

  /* Use Threads if you want it in background ... call this: */
  public void startCalculation() {
    Thread PartCalcer = new Thread(this);
    // run() calculates without a progress dialog.
    PartCalcer.setPriority(Thread.MIN_PRIORITY);
    PartCalcer.start();
    }

  /* Thread Interface */
  public void run() {

	// dont show progess dialog
    calcAllPartitions(false);
    System.out.println("Thread for Partition Calculation Terminated!");
    }

 /* This method calculates all partitions at once */
  public void calcAllPartitions(boolean showProgressBar){
  	// There is no cancel check, so all timesteps are always calculated.
  	if (showProgressBar) {
		// first setup the progress bar
     ProgressMonitor progMonitor = new ProgressMonitor(null, null, "Calculating Partitions", 0, md.getNoTSteps());

		// now calc all partitions and set the progress bar
     progMonitor.setProgress(0);
     for (int t=0; t<md.getNoTSteps(); t++) {
       progMonitor.setProgress(t);
       this.calcPartitions(t);
	}
    progMonitor.close();
	}
	else {
	  for (int t=0; t<md.getNoTSteps(); t++) {
       this.calcPartitions(t);
	}
	}
  }

  // This is where the magic happens: the partition of that one timestep
  // is calculated by joining neighboring nodes in a DisjointSet,
  // i.e. no list but an array!
  private synchronized void calcPartitions(int tStep) {
    if (!md.makesSense)
      return;

    // initialise helper vars
    int validNodes = 0;
   int[]  local2real = new int[md.getActiveNodes(tStep)]; // maps node 0..1..2 to node i,j,k
    int[]  real2local = new int[md.getNoNodes()]; // maps node i,j,k to 0...x
    for (int n=0; n<md.getNoNodes(); n++)
      if (md.isActive(n, tStep) && md.isInValidRange(n, tStep)){
        local2real[validNodes] = n;
        real2local[n]          = validNodes;
        validNodes += 1;
   }

    Debug.debugln("Calcing Partitions for ts"+tStep);
    // Indices in parts are local 0..validNodes-1; local2real maps them back to real nodes.
    DisjointSet parts = new DisjointSet(validNodes);

    // calculate partition on local scale 0-maxNodes
    for (int n1=0; n1<validNodes; n1++) {
      int realn1 = local2real[n1];
      for (int n2=n1+1; n2<validNodes; n2++){
        int realn2 = local2real[n2];
        if (md.areNeighbors(realn1, realn2, tStep))
          parts.joinSet(n1, n2);
   }
      }

    // transfer local results to class values
    partitions[tStep]  = parts;
    avgPartSize[tStep] = parts.getAvgDisjointSetSize();
    noPartitions[tStep]= parts.getNoOfDisjointSets();
    partIsValid[tStep] = true;
    Debug.debugln("Calced Partitions for ts"+tStep);
    }

  public double getAveragePartitionSize(int ts) {
    // Lazy calculation; -1.0 only when md.makesSense is false.
    if (!partIsValid[ts])
      calcPartitions(ts);
    if (partIsValid[ts])
      return avgPartSize[ts];
    else
      return -1.0;
    }

  public int getNumberOfPartitions(int ts){
    if (!partIsValid[ts])
      calcPartitions(ts);
    if (partIsValid[ts])
      return noPartitions[ts];
    else
      return -1;
    }

  public MovementData getMd() {
    return md;
  }

  public void setMd(MovementData data) {
    md = data;
  }

  /* this method lets a class access the partitions as disjoint sets
   * i.e. if you call this method you get an object of class DisjointSet
   * where you can access the partitions by use of the class methods
   * findSet and joinSet. All nodes in one set have a path to each other,
   * i.e. exist on the same MST. joinSet(0, 1) joins set 0 and 1 into
   * one set, i.e. afterwards findSet(1) returns the same output as
   * findSet(0). */

  public DisjointSet getPartitions(int ts) {
    if (!partIsValid[ts])
      calcPartitions(ts);
    if (partIsValid[ts])
      return partitions[ts];
    else
      return null;
    }
    
  /* getInfo returns information for use in the ToolTip-class */  
  public TreeMap getInfo(int ts) {
    TreeMap map = new TreeMap();
    StringBuffer sb = new StringBuffer();
    
    // if for some reason it was not calced yet
    if (!partIsValid[ts]){
      calcPartitions(ts);
      }
	// Happens when md.makesSense is false.
	if (!partIsValid[ts]) // oh well...
		return map;
	
    // set partition info
    sb.append("[" + getNumberOfPartitions(ts) + "/");
    sb.append(getAveragePartitionSize(ts) + "]");
    map.put("Partitions: [no/avgSize]", new InfoMapValue(sb.toString(), new String("MISSING TOOLTIP @ TStepInfo.getInfo()")));
    
    // return info
    return map;
    }

 
 
  }

/* EOF: CalcPartition.java */
