package welnevex.util.commands;

import welnevex.data.MovementData;
import welnevex.util.InvalidMvmtDataException;

import java.io.IOException;

/** Calculates an area around a movement scenario
 *  which constitutes the transitive hull. */
public class CalcHullCommand extends ScriptCommand
{
	private int srcNode, fromTS, toTS;
	private int minPos, maxPos;
	
	/** Creates a new command to calculate a hull for the specified
	 *  scenario.
	 *  
	 * @param file Input filename
	 * @param srcNode Node which is considered as the source
	 * @param fromTS Starting time step
	 * @param toTS Last timestep
	 * @param minPos Min X Position (from)
	 * @param maxPos Max X Position (to)
	 * 
	 * @throws InvalidMvmtDataException
	 * @throws IOException */
	public CalcHullCommand(String file, int srcNode, int fromTS, int toTS, int minPos, int maxPos) throws InvalidMvmtDataException, IOException
	{
		// The scenario is still loaded here, so a missing or invalid file fails at construction
		// even though execute only prints a notice.
		mvmtData = new MovementData(file);
		this.srcNode = srcNode;
		this.fromTS = fromTS;
		this.toTS = toTS;
		this.minPos = minPos;
		this.maxPos = maxPos;
	}
		
	/** The command is deactivated; only prints a notice. */
	public void execute()
	{
		System.out.println("COMMAND DEACTIVATED!");
	}
}
