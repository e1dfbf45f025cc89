/*
 * A checked exception that carries an int reason code for rejected data file headers; the
 * constructor accepts any int.
 */
package welnevex.util;

public class InvalidMvmtDataException extends Exception {

  private int reason;
  public static final int FILE_HEADER_INVALID = 0;
  public static final int FILE_HEADER_INCOMPLETE = 1;

  public InvalidMvmtDataException(int reason) {
    this.reason = reason;
  }

  public int getReason() {
    return (this.reason);
  }


}
