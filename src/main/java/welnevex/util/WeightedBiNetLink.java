package welnevex.util;

/**
 * Descendend from a BiNetLink ... you should always call the super (n1, n2)
 * constructor to assure to fulfill the base class contract of bidirectional
 * links.
 *
 * @see welnevex.util.BiNetLink
 *
 */
public class WeightedBiNetLink extends BiNetLink {

  protected final double weight;

  public WeightedBiNetLink(int n1, int n2, double weight) {
    super(n1, n2);
    this.weight = weight;
  }

  public boolean equals (Object o) {
    if (!(o instanceof WeightedBiNetLink))
      return (false);
    WeightedBiNetLink bnl = (WeightedBiNetLink) o;

    if (bnl.weight == this.weight && super.equals(o))
      return (true);
    else
      return (false);

  }

  /**
   * Sorts by weight first and falls back to node order when weights are equal, so equal weights on
   * different links stay distinct in a TreeSet.
   */
  public int compareTo(Object o) {
    WeightedBiNetLink wbnl = (WeightedBiNetLink) o;

    if (this.weight < wbnl.weight) {
      return (-1);
    } else if( this.weight == wbnl.weight ) 
        return( super.compareTo (o) ); // Base class can distiguish on orderValues.
      else
      return (1);
  }

  public double getWeight() {
    return this.weight;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("[ n1: ").append(this.node1).append(" n2: ").append(this.node2);
    sb.append(" weight: ").append(this.weight).append("]");
    return (sb.toString());
  }
}
