/*
 * A checked exception with no message, cause or extra fields.
 */
package welnevex.util;

public class TargetFileExistsException extends Exception {

  public TargetFileExistsException() {
    super();
  }
}
