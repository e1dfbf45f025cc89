/*
 * A java.awt.Rectangle whose y can be flipped between bottom-left and top-left origins.
 */
package welnevex.util;

import java.awt.Rectangle;

public class IntRectangle extends Rectangle {
  IntRectangle(int x, int y, int width, int height) {
    super(x, y, width, height);
  }

  public void toUpperLeftCoord( int paneHeight ) {
    this.y = paneHeight - this.y;
  }
}
