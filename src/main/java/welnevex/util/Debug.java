/*
 * Writes diagnostic lines to two files, WelneVex.debug and WelneVex.log, in the working directory,
 * through static synchronized methods that share two writers. The static block opens both files
 * when the class is first loaded, so it runs before any call; log and logln behave alike, as do
 * debug and debugln.
 */
package welnevex.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class Debug {

  /**
   * Both flags are compile-time constants: set one to false and the matching print methods do
   * nothing, but flush and close still use the writers.
   */
  private static final boolean shouldLog = true;
  private static final boolean shouldDebug = true;
  private static boolean open;
  private static final File debugFile = new File ("WelneVex.debug");
  private static final File logFile = new File ("WelneVex.log");
  private static PrintWriter debugOut;
  private static PrintWriter logOut;

  /**
   * write the log line to the log file
   * @param logstring String to be logged
   */
  public synchronized static void log (String logstring) {
    if (shouldLog) {
      if (open) logOut.println(logstring);
    }
  }

  public static synchronized void logln (String logline) {
    if (shouldLog) {
      if (open) logOut.println(logline);
    }
  }

  public static synchronized void debug (String debugstring) {
    if (shouldDebug) {
      if (open) debugOut.println(debugstring);
    }
  }

  public synchronized static void debugln (String debugline) {
    if (shouldDebug) {
      if (open) debugOut.println(debugline);
    }
  }


  public synchronized static void flushLog () {
    logOut.flush();
  }

  public synchronized static void flushDebug () {
    debugOut.flush();
  }

  public synchronized static void closeLog () {
    logOut.close();
  }

  public static void closeDebug () {
    debugOut.close();
  }


  static {
    try {
      // FileWriter empties any existing file, and the true argument flushes after every println.
      debugOut = new PrintWriter(new FileWriter( debugFile), true);
      logOut = new PrintWriter(new FileWriter(logFile), true);
    } catch ( IOException ioe ) {
      System.out.println( "Can't open debug / log output" );
      ioe.printStackTrace();
      System.exit(0);
    }
    // Set only after both writers exist.
    open = true;
  }

}
