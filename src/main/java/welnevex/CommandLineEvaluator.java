/*
 * Runs the program without a GUI: it checks the argument pattern, builds a CommandSet from either
 * a command file and a scenario file or inline command and scenario strings, and executes each
 * ScriptCommand in order. It then prints the elapsed time and the TransitiveHull count and ends
 * the JVM.
 */
package welnevex;

import welnevex.data.TransitiveHull;
import welnevex.util.commands.CommandSet;
import welnevex.util.commands.ScriptCommand;

import java.io.File;
import java.util.Calendar;
import java.util.Iterator;

public class CommandLineEvaluator {

	private CommandSet commands;
	private long time;

	public CommandLineEvaluator(String[] args) {

		// ...but first: let's see if the args are the correct ones
		String arg_cmd;
		arg_cmd = new String();

		// Help flags or a wrong pattern print the command reference and exit; the length test
		// comes before the index-2 reads, so fewer than four arguments are caught without an array
		// error.
		if (args[0].equals("-h")
				|| args[0].equals("-help")
				|| args.length < 4
				|| !(
						(
							args[0].equals("--commandfile") 
							&& args[2].equals("--scenfile")
						) || (
							args[0].equals("--command")
							&& args[2].equals("--scen")
						)
					)
		)
		{
			CommandSet.printCmdReference();
			System.exit(0);
		}

		// cool - it's all right, so let's parse 'em
		if (args[0].equals("--commandfile")) {
			commands = new CommandSet(new File(args[1]), new File(args[3]));
		} else {
			// "--command" opted
			String[] tmp;
			// Only the text before the first double quote is kept, e.g. an argument reading cut"x
			// becomes cut.
			tmp = args[1].split("\"");
			arg_cmd = tmp[0];

			tmp = args[3].split("\"");
			String arg_scen = tmp[0];
			commands = new CommandSet(arg_cmd, arg_scen);
		}

		Calendar c_before = Calendar.getInstance();

		// now we handle the commands
		for (Iterator it = commands.getCommands().iterator(); it.hasNext();) {
			ScriptCommand curCmd = (ScriptCommand) it.next();
			curCmd.execute();
			System.out
					.println("-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-");

		}

		System.out.println("DONE!");

		// simple program timer measurement
		Calendar c_after = Calendar.getInstance();
		this.time = c_after.getTimeInMillis() - c_before.getTimeInMillis();
		System.out.println("Elapsed time: " + this.time + " msec.");
		System.out.println("Total number of transitive hulls calculated: "
				+ TransitiveHull.count);
		System.exit(0);

	}

}
