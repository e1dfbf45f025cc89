package welnevex.data;

import welnevex.util.DisjointSet;
import welnevex.util.InfoMapValue;
import welnevex.util.RandomVariable;
import welnevex.util.WeightedBiNetLink;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.ProgressMonitor;

/** This class is used to calculate the critical transmission range (CTR)
 *  of a path-to-MST. Furthermore, it calculates the link that is
 *  responsible for this value (CTRLink).
 *
 *  1. To use this class, instantiate it with your movement data.
 *  2. Furthermore you might want to start the calculation in its own
 *     Thread by calling startCalculation().
 *  3. You can get the results by calling getCTR(int ts)
 *
 */

public class CalcCTR implements Runnable {

  /* The movement data */
  private MovementData md;

  /* The buffered Results */
  private boolean[] CTRIsValid;
  /**
   * Indexed by timestep. CTRs and CTRLink entries mean something only where CTRIsValid is true.
   */
  private double[]  CTRs;
  private WeightedBiNetLink[] CTRLink;

  /* Constructor just creates the arrays */
  public CalcCTR(MovementData mvmt) {
    md       = mvmt;
    CTRs     = new double[mvmt.getNoTSteps()];
    CTRIsValid = new boolean[mvmt.getNoTSteps()];
    for (int t=0; t<mvmt.getNoTSteps(); t++) {
      CTRIsValid[t] = false;
      CTRs[t] = 0.0;
      }
    CTRLink = new WeightedBiNetLink[mvmt.getNoTSteps()];
    }

  /* Use Threads if you want it in background ... */
  public void startCalculation() {
    // Low priority so the GUI stays responsive. run() shows a progress monitor.
    Thread CTRCalcer = new Thread(this);
    CTRCalcer.setName("CTR Background Calculator");
    CTRCalcer.setPriority(Thread.MIN_PRIORITY);
    CTRCalcer.start();
    }

  /* Clean up some references for the Garbage Collector */
  public void makeCollectable() {
    // After this, every getter throws NullPointerException.
    md       = null;
    CTRIsValid = null;
    CTRs     = null;
    CTRLink  = null;
    }


  /* This method calculates all CTRs */
  public void calcAllCTR(boolean showProgress){
	// Cancelling stops the loop; the remaining timesteps are computed lazily by the getters.
	if (showProgress){
    ProgressMonitor progMonitor = new ProgressMonitor(null, null, "Calculating CTRs", 0, md.getNoTSteps());

    progMonitor.setProgress(0);
    for (int t=0; t<md.getNoTSteps(); t++) {
      progMonitor.setProgress(t);
      if (progMonitor.isCanceled())
        break;
      this.calcCTR(t);
      }
    progMonitor.close();

    }
	else {
	for (int t=0; t<md.getNoTSteps(); t++) {
		this.calcCTR(t);
		}	
		
	}
  }
    
  /* Thread Interface */
  public void run() {
	  boolean showProgress = true;
	this.calcAllCTR(showProgress);

    System.out.println("Thread for CTR Calculation Terminated!");
    }

  /* This is where the magic happens: the Critical Transmission Range is
   * calculated using kruskal by maintaining a partition, i.e. no list
   * but an array! */  
  public synchronized void calcCTR(int ts) {
    // If ts<0 we cannot calculate a CTR value. 
    if (ts <0){
      System.out.println("No CTR calc'd for ts "+ts);
      return;
      }
    // Leaves CTRIsValid false, so getCTR returns -1.0 and getCTRLink returns null.
    if (!md.makesSense)
      return;

    final int  noNodes = md.getNoNodes();  // total number of nodes
    final int  activeNodes = md.getActiveNodes(ts); // nodes in this timestep
    int activeAndValidNodes=0; // active AND is in validArea
    // Relies on getActiveNodes(ts) being at least the number of nodes passing both checks below.
    final int  nodeMap[]  = new int[activeNodes]; // nodeMap[i] = j -> node no. i correlates to node j in timestep
    // Slots beyond activeAndValidNodes stay singletons and are never touched.
    DisjointSet set = new DisjointSet(activeNodes); // partition of above nodes
    double CTR         = 0.0;
    int CTRn1 = -1;
    int CTRn2 = -1;
    
    // initialise auxiliayry ADT 
    final TreeSet linkSet = new TreeSet(); // a set of all links, S(ub)

    // build node map (because not all nodes are active in one timestep)
    for (int n=0; n<noNodes; n++)
      if (md.isActive(n, ts) && md.isInValidRange(n, ts)){
        nodeMap[activeAndValidNodes] = n;
        activeAndValidNodes += 1;
   }

    // build linkSet (all links between active and valid nodes)
    for (int n=0; n<activeAndValidNodes; n++)
      for (int k=n+1; k<activeAndValidNodes; k++)
        linkSet.add(new WeightedBiNetLink(n, k, Math.sqrt(md.getSquaredDistance(nodeMap[n], nodeMap[k], ts))));
    
    // Kruskal needs links in ascending weight; the assert checks that the TreeSet order provides
    // this.
    Iterator it = linkSet.iterator();
    double lastWeight = 0.0;
    while (it.hasNext()) { // kruskal algorithm
      WeightedBiNetLink wbnl = (WeightedBiNetLink) it.next();
      assert lastWeight <= wbnl.getWeight();
      lastWeight = wbnl.getWeight();
      int set1 = set.findSet(wbnl.getNode1());
      int set2 = set.findSet(wbnl.getNode2());
      if (set1 != set2) {
        set.joinSet(set1, set2);
        // With ascending weights, the last joining link is the longest MST edge. Example: joins at
        // 2, 3 and 7 give CTR 7. Fewer than two valid nodes leaves CTR 0 and endpoints -1.
        if (CTR < wbnl.getWeight()) {
          CTR   = wbnl.getWeight();
          // Link endpoints are local indices; nodeMap turns them back into real node numbers.
          CTRn1 = nodeMap[wbnl.getNode1()];
          CTRn2 = nodeMap[wbnl.getNode2()];
          }
        }
      }
    // set values found
    CTRs[ts]       = CTR;
    CTRLink[ts]    = new WeightedBiNetLink(CTRn1, CTRn2, CTR);
    CTRIsValid[ts] = true;
    }

  /* returns the one and only relevant CTR value for a certain timestep of the
   * data this class is initialised with upon constructing
   * (returns -1.0 if timestep is invalid) */
  public double getCTR(int ts) {
    // A negative ts throws at this array access before calcCTR's own check is reached.
    if (!CTRIsValid[ts])
      calcCTR(ts);
    if (!CTRIsValid[ts])
      return -1.0;
    else
      return CTRs[ts];
    }
    
  /* returns a WeightedBiNetLink with the CTR endpoints of the CTR for a
   * certain timestep of the data.
   * (returns null if timestep is invalid) */
  public WeightedBiNetLink getCTRLink(int ts) {
    if (!CTRIsValid[ts])
      calcCTR(ts);
    if (!CTRIsValid[ts])
      return null;
    else
      return CTRLink[ts];
    }
    
  /* returns a RandomVariable with the Extrema of all calculated CTRs */
  public RandomVariable getExtrema() {
    RandomVariable rv = new RandomVariable();
    for (int i=0; i<CTRs.length; i++) {
      if (CTRIsValid[i])
        rv.eval(CTRs[i]);
      }
    return rv;
    }
    
  /* getInfo returns information for use in the ToolTip-class */  
  public TreeMap getInfo(int ts) {
    TreeMap map = new TreeMap();
    StringBuffer sb = new StringBuffer();
    
    // might want to calc it ofnews
    if (!CTRIsValid[ts]){
      // The calculation is triggered, but this call still returns an empty map; the next call
      // shows the value.
      calcCTR(ts);
      return map;
      }
      
    // 1. CTR endpoints if avail
    WeightedBiNetLink wbnl = CTRLink[ts];
    // Example: "[3/7/120.5]".
    sb.append("[" + (new Integer(wbnl.getNode1())).toString() + "/");
    sb.append((new Integer(wbnl.getNode2())).toString() + "/");
    sb.append((new Double(wbnl.getWeight())).toString() + "]");
    map.put("CTR: [from/to/dist]", new InfoMapValue(sb.toString(), new String("MISSING TOOLTIP @ TStepInfo.getInfo()")));
    
    return map;
    
    }


}


/* EOF: CalcCTR.java */
