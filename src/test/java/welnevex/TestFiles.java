package welnevex;

import welnevex.data.MovementData;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Helpers of the tests: movement files written by the program's own writer,
 * and the program started in a child JVM the way a user starts it.
 */
class TestFiles {

	/**
	 * A unidirectional scenario: vehicle n starts at n * gap, moves 15 m per
	 * time step on lane 1 + n % 3 and is inactive before time step n % 3.
	 * Vehicle 0 is the reference vehicle.
	 */
	static MovementData uni(int noNodes, int noTSteps, double gap) throws Exception {
		return scenario(noNodes, noTSteps, gap, true);
	}

	/** Like uni, but every vehicle is active from the first time step. */
	static MovementData allActive(int noNodes, int noTSteps, double gap) throws Exception {
		return scenario(noNodes, noTSteps, gap, false);
	}

	private static MovementData scenario(int noNodes, int noTSteps, double gap, boolean lateStart) throws Exception {
		MovementData md = new MovementData(noNodes, noTSteps);
		for (int n = 0; n < noNodes; n++) {
			for (int t = 0; t < noTSteps; t++) {
				if (lateStart && t < n % 3) {
					md.setInactive(n, t);
				} else {
					md.setLane(n, t, 1 + n % 3);
					md.setActive(n, t);
					md.setPosition(n, t, n * gap + t * 15.0);
					md.setSpeed(n, t, 108);
					md.setAccel(n, t, 0.5);
				}
			}
		}
		md.setReferenceNode(0);
		md.setUnibid("uni");
		md.setCutRaw("raw");
		md.setLanesPerDirection(3);
		md.setNodesPerKM(10);
		return md;
	}

	static File write(MovementData md, File file) throws Exception {
		md.setFilename(file.getPath());
		md.writeToFile();
		return file;
	}

	static File uniFile(File dir, String name, int noNodes, int noTSteps, double gap) throws Exception {
		return write(uni(noNodes, noTSteps, gap), new File(dir, name));
	}

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()));
	}

	/** The value of a header line "$ key: value". */
	static String header(File file, String key) throws Exception {
		for (String line : Files.readAllLines(file.toPath())) {
			if (line.startsWith("$ " + key + ": ")) return line.substring(key.length() + 4);
		}
		return null;
	}

	/** What a child JVM printed and its exit code. */
	static class Run {
		int code;
		String output;
	}

	/** Runs a main class in a child JVM in dir. */
	static Run java(File dir, String mainClass, String... args) throws Exception {
		List command = new ArrayList(Arrays.asList(
			new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
			new File(WELNEVEXFrame.class.getProtectionDomain().getCodeSource().getLocation().toURI())
				+ File.pathSeparator
				+ new File(TestFiles.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
			mainClass));
		command.addAll(Arrays.asList(args));
		File output = File.createTempFile("output", ".txt", dir);
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).redirectOutput(output).start();
		Run run = new Run();
		// a run that does not end within a minute is stopped and has the code -1
		run.code = process.waitFor(60, TimeUnit.SECONDS) ? process.exitValue() : -1;
		process.destroyForcibly().waitFor();
		run.output = read(output);
		output.delete();
		return run;
	}

	/** The command-line mode: --command "..." --scen "...". */
	static Run cli(File dir, String command, String scen) throws Exception {
		return java(dir, "welnevex.WELNEVEXFrame", "--command", command, "--scen", scen);
	}
}
