/*
 * Frame whose constructor only feeds CommandLineEvaluator a fixed --commandfile cut.cmd /
 * --scenfile argument set; since the evaluator ends the JVM with System.exit, the frame is never
 * made visible.
 */
package welnevex;

import java.awt.HeadlessException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class CommandLineTest extends JFrame {

	private JPanel mainPanel;
	private JButton runButton;
	private CommandLineEvaluator cle;

	/**
	 * @throws HeadlessException
	 */
	public CommandLineTest() throws HeadlessException {
		super("Command Line Tester");
		String[] args = new String[4];
		args[0] = "--commandfile";
		args[1] = "cut.cmd";
		args[2] = "--scenfile";
		args[3] = "rawfiles.example.short";

		cle = new CommandLineEvaluator(args);
	}

	public static void main(String[] args) {
		new CommandLineTest();
	}

}
