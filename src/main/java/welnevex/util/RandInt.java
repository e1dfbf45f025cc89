package welnevex.util;

/**
 * Linear congruential generator. The long arithmetic wraps on overflow, and the sequence repeats
 * for a given seed.
 */
public class RandInt {

    /**
       Pseudo random integer zur schnellen Erzeugung
       von gleichverteilten Integerzahlen.
       max() gibt als double-Wert die maximale Zufallszahl an.
    */

    private long randx=0;

    public RandInt( long randx ) {
        this.randx = randx;
    }

    public RandInt() {
      this( 0 );
    }

    public void seed( long s ) {
        this.randx = s;
    }

    public static double max() {
        return (double) Long.MAX_VALUE;
    }

    // linear congruential generator
    public long draw() {
        this.randx = this.randx*1103515245L+12345L;
        return this.randx;
    }

    public double fdraw() {
        // Scales the magnitude of the draw relative to max().
        return (Math.abs( draw() )/ max());
    }

}
