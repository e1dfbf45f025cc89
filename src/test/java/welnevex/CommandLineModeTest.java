/*
 * Each test writes movement data into a temporary folder and passes a command string and a file
 * list to the cli helper. It then checks the result by reopening the written files with
 * MovementData, reading single header fields, or matching text in the generated TCL and statistics
 * files. Some tests check only the Run's output text and exit code. The expected numbers follow
 * from the files that uniFile, uni and allActive build, such as vehicles spaced a fixed distance
 * apart that advance 15 m per time step.
 */
package welnevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static welnevex.TestFiles.cli;
import static welnevex.TestFiles.header;
import static welnevex.TestFiles.read;
import static welnevex.TestFiles.uni;
import static welnevex.TestFiles.uniFile;
import static welnevex.TestFiles.write;

import welnevex.TestFiles.Run;
import welnevex.data.MovementData;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command-line mode, run in a child JVM through WELNEVEXFrame.main as a
 * user runs it.
 */
class CommandLineModeTest {

	/**
	 * JUnit gives each test a fresh folder, so files left by one test never change the counts that
	 * only() makes in another.
	 */
	@TempDir
	File dir;

	@BeforeEach
	void targetFolders() {
		// the commands write into existing target folders only
		String[] names = { "out", "cuts", "loop", "tcl", "stats" };
		// The names match the target_dir values passed below; mkdir returns false for a folder
		// that already exists, and that result is ignored.
		for (int i = 0; i < names.length; i++) new File(dir, names[i]).mkdir();
	}

	/** Opens a written movement file again and reads its data. */
	private MovementData open(File file) throws Exception {
		// Reading is a separate call after construction, as in OpenFileAction.openFile, so the
		// helper makes both calls before any test queries the data.
		MovementData md = new MovementData(file);
		md.readDataFromFile();
		return md;
	}

	/**
	 * Asserts that exactly one file in the folder starts with the prefix and returns it; the
	 * prefix is the assertion message, so a failure names the output that was missing or doubled.
	 */
	private File only(File folder, String prefix) {
		File[] files = folder.listFiles((d, name) -> name.startsWith(prefix));
		assertEquals(1, files.length, prefix);
		return files[0];
	}

	@Test
	void helpAndWrongFormsPrintTheReference() throws Exception {
		// Both spellings of the help flag must print the usage reference.
		assertTrue(TestFiles.java(dir, "welnevex.WELNEVEXFrame", "-h").output.contains("Usage:"));
		assertTrue(TestFiles.java(dir, "welnevex.WELNEVEXFrame", "-help").output.contains("Usage:"));
		// A "--command" form is not accepted, so the usage text is printed and the run still exits
		// with code 0, unlike the missing-parameter runs that exit with 1.
		Run run = TestFiles.java(dir, "welnevex.WELNEVEXFrame", "--command", "command: cut", "--scenfile", "x");
		assertTrue(run.output.contains("Usage:"));
		assertEquals(0, run.code);
	}

	@Test
	void buildFileinfoWritesTheHeaderTakenFromTheFileName() throws Exception {
		File rawDir = new File(dir, "raw");
		rawDir.mkdir();
		// Four vehicles, five time steps, 100 m apart, as the header assertions below confirm.
		File data = uniFile(dir, "data.txt", 4, 5, 100);
		StringBuffer lines = new StringBuffer();
		for (String line : Files.readAllLines(data.toPath())) {
			// Dropping every line that starts with "$" leaves only the data rows, so
			// build_fileinfo has nothing but the file name to build the header from.
			if (!line.startsWith("$")) lines.append(line).append("\n");
		}
		Files.write(new File(rawDir, "mvmnt-10npkm-3lpd-uni-4nodes-5tsteps-raw-0.txt").toPath(), lines.toString().getBytes());

		// Each dash-separated token of the name reappears as a header field: 10npkm gives npkm 10,
		// 3lpd gives noLanes 3, 4nodes gives noNodes 4, and so on.
		cli(dir, "command: build_fileinfo, target_dir: out", "raw/mvmnt-10npkm-3lpd-uni-4nodes-5tsteps-raw-0.txt");

		File built = new File(dir, "out/mvmnt-10npkm-3lpd-uni-4nodes-5tsteps-raw-0.txt");
		assertEquals("4", header(built, "noNodes"));
		assertEquals("5", header(built, "noTSteps"));
		assertEquals("10", header(built, "npkm"));
		assertEquals("3", header(built, "noLanes"));
		assertEquals("uni", header(built, "unibid"));
		assertEquals("raw", header(built, "cutraw"));
		// The data rows must follow the rebuilt header unchanged.
		assertTrue(read(built).endsWith(lines.toString()));
	}

	@Test
	void cutByWindowAndByLoop() throws Exception {
		// Ten vehicles over 30 time steps, so both cut windows lie inside the data.
		uniFile(dir, "uni.txt", 10, 30, 100);

		// A window from 5 to 15 gives 15 − 5 = 10 time steps, so one end of the range is not
		// included.
		cli(dir, "command: cut, from_tstep: 5, to_tstep: 15, target_dir: cuts", "uni.txt");
		// Loop form: two cuts of 10 steps each, starting at step 0, named from0-to-10 and
		// from10-to-20 and checked below.
		cli(dir, "command: cut, start_ts: 0, num_cuts: 2, cut_duration: 10, target_dir: loop", "uni.txt");

		// The prefix fixes the window and the step count; whatever follows "nodes-" is left open.
		MovementData cut = open(only(new File(dir, "cuts"), "cut-from5-to-15_tstep-10_nodes-"));
		assertEquals(10, cut.getNoTSteps());
		// positions are shifted so that the first active position of the cut is 0
		assertEquals(0.0, cut.getMinPos());
		// The shift moves every position by the same amount, so vehicle 0 still advances 15 m
		// between its first two steps.
		assertEquals(15.0, cut.getRawPosition(0, 1) - cut.getRawPosition(0, 0));
		assertEquals(10, open(only(new File(dir, "loop"), "cut-from0-to-10_")).getNoTSteps());
		assertEquals(10, open(only(new File(dir, "loop"), "cut-from10-to-20_")).getNoTSteps());
	}

	@Test
	void trimDropsVehiclesOutsideTheReferenceWindow() throws Exception {
		// vehicle n drives n * 1000 m ahead of the reference vehicle: 0 to 12 lie within 12500 m
		uniFile(dir, "wide.txt", 20, 10, 1000);

		cli(dir, "command: trim, target_dir: out", "wide.txt");

		MovementData trimmed = open(new File(dir, "out/trimmed-wide.txt"));
		// Vehicles 0 to 12 remain, 13 in all.
		assertEquals(13, trimmed.getNoNodes());
		// The farthest kept vehicle, 12 at 12000 m, adds 9 steps of 15 m by the last of the 10
		// time steps: 12000 + 135 = 12135.
		assertEquals(12000.0 + 9 * 15.0, trimmed.getMaxPos());
	}

	@Test
	void combineMakesOneBidirectionalFile() throws Exception {
		// Two identical unidirectional files of 10 vehicles each, one for each direction.
		uniFile(dir, "up.txt", 10, 20, 100);
		uniFile(dir, "down.txt", 10, 20, 100);

		cli(dir, "command: combine, target_dir: out", "up.txt, down.txt");

		MovementData combined = open(only(new File(dir, "out"), "combined-"));
		// The result must hold both files in one scenario: 10 + 10 = 20 vehicles.
		assertEquals(MovementData.BIDIRECTIONAL, combined.getDirectionality());
		assertEquals(20, combined.getNoNodes());
		assertEquals(10, combined.getNoNodes_up());
		assertEquals(10, combined.getNoNodes_down());
		// Up vehicles come first: index 2 holds the up reference 0, and index 1 holds 10, the down
		// file's reference moved past the ten up vehicles.
		assertEquals(0, combined.getReferenceNodes()[2]);
		assertEquals(10, combined.getReferenceNodes()[1]);
	}

	@Test
	void combineShiftsTheDownReferenceForADroppedUpVehicle() throws Exception {
		// up vehicle 10 is active only once, far behind the valid area: it is dropped
		MovementData up = uni(11, 20, 100);
		// Vehicle 10 is inactive from step 1 on and active only at step 0, on lane 1 at −5000 m.
		for (int t = 1; t < 20; t++) up.setInactive(10, t);
		up.setLane(10, 0, 1);
		up.setActive(10, 0);
		up.setPosition(10, 0, -5000.0);
		write(up, new File(dir, "up.txt"));
		MovementData down = uni(10, 20, 100);
		// The down file's reference is vehicle 5, so its combined column shows the shift.
		down.setReferenceNode(5);
		write(down, new File(dir, "down.txt"));

		cli(dir, "command: combine, target_dir: out", "up.txt, down.txt");

		File combined = only(new File(dir, "out"), "combined-");
		// Eleven up vehicles went in, but the dropped one is not counted.
		assertEquals("10", header(combined, "noNodes-up"));
		// ten up vehicles are written before the down file's vehicle 5
		assertEquals("15", header(combined, "reference-node-col-down"));
		// The up reference stays in column 0.
		assertEquals("0", header(combined, "reference-node-col-up"));
	}

	@Test
	void calcHullOnlyPrintsItsNotice() throws Exception {
		uniFile(dir, "uni.txt", 5, 5, 100);
		// All parameters are given, yet the test asserts only the printed notice and checks no
		// written file.
		Run run = cli(dir, "command: calc_hull, from_tstep: 0, to_tstep: 3, src_node: 0, minpos: 0, maxpos: 500", "uni.txt");
		assertTrue(run.output.contains("COMMAND DEACTIVATED!"));
	}

	/** Twelve vehicles 60 m apart, all active from the first time step. */
	private void twelveVehicles() throws Exception {
		write(TestFiles.allActive(12, 400, 60), new File(dir, "twelve.txt"));
	}

	/**
	 * The shared parameters end with "time_dist: " so each test appends its own value; maxCommDist
	 * 700 and maxtime 190 reappear in the output name commpattern-700.0-190.0.tcl.
	 */
	private static final String COMM_TCL = "command: create_comm_tcl, pos_dist: 0, maxtime: 190, parallel_streams: 1, "
		+ "packetSize: 64, noPackets: 10, packets_per_second: 10, maxCommDist: 700, commdist_range: 690, "
		+ "randseed: 3, target_dir: tcl, time_dist: ";

	@Test
	void createCommTclWritesPingFlows() throws Exception {
		twelveVehicles();

		cli(dir, COMM_TCL + "0.5", "twelve.txt");

		String tcl = read(new File(dir, "tcl/commpattern-700.0-190.0.tcl"));
		assertTrue(tcl.contains("# timeDist:\t0.5"));
		assertTrue(tcl.contains("$ns_ attach-agent $node_("));
		// Ten packets a second gives a ping interval of 1 / 10 = 0.1 s.
		assertTrue(tcl.contains("$pings_(0) set interval_ 0.1"));
		Matcher start = Pattern.compile("\\$ns_ at (\\S+) \"\\$pings_\\(0\\) ping").matcher(tcl);
		assertTrue(start.find());
		// The first ping of stream 0 must not start before the time_dist of 0.5 s.
		assertTrue(Double.parseDouble(start.group(1)) >= 0.5);
	}

	@Test
	void createCommTclAvoidsSamePairs() throws Exception {
		twelveVehicles();

		cli(dir, COMM_TCL + "1", "twelve.txt");

		Matcher pair = Pattern.compile("# SrcNode: (\\d+) - DstNode: (\\d+)").matcher(read(new File(dir, "tcl/commpattern-700.0-190.0.tcl")));
		// Each "src>dst" string can be added only once; add returns false on a repeat, which fails
		// the assertion with the repeated comment line.
		Set pairs = new HashSet();
		int flows = 0;
		while (pair.find()) {
			flows++;
			assertTrue(pairs.add(pair.group(1) + ">" + pair.group(2)), "pair used twice: " + pair.group());
		}
		// More than 50 flows must be written, so the repeat check covers many pairs.
		assertTrue(flows > 50, "flows: " + flows);
	}

	@Test
	void createMvmtTclWritesTheNodesMovements() throws Exception {
		// Five vehicles, six steps, 100 m apart.
		uniFile(dir, "uni.txt", 5, 6, 100);

		cli(dir, "command: create_mvmt_tcl, target_dir: tcl", "uni.txt");

		String tcl = read(new File(dir, "tcl/uni.tcl"));
		// Vehicle 3 starts at 3 × 100 = 300 m.
		assertTrue(tcl.contains("$node_(3) set X_ 300.0"));
		// The first setdest is written for 0.5 s, one time step after the start.
		assertTrue(tcl.contains("$ns_ at 0.5 \"$node_(0) setdest 30.0 1.25 30.0\""));
	}

	@Test
	void createMvmtTclTakesBareNamesAndWildcards() throws Exception {
		// a name without extension, in the working folder, with a short line after the last step
		Files.write(new File(dir, "plain").toPath(), (read(uniFile(dir, "a1.txt", 5, 6, 100)) + "    3.00 \n").getBytes());
		uniFile(dir, "b1.txt", 5, 6, 100);

		// The trailing short line must not make the run fail; target_dir "." writes plain.tcl next
		// to the input.
		assertEquals(0, cli(dir, "command: create_mvmt_tcl, target_dir: .", "plain").code);
		// a* and b* are expanded in the working folder; nofolder/c* names a folder that does not
		// exist, and only the output of the other patterns is asserted.
		cli(dir, "command: create_mvmt_tcl, target_dir: tcl", "a*, b*, nofolder/c*");

		assertTrue(read(new File(dir, "plain.tcl")).contains("$node_(3) set X_ 300.0"));
		// The .txt extension is replaced by .tcl.
		assertTrue(new File(dir, "tcl/a1.tcl").exists());
		assertTrue(new File(dir, "tcl/b1.tcl").exists());
	}

	@Test
	void createStatisticsAllWritesMetafileAndPlots() throws Exception {
		// Twelve vehicles over 20 steps, 100 m apart.
		uniFile(dir, "uni.txt", 12, 20, 100);

		// radio_ranges lists two ranges joined by "/", so the metafile keys carry both rr-250.0
		// and rr-500.0.
		cli(dir, "command: create_statistics, generate: all, target_dir: stats, radio_ranges: 250/500", "uni.txt");

		String meta = read(new File(dir, "stats/metafile.data"));
		assertTrue(meta.contains("no-nodes: 12"));
		// at time step 0 only every third vehicle is active, 300 m apart
		assertTrue(meta.contains("max-CTR: 300.0"));
		assertTrue(meta.contains("neighhist-oncoming-rr-500.0-avg"));
		// The hull size key names step 19, the last of the 20 steps.
		assertTrue(meta.contains("hullsizegraph-ts-19-rr-500.0\t"));
		assertTrue(meta.contains("avgTCR-rr-250.0"));
		assertTrue(meta.contains("commparthist-oncoming-bs-250.0-rr-500.0-offset-10"));
		// The plot name uses the input name without its extension.
		assertTrue(new File(dir, "stats/plot-trajectory-uni.gpl").exists());
		// 15 m a time step on one lane
		assertTrue(meta.contains("av-speed: 27.5\n"));
	}

	@Test
	void statisticsOfAFileWithoutExtensionEndTheLastBinAtMaxCommDist() throws Exception {
		new File(dir, "run.1").mkdir();
		// The folder name holds a dot and the file has no extension, so the plot must be named
		// after "dense" and not after the text that follows the folder's dot.
		write(uni(30, 12, 40), new File(dir, "run.1/dense"));

		cli(dir, "command: create_statistics, generate: all, maxCommDist: 450, bin_size: 100, target_dir: stats", "run.1/dense");

		assertTrue(new File(dir, "stats/plot-trajectory-dense.gpl").exists());
		Matcher bin = Pattern.compile("commparthist-oncoming-bs-100.0-rr-250.0-offset-1\t(\\S+)\t").matcher(read(new File(dir, "stats/metafile.data")));
		double last = 0;
		while (bin.find()) last = Double.parseDouble(bin.group(1));
		// 450 is not a multiple of the 100 m bin size, yet the last bin must end at maxCommDist
		// and not at 500.
		assertEquals(450.0, last);
	}

	@Test
	void hullSizeGraphEndsOnUntrimmedData() throws Exception {
		// vehicles beyond the reference window never join the hull of the others
		uniFile(dir, "wide.txt", 20, 10, 1000);

		// Only the hull size graph is generated.
		Run run = cli(dir, "command: create_statistics, generate: hull_size_graph, target_dir: stats", "wide.txt");

		// The run must finish with code 0 even though the far vehicles never join the hull.
		assertEquals(0, run.code);
		String meta = read(new File(dir, "stats/metafile.data"));
		assertTrue(meta.contains("probabilitygraph-rr-1000.0-avg"));
		// A key is written for range 1000.0 and none for 1100.0.
		assertFalse(meta.contains("probabilitygraph-rr-1100.0-avg"));
	}

	@Test
	void generateSampleWritesABidirectionalScenario() throws Exception {
		// The command writes the file given by name, sample.txt, into the working folder.
		cli(dir, "command: generate_sample, name: sample.txt", "unused");

		MovementData sample = open(new File(dir, "sample.txt"));
		assertEquals(MovementData.BIDIRECTIONAL, sample.getDirectionality());
		// 246 vehicles, the same count the desktop test sees after loading this sample.
		assertEquals(246, sample.getNoNodes());
		assertEquals(8000.0, sample.getValidAreaEnd());
	}

	@Test
	void commandLineTestRunsCutCmdOnTheListedFiles() throws Exception {
		uniFile(dir, "uni.txt", 5, 10, 100);
		// The command file has one parameter per line, and a "#" starts a comment after the
		// command.
		Files.write(new File(dir, "cut.cmd").toPath(), "command: cut # a comment\nfrom_tstep: 0\nto_tstep: 4\n".getBytes());
		Files.write(new File(dir, "rawfiles.example.short").toPath(), "uni.txt\n".getBytes());

		// CommandLineTest is started with no arguments in the folder that holds cut.cmd and the
		// list rawfiles.example.short, and its cut is written to that folder.
		TestFiles.java(dir, "welnevex.CommandLineTest");

		// From 0 to 4 gives 4 steps, again with one end of the range excluded.
		assertEquals(4, open(only(dir, "cut-from0-to-4_")).getNoTSteps());
	}

	@Test
	void missingParametersStopTheRun() throws Exception {
		uniFile(dir, "uni.txt", 5, 5, 100);
		// cut without to_tstep must stop with code 1.
		Run run = cli(dir, "command: cut, from_tstep: 1", "uni.txt");
		assertEquals(1, run.code);
		assertTrue(run.output.contains("parameter is missing"));
		// create_comm_tcl with most of its parameters missing also stops with code 1, and its
		// message has a different wording.
		run = cli(dir, "command: create_comm_tcl, time_dist: 1, pos_dist: 0", "uni.txt");
		assertEquals(1, run.code);
		assertTrue(run.output.contains("A Parameter is missing"));
		// create_statistics without generate must stop as well; its message is not checked.
		run = cli(dir, "command: create_statistics", "uni.txt");
		assertEquals(1, run.code);
	}

	@Test
	void aFileWithoutHeaderIsSkipped() throws Exception {
		// One data row and no header.
		Files.write(new File(dir, "noheader.txt").toPath(), "    0.00      0.0 108   0.50  1 \n".getBytes());
		Run run = cli(dir, "command: cut, from_tstep: 0, to_tstep: 1, target_dir: out", "noheader.txt");
		assertTrue(run.output.contains("is invalid"));
		// An invalid file is reported and skipped while the run still exits with code 0, and
		// nothing is written to out.
		assertEquals(0, run.code);
		assertEquals(0, new File(dir, "out").list().length);
	}
}
