/*
 * Holds two public doubles, from and to, with no order enforced; toString also prints their
 * difference, so from=1.0 and to=3.5 print as [1.0/3.5/2.5].
 */
package welnevex.util;

public class DoubleRange {

  public double from;
  public double to;

  public DoubleRange() {
    super();
  }

  public DoubleRange(double from, double to) {
    this.from = from;
    this.to = to;
  }

  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("DoubleRange: [").append(from).append("/");
    buf.append(to).append("/").append(to - from).append("]");
    return (buf.toString());
  }


}
