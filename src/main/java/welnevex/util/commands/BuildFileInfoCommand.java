package welnevex.util.commands;

import welnevex.data.FileInfo;
import welnevex.util.TargetFileExistsException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Script command to append FileInfo header (meta data)
 *  to movement files. The meta data is taken from the
 *  scenario's filename.
 *  
 *  @see welnevex.data.FileInfo */
public class BuildFileInfoCommand extends ScriptCommand
{
	private String targetDir;
	private String pathname;
	private BufferedReader reader;
	private int npkm, noLanes, noNodes, noTSteps, variant;
	private String unibid;
	private String cutraw;
	private FileInfo fileInfo;
	
	/** Constructs a new command to append data fields to the specified movement file.
	 *
	 * @param pathname Pathname of input file
	 * @param targetDir Directory where to write the new file to */
	public BuildFileInfoCommand(String pathname, String targetDir)
	{
		this.pathname = pathname;
		this.targetDir = targetDir;
	}
	
	/** Reads data from the original movement file and writes it,
	 *  preceded by a file info header, to the specified
	 *  target directory. */
	public void execute()
	{
	    /* check if the file exists */
	    if(!new File(pathname).exists())
	    {
	        System.out.println("File does not exist (" + pathname +
	        	")! [ BuildFileInfoCommand.execute() ]\nSkipping that file...");
            return;	        
	    }

	    /* Split pathname into filename and path */
		String fileAndPath=null;
		String filename=null;
		try
		{
			fileAndPath = new String(new File(pathname).toURL().getPath());
			// With no separator in the pathname, lastIndexOf gives -1 and the whole pathname
			// becomes the filename.
			filename = new String(pathname.substring(pathname.lastIndexOf(File.separatorChar)+1));
			// "." means write next to the input file. A trailing separator is then ensured because
			// the target path is built by plain concatenation.
			if(targetDir.equals("."))
				targetDir = new String(fileAndPath.substring(0,fileAndPath.lastIndexOf(File.separatorChar)+1));
			if(targetDir.charAt(targetDir.length()-1) != File.separatorChar)
			    targetDir += File.separatorChar;
		}
		catch(MalformedURLException mfuExc)
		{
	        System.out.println("Filename is invalid (" + pathname +
	        	")! [ BuildFileInfoCommand.execute() ]\nSkipping that file...");
		    return;
		}
		System.out.println("Building file info for scenario file: " + pathname +
		    ".\nWriting to directory " + targetDir);
		
		System.out.println("Trying to understand filename: '" + filename + "'");
		
		/* now split the filename into its values
		 * possible values are (example):
		 * 
		 * mvmnt-2npkm-1lpd-uni-6000nodes-1860tsteps-raw-0.txt
		 */
		Pattern p = Pattern.compile("^mvmnt-(\\d+)npkm-(\\d)lpd-(uni|bid)-(\\d+)nodes-(\\d+)tsteps-(raw|cut)-(\\d+)\\.txt");
		Matcher m = p.matcher(filename);
		if(m.matches())
		{
		    npkm = Integer.parseInt(m.group(1));
		    noLanes = Integer.parseInt(m.group(2));
		    unibid = m.group(3);
		    noNodes = Integer.parseInt(m.group(4));
		    noTSteps = Integer.parseInt(m.group(5));
		    cutraw = m.group(6);
		    variant = Integer.parseInt(m.group(7));
	        /* check if new file already exists */
		    
		    String newFilename = new String(targetDir + filename);
	        if(new File(newFilename).exists())
	        {
	            // An existing target keeps its name; the suffix goes before the last dot, so
	            // x-0.txt becomes x-0-fileinfo_added.txt.
	            newFilename = newFilename.substring(0,newFilename.lastIndexOf('.')) +
	                "-fileinfo_added" + newFilename.substring(newFilename.lastIndexOf('.'));
	        }
		    
		    /* try to open orig file for reading */
		    try
		    {
		        fileInfo = new FileInfo(pathname);
		        reader = new BufferedReader(new FileReader(new File(pathname)));
		    }
		    catch(FileNotFoundException fnfExc)
		    {
	        	System.out.println("Couldn't open " + pathname +
		        	" for reading! Skipping that file... [ BuildFileInfoCommand.execute() ]");
		    	return;
		    }
		    catch(IOException ioExc)
		    {
	        	System.out.println("Couldn't open " + pathname +
		        	" for reading! Skipping that file... [ BuildFileInfoCommand.execute() ]");
		    	return;
		    }
		    /* merge fields with file info */
		    fileInfo.setNoNodes(noNodes);
		    fileInfo.setNoTSteps(noTSteps);
		    fileInfo.setVariant(variant);
		    fileInfo.setCutRaw(cutraw);
		    fileInfo.setUnibid(unibid);
		    fileInfo.setNpkm(npkm);
		    fileInfo.setNoLanes(noLanes);
		    fileInfo.setFilename(newFilename);
		    fileInfo.setOrigFN(pathname);
		    try
		    {
		        /* if there's already such a file, remove it */
				if(new File(fileInfo.getFilename()).exists())
				    new File(fileInfo.getFilename()).delete();
				try
				{
					fileInfo.writeHeader();
				}
				catch(TargetFileExistsException e) {}
			    // Append mode keeps the header written just before.
			    FileWriter writer = new FileWriter(fileInfo.getFilename(),true);
			    String line;
			    
			    /* We also remove all the things that start with $, since
			     * those are meta data concerning the simulation, which we
			     * already have, anyway.
                 */
			    while((line=reader.readLine()) != null)
			    {
			        /* skip all the 'simulation output' */
			        if(line.startsWith("$"))
			            continue;
			        // Every kept line ends with "\n", whatever line ending the input used.
			        writer.write(line);
			        writer.write("\n");
			    }

			    writer.close();
			    reader.close();
			}
		    catch(IOException ioExc)
		    {
		        System.out.println("Error while copying files. Skipping... [ BuildFileInfoCommand.execute() ]");
		        return;
		    }
		    
		}
		else
	    {
	        System.out.println("Filename didn't match (" + pathname +
		    	")! I need all the scenario's meta data contained in the filename. [ BuildFileInfoCommand.execute() ]"
		    	+ "\nSkipping that file...");
		}
	}
}
