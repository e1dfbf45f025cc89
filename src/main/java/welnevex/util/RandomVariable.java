/*
 * Accumulates a running sum, sum of squares, count, minimum and maximum of the values passed to
 * eval, and reports min, max and average. getInfo returns these as a one-entry map, and toString
 * gives the same figures unformatted.
 */
package welnevex.util;

import welnevex.data.Info;

import java.text.NumberFormat;
import java.util.TreeMap;

public class RandomVariable implements Info {

  public double sum;
  public double squaresum;
  public int cnt;
  public double min;
  public double max;
  public String name;

  public RandomVariable() {
    this.name = "Untitled";
    this.reset();
  }

  public RandomVariable( String name ) {
    this.name = name;
    this.reset();
  }

  /**
   * Example: eval(2) then eval(4) gives sum 6, squaresum 20, cnt 2, min 2, max 4 and average 3.
   */
  public void eval(double value) {
    this.sum += value;
    this.squaresum += value * value;
    this.cnt++;

    if (value < this.min)
      this.min = value;
    if (value > this.max)
      this.max = value;
  }

  public double getAverage() {
    // With no evaluated values this is 0/0, which is NaN.
    return (this.sum / this.cnt);
  }

  public void reset() {
    this.sum = 0;
    this.squaresum = 0;
    this.cnt = 0;
    // Start values that the first eval overwrites as long as it lies between them.
    this.min = 10000000;
    this.max = -10000000;
  }

  public TreeMap getInfo() {
    TreeMap map = new TreeMap();
    NumberFormat nf = NumberFormat.getNumberInstance();
    // The output uses the default locale, with 2 to 5 fraction digits, for example 2.00/4.00/3.00.
    nf.setMaximumFractionDigits( 5 );
    nf.setMinimumFractionDigits( 2 );
    map.put(new String( "\'" + name + "\': " + "[min/max/avg]:" ),
            new InfoMapValue( new String (nf.format(this.min) + "/" +
                                        nf.format(this.max) + "/" +
                                        nf.format(this.getAverage ())),
            new String("MISSING TOOLTIP @ RandomVariable.getInfo()")));

    return map;

  }

  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append( "\'" + name + "\': " );
    buf.append( "[min/max/avg]:");
    buf.append( this.min ).append("/");
    buf.append( this.max ).append("/");
    buf.append( this.getAverage() ).append("]");
    return (buf.toString());
  }

}
