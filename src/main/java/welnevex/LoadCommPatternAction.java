package welnevex;

import welnevex.data.CommunicationPair;
import welnevex.data.CommunicationPattern;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * LoadCommPatternAction.java Action class for loading a communication pattern
 * into the application. The communication pattern has to be in TCL-format. It
 * basically parses the TCL-file for a certain pattern of lines by using
 * regular expressions on every line of the file.
 *  
 */
public class LoadCommPatternAction extends AbstractAction {
  WELNEVEXFrame mother;
  private JFileChooser fileChooser;

  LoadCommPatternAction(WELNEVEXFrame mother, ImageIcon icon) {
    super("Load Communication Pattern", icon);
    putValue(SHORT_DESCRIPTION,
        "Load a communication pattern TCL file for displaying.");
    this.mother = mother;
  }

  /**
   * ACTION METHOD: When the menu item or the toolbar-button is clicked, this is
   * called. The start directory for the file chooser is obtained from the
   * properties.
   * 
   * @param e
   *          (probably the correspondent click event)
   */
  public void actionPerformed(ActionEvent e) {
    // Uses the directory saved on the previous load. ExitAction persists it on exit.
    File dir = new File(mother.getProps().getProperty("inputDirectory"));
    JFileChooser fileChooser = new JFileChooser(dir);
    int returnVal = fileChooser.showOpenDialog(mother);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      // read communication pattern file...
      File file = fileChooser.getSelectedFile();
      File newDir = fileChooser.getCurrentDirectory();
      // The directory is stored as soon as a file is approved, even if parsing then fails.
      mother.getProps().setProperty("inputDirectory", newDir.getPath());
      try {
        CommunicationPattern commPattern = new CommunicationPattern();
        BufferedReader in = new BufferedReader(new FileReader(file));
        // Each pattern must match the whole line, so indented or trailing-text lines are skipped.
        // \s* also accepts tokens with no space between them. E.g. $ns_ attach-agent $node_(3)
        // $pings_(0) sets pair 0's source node to 3.
        Pattern ptrnSrcNode = Pattern
            .compile("\\$ns_\\s*attach-agent\\s*\\$node_\\((\\d*)\\)\\s*\\$pings_\\((\\d*)\\)");
        // The $pingr_ index selects the same pair as $pings_, so sender and receiver lines meet in
        // one pair.
        Pattern ptrnDstNode = Pattern
            .compile("\\$ns_\\s*attach-agent\\s*\\$node_\\((\\d*)\\)\\s*\\$pingr_\\((\\d*)\\)");
        // The interval needs a decimal point: 0.5 or .5 match, but 1 does not.
        Pattern ptrnInterval = Pattern
            .compile("\\$pings_\\((\\d*)\\)\\s*set\\s*interval_\\s*(\\d*\\.\\d*)");
        Pattern ptrnMaxPkts = Pattern
            .compile("\\$pings_\\((\\d*)\\)\\s*set\\s*maxpkts_\\s*(\\d*)");
        // E.g. $ns_ at 10.0 "$pings_(0) ping 1" sets pair 0's start time to 10.0. The third group
        // is not used.
        Pattern ptrnStartTime = Pattern
            .compile("\\$ns_\\s*at\\s*(\\d*\\.\\d*)\\s*\"\\$pings_\\((\\d*)\\)\\s*ping\\s*(\\d*)\"");
        String line;
        // read file line by line and search for interesting entries
        while ((line = in.readLine()) != null) {
          // Every pattern is tried on every line, so the order of lines in the file does not
          // matter.
          Matcher matcher = ptrnSrcNode.matcher(line);
          if (matcher.matches()) {
            CommunicationPair commPair = commPattern.getPairWithID(Integer
                .parseInt(matcher.group(2)));
            commPair.srcNode = Integer.parseInt(matcher.group(1));
          }
          matcher = ptrnDstNode.matcher(line);
          if (matcher.matches()) {
            CommunicationPair commPair = commPattern.getPairWithID(Integer
                .parseInt(matcher.group(2)));
            commPair.dstNode = Integer.parseInt(matcher.group(1));
          }
          matcher = ptrnInterval.matcher(line);
          if (matcher.matches()) {
            CommunicationPair commPair = commPattern.getPairWithID(Integer
                .parseInt(matcher.group(1)));
            commPair.interval = Double.parseDouble(matcher.group(2));
          }
          matcher = ptrnMaxPkts.matcher(line);
          if (matcher.matches()) {
            CommunicationPair commPair = commPattern.getPairWithID(Integer
                .parseInt(matcher.group(1)));
            commPair.maxPkts = Double.parseDouble(matcher.group(2));
          }
          matcher = ptrnStartTime.matcher(line);
          if (matcher.matches()) {
            CommunicationPair commPair = commPattern.getPairWithID(Integer
                .parseInt(matcher.group(2)));
            commPair.startTime = Double.parseDouble(matcher.group(1));
          }
        }
        in.close();
        // Derived values are computed only after the whole file is read, so every field has been
        // set by then.
        Iterator it = commPattern.iterator();
        while (it.hasNext()) {
          ((CommunicationPair) it.next()).calculateValues();
        }
        // The pattern replaces any earlier one only when the whole file was read without an
        // IOException.
        mother.setCommPattern(commPattern);
      } catch (IOException ioExc) {
        ioExc.printStackTrace();
        JOptionPane.showMessageDialog(mother, "Could not read " + file.getName() + ": " + ioExc.getMessage());
      }
    }
  }
}
