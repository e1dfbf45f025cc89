/*
 * Turns the inherited generator's output into exponential doubles with mean m by inverse
 * transform: -m·ln(1 − |draw|/max).
 */
package welnevex.util;

public class Erand extends RandInt {

  /**
   * Exponential distribution ...
   * Returns exponentially distributed random variables.
   */

  private double mittelwert;

  public Erand(double m) {
    this.mittelwert = m;
  }

  public double getDouble() {
    return (-this.mittelwert * (Math.log((this.max() - Math.abs(this.draw())) /
                                         this.max())));
  }
}
