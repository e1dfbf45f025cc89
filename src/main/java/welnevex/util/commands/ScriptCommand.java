package welnevex.util.commands;

import welnevex.data.MovementData;

/**
 * This class is a template for command objects, that perform some kind of actions on a given file
 * (which means in this case that the command should operate on a data file).
 * 
 */
public abstract class ScriptCommand {
	/**
	 * File reference of data file that should be operated on
	 *
	 */
	MovementData mvmtData;

	/**
	 * Performs the actions that are carried out in this implementation of the abstract Command.
	 */
	public abstract void execute();
}
