package welnevex.util;

/**
 *
 * This class is most likely not to be instantiated by you.
 * By the very reason that it provides a way of equality checking and sorting
 * you should use or extend the WeightedBiNetLink.
 *
 *
 * @see welnevex.util.WeightedBiNetLink
 */
public class BiNetLink implements Comparable {

  /**
   * Factor for the sort key; keys stay distinct only while both node numbers are below this value.
   */
  public static final int MAXNODENO = 2048;
  protected final int node1;
  protected final int node2;
  protected final int orderValue;

  /**
   * Stores the smaller node first, so the links (5,3) and (3,5) hold the same fields and compare
   * equal.
   */
  BiNetLink(int n1, int n2) {
    if (n2 < n1) {
      this.node1 = n2;
      this.node2 = n1;
    } else {
      this.node1 = n1;
      this.node2 = n2;
    }

    // Orders links by first node, then by second node. For example, (3,5) gives 2048*3+5 = 6149.
    this.orderValue = MAXNODENO * this.node1 + this.node2; 

    if (node2 > MAXNODENO) System.out.println("Higher node number than expected occured in BiNetLink Constructor");
    
  }

  public int getNode1() {
    return this.node1;
  }

  public int getNode2() {
    return this.node2;
  }
  
  public int getOrderValue () {
    return this.orderValue;
  }
  
  public boolean containsNode(int node) {
    if (node == this.node1 || node == this.node2) return (true);
    else
      return (false);
  }

  public boolean equals(Object o) {
    BiNetLink bnl = (BiNetLink) o;
    if (this.node1 == bnl.getNode1() && this.node2 == bnl.getNode2())
      return (true);
    else
      return (false);
  }

  /**
   * Orders by orderValue alone, which is the order a TreeSet of these links follows.
   */
  public int compareTo(Object o) {
    int result = -1; // Assume this is less than Object o.

    BiNetLink bnl = (BiNetLink) o;
    int otherOrder = bnl.getOrderValue();

    if (this.orderValue < otherOrder)
      result = -1;
    else if (this.orderValue == otherOrder)
      result = 0;
    else
      result = 1;

    return (result);
  }

  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("BiNetLink: ").
        append(this.node1).append("<=>").append(this.node2);
    return (buf.toString());
  }

}
