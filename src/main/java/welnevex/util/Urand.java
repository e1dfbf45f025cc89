package welnevex.util;

import java.util.Date;
import java.util.Random;

public class Urand extends RandInt {

  private int n;
  private Random rand;

  public Urand(int n, long seed) {
    this.n = n;

    // a zero seed means: seed from the current time
    if (seed == 0) {
      Date dt = new Date();
      seed = dt.getTime();
    }

    this.rand = new Random(seed);
  }

  public int getNumber() {
    // Returns 0..n-1. Random.nextInt throws IllegalArgumentException unless n is positive.
    return (this.rand.nextInt(this.n));
  }


}
