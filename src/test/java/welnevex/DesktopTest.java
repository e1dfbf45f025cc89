/*
 * Drives the desktop program through a real WELNEVEXFrame. Before each test the frame is built on
 * the event dispatch thread, and after each test every frame is disposed. Tests load files through
 * the frame's own OpenFileAction.openFile, operate the menus, toolbar actions, tool panel fields,
 * checkboxes and sliders as a user would, and then check the frame's fields, table models and
 * images painted from its highway panel. The helpers find components by type in layout order, run
 * work on the EDT and rethrow what it throws, and poll with short sleeps and bounded retries for
 * dialogs, playback steps and background loading. One test starts two child JVMs to check that
 * user properties carry over to the next start.
 */
package welnevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static welnevex.TestFiles.uniFile;
import static welnevex.TestFiles.write;

import welnevex.GUI.HWGraphicsPanel;
import welnevex.GUI.InfoTableModel;
import welnevex.GUI.TrajectoryFrame;
import welnevex.GUI.TrajectoryPaintPanel;
import welnevex.data.CommunicationPair;
import welnevex.data.CommunicationPattern;
import welnevex.data.MovementData;
import welnevex.util.InvalidMvmtDataException;
import welnevex.util.TargetFileExistsException;
import welnevex.util.commands.CreateCommPatternCommand;
import welnevex.util.commands.CreateSampleScenarioCommand;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The desktop program, through the real main window and its actions.
 */
class DesktopTest {

	/**
	 * A fresh folder for each test, so written files never meet another test's files.
	 */
	@TempDir
	File dir;

	/**
	 * Rebuilt by start() before every test, so no frame state carries over from one test to the
	 * next.
	 */
	WELNEVEXFrame frame;

	/**
	 * Unlike Runnable, a Task may throw checked exceptions, which onEdt passes back to the test
	 * thread.
	 */
	interface Task {
		void run() throws Exception;
	}

	/** Runs a task on the event dispatch thread, as a user's click does. */
	static void onEdt(Task task) throws Exception {
		// A one-element array carries the exception out of the lambda, because captured locals
		// must be effectively final.
		Exception[] thrown = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				task.run();
			} catch (Exception e) {
				thrown[0] = e;
			}
		});
		// Rethrown on the test thread so that assertThrows and JUnit see it; an Error such as a
		// failed assertion inside the task is not caught here and reaches invokeAndWait, which
		// wraps it in an InvocationTargetException.
		if (thrown[0] != null) throw thrown[0];
	}

	/** All components of a type inside a container, in layout order. */
	static List find(Container container, Class type) {
		// Depth-first: a matching component comes before the matches inside it, in getComponents
		// order.
		List found = new ArrayList();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) found.add(c);
			// Every Swing component is a Container, so nested panels and toolbars are all
			// searched.
			if (c instanceof Container) found.addAll(find((Container) c, type));
		}
		return found;
	}

	@BeforeEach
	void start() throws Exception {
		// Swing components must be built on the EDT.
		onEdt(() -> frame = new WELNEVEXFrame());
	}

	@AfterEach
	void close() throws Exception {
		onEdt(() -> {
			// Disposing every frame, including trajectory and About windows, keeps windows from
			// one test out of the next.
			for (Frame f : Frame.getFrames()) f.dispose();
		});
	}

	private AbstractButton menuItem(String menu, String item) {
		for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++) {
			JMenu jMenu = frame.getJMenuBar().getMenu(m);
			// Only menus whose text equals menu are searched; the null check skips separators, for
			// which JMenu.getItem returns null.
			for (int i = 0; jMenu.getText().equals(menu) && i < jMenu.getItemCount(); i++) {
				if (jMenu.getItem(i) != null && jMenu.getItem(i).getText().equals(item)) return jMenu.getItem(i);
			}
		}
		// A missing item fails the test and names the menu path that was looked for.
		throw new AssertionError(menu + " > " + item);
	}

	private Action toolbarAction(Class type) {
		// The first toolbar in the content pane; the Action is matched by class, so the result is
		// the instance the frame attached to that button.
		JToolBar toolbar = (JToolBar) find(frame.getContentPane(), JToolBar.class).get(0);
		for (Object button : find(toolbar, AbstractButton.class)) {
			if (type.isInstance(((AbstractButton) button).getAction())) return ((AbstractButton) button).getAction();
		}
		throw new AssertionError(type.getName());
	}

	private void open(File file) throws Exception {
		// openFile is called on the action taken from the File > Open... menu item, so the file
		// chooser in actionPerformed is skipped, and any exception comes back through onEdt.
		onEdt(() -> ((OpenFileAction) menuItem("File", "Open...").getAction()).openFile(file));
	}

	/** The value shown beside a key in a statistics table. */
	private static Object shown(InfoTableModel model, String key) {
		// Column 0 holds the key text and column 1 its value; keys must match exactly, spaces
		// included, and null is returned when no row matches.
		for (int row = 0; row < model.getRowCount(); row++) {
			if (key.equals(model.getValueAt(row, 0))) return model.getValueAt(row, 1);
		}
		return null;
	}

	/** Paints the highway into an image, as a repaint of the window does. */
	private BufferedImage paintHighway() throws Exception {
		// Child 0 of the street panel is the drawing area; the image takes its current size from
		// the shown frame.
		Component area = frame.street.getComponent(0);
		BufferedImage image = new BufferedImage(area.getWidth(), area.getHeight(), BufferedImage.TYPE_INT_RGB);
		onEdt(() -> area.paint(image.getGraphics()));
		return image;
	}

	private void type(JTextField field, String text) throws Exception {
		onEdt(() -> {
			field.setText(text);
			// setText alone fires no action; postActionEvent runs the field's action listeners as
			// pressing Enter would.
			field.postActionEvent();
		});
	}

	@Test
	void startShowsToolbarMenusHighwayAndTables() throws Exception {
		assertTrue(frame.isShowing());
		// Three menus, the last titled "?".
		assertEquals(3, frame.getJMenuBar().getMenuCount());
		assertEquals("?", frame.getJMenuBar().getMenu(2).getText());
		// The toolbar holds seven buttons.
		assertEquals(7, find((JToolBar) find(frame.getContentPane(), JToolBar.class).get(0), AbstractButton.class).size());
		// Before any data is loaded the slider, Play, Make Snapshot and Load Communication Pattern
		// are all disabled.
		assertFalse(frame.timeSelector.isEnabled());
		assertFalse(toolbarAction(PlayScenarioAction.class).isEnabled());
		assertFalse(toolbarAction(MakeSnapshotAction.class).isEnabled());
		assertFalse(menuItem("File", "Load Communication Pattern").isEnabled());
		assertEquals("No file loaded!", frame.scenarioInfoTableModel.getValueAt(0, 0));
		assertEquals("No file loaded!", frame.tstepInfoTableModel.getValueAt(0, 0));
		// Painting without data must not throw.
		paintHighway();

		// without data the node and colour fields refuse entries
		List fields = find(frame.toolPanel, JTextField.class);
		type((JTextField) fields.get(0), "3");
		type((JTextField) fields.get(1), "3");
		// Without data the node field falls back to "0" and the colour field is cleared.
		assertEquals("0", ((JTextField) fields.get(0)).getText());
		assertEquals("", ((JTextField) fields.get(1)).getText());
		// a highway narrower than 50 pixels is painted too
		JComponent area = (JComponent) new HWGraphicsPanel(frame).getComponent(0);
		area.setSize(40, 100);
		// painted straight into the image: the panel lies in no window
		area.setDoubleBuffered(false);
		// assertTimeoutPreemptively runs the paint in another thread and fails after 10 s, so a
		// paint that never ends fails the test instead of hanging it.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> area.paint(new BufferedImage(40, 100, BufferedImage.TYPE_INT_RGB).getGraphics()));
	}

	@Test
	void openFileFillsTheViewsAndASecondFileReplacesIt() throws Exception {
		// 30 vehicles over 40 steps, 100 m apart.
		open(uniFile(dir, "uni.txt", 30, 40, 100));

		assertEquals("30", shown(frame.scenarioInfoTableModel, "Number of Nodes in Data: "));
		assertEquals("0 (0.0 sec.)", shown(frame.tstepInfoTableModel, " Current time step: "));
		// 40 steps give a slider maximum of 40 − 1 = 39.
		assertEquals(39, frame.timeSelector.getMaximum());
		assertTrue(frame.timeSelector.isEnabled());
		assertTrue(toolbarAction(PlayScenarioAction.class).isEnabled());
		assertTrue(toolbarAction(MakeSnapshotAction.class).isEnabled());
		assertTrue(menuItem("File", "Load Communication Pattern").isEnabled());
		// The tool panel's node slider reaches 30, the node count.
		assertEquals(30, ((JSlider) find(frame.toolPanel, JSlider.class).get(0)).getMaximum());

		// The slider is moved to 20 first, so the checks after the second open show that new data
		// starts again at step 0.
		onEdt(() -> frame.timeSelector.setValue(20));
		// Writes the 246-vehicle sample scenario into dir.
		new CreateSampleScenarioCommand(dir.getPath(), "sample.txt").execute();
		open(new File(dir, "sample.txt"));

		assertEquals("246", shown(frame.scenarioInfoTableModel, "Number of Nodes in Data: "));
		assertEquals("0 (0.0 sec.)", shown(frame.tstepInfoTableModel, " Current time step: "));
		// The sample has two time steps, so the maximum is 1.
		assertEquals(1, frame.timeSelector.getMaximum());
		assertEquals(0, frame.street.getTStep());
		// Frame and highway must share one MovementData instance.
		assertSame(frame.getMvmtData(), frame.street.getMvmtData());
		paintHighway();
	}

	@Test
	void anInvalidFileChangesNothing() throws Exception {
		open(uniFile(dir, "uni.txt", 30, 40, 100));
		MovementData shownData = frame.getMvmtData();
		File noHeader = new File(dir, "noheader.txt");
		// A single data row of uni.txt, without the header, makes a file that cannot be read as
		// movement data.
		Files.write(noHeader.toPath(), Files.readAllLines(new File(dir, "uni.txt").toPath()).get(12).getBytes());

		// The exception comes back through onEdt's rethrow.
		assertThrows(InvalidMvmtDataException.class, () -> open(noHeader));

		// The frame, the highway and the tables still hold the first file's data.
		assertSame(shownData, frame.getMvmtData());
		assertSame(shownData, frame.street.getMvmtData());
		assertEquals("30", shown(frame.scenarioInfoTableModel, "Number of Nodes in Data: "));
		assertEquals(39, frame.timeSelector.getMaximum());
	}

	@Test
	void theSliderShowsItsTimeStep() throws Exception {
		open(uniFile(dir, "uni.txt", 30, 40, 100));

		// Moving the slider must move the highway and the time step table with it.
		onEdt(() -> frame.timeSelector.setValue(7));

		assertEquals(7, frame.street.getTStep());
		// Each step lasts 0.5 s, so step 7 shows 7 × 0.5 = 3.5 s.
		assertEquals("7 (3.5 sec.)", shown(frame.tstepInfoTableModel, " Current time step: "));
		assertNotNull(shown(frame.tstepInfoTableModel, "Active Nodes: "));
		paintHighway();

		// the slider of dropped data moves without showing anything
		onEdt(() -> {
			// With the data dropped, stepping must still move the slider from 7 to 8 without
			// throwing.
			frame.deleteMvmtData();
			frame.timeSelector.stepForward();
		});
		assertEquals(8, frame.timeSelector.getValue());
	}

	@Test
	void playAdvancesTenStepsASecondUntilTheLastStep() throws Exception {
		// Five vehicles over 16 steps, so playback ends at step 15.
		open(uniFile(dir, "uni.txt", 5, 16, 100));
		long started = System.currentTimeMillis();

		// PlayScenarioAction never reads its event, so null is passed.
		onEdt(() -> toolbarAction(PlayScenarioAction.class).actionPerformed(null));
		while (frame.timeSelector.getValue() < 15 && System.currentTimeMillis() - started < 10000) Thread.sleep(20);

		assertEquals(15, frame.timeSelector.getValue());
		// the timer thread sets the value before the listeners that end the playback have run
		Thread.sleep(200);
		// the first step is taken at once, the 14 others 100 ms apart
		assertTrue(System.currentTimeMillis() - started >= 1300);
		// At the last step both Play and Stop are disabled.
		assertFalse(toolbarAction(StopPlaybackAction.class).isEnabled());
		assertFalse(toolbarAction(PlayScenarioAction.class).isEnabled());

		// A second playback from step 0 is stopped after about 300 ms.
		onEdt(() -> frame.timeSelector.setValue(0));
		onEdt(() -> toolbarAction(PlayScenarioAction.class).actionPerformed(null));
		Thread.sleep(300);
		onEdt(() -> toolbarAction(StopPlaybackAction.class).actionPerformed(null));
		// a step that was already running when the timer was cancelled still ends
		Thread.sleep(200);
		int stopped = frame.timeSelector.getValue();
		Thread.sleep(300);
		// The value must not change after the stop.
		assertEquals(stopped, frame.timeSelector.getValue());
		// Strictly between: some steps ran, and the stop came before the end.
		assertTrue(stopped > 0 && stopped < 15);
	}

	@Test
	void showTrajectoryOpensTheTrajectoryWindow() throws Exception {
		open(uniFile(dir, "uni.txt", 30, 40, 100));

		onEdt(() -> menuItem("Actions", "Show Trajectory").doClick());

		TrajectoryFrame trajectories = null;
		for (Frame f : Frame.getFrames()) {
			if (f instanceof TrajectoryFrame && f.isShowing()) trajectories = (TrajectoryFrame) f;
		}
		assertNotNull(trajectories);
		List fields = find(trajectories.getContentPane(), JTextField.class);
		JSlider highlight = (JSlider) find(trajectories.getContentPane(), JSlider.class).get(0);
		// Component 1 of the content pane is the plot panel.
		TrajectoryPaintPanel plot = (TrajectoryPaintPanel) trajectories.getContentPane().getComponent(1);
		// the lowest position lies at the bottom of the plot, the highest at its top
		assertEquals(400, plot.scaleY(frame.getMvmtData().getMinPos(), 400));
		assertEquals(0, plot.scaleY(frame.getMvmtData().getMaxPos(), 400));
		type((JTextField) fields.get(0), "12");
		// Typing a node number moves the highlight slider to it.
		assertEquals(12, highlight.getValue());
		// The position fields get 500 and 2000.
		type((JTextField) fields.get(1), "500");
		type((JTextField) fields.get(2), "2000");
		// empty time step fields keep all time steps
		AbstractButton zoomIn = (AbstractButton) find(trajectories.getContentPane(), AbstractButton.class).get(0);
		onEdt(() -> zoomIn.doClick());
		// tsMax is private, so it is read by reflection; 40 means every time step is kept.
		Field tsMax = TrajectoryPaintPanel.class.getDeclaredField("tsMax");
		tsMax.setAccessible(true);
		assertEquals(40, tsMax.get(plot));
		// Then time steps 5 to 30 are set, every button is clicked and the plot is painted.
		type((JTextField) fields.get(3), "5");
		type((JTextField) fields.get(4), "30");
		for (Object button : find(trajectories.getContentPane(), AbstractButton.class)) {
			onEdt(() -> ((AbstractButton) button).doClick());
		}
		onEdt(() -> plot.paint(new BufferedImage(plot.getWidth(), plot.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics()));
	}

	@Test
	void aSnapshotOfARangeOpensAgain() throws Exception {
		open(uniFile(dir, "uni.txt", 30, 40, 100));
		File file = new File(dir, "snapshot.txt");
		// The same instance the toolbar button holds, so the bars are drawn on the frame's own
		// highway.
		MakeSnapshotAction snapshot = (MakeSnapshotAction) toolbarAction(MakeSnapshotAction.class);

		// Run on the EDT because makeSnapshot changes the highway's snapshot bars.
		onEdt(() -> write(snapshot.makeSnapshot(1000, 2000), file));
		// Writing to a file that already exists throws TargetFileExistsException, the case
		// actionPerformed reports in a dialog.
		assertThrows(TargetFileExistsException.class, () -> write(snapshot.makeSnapshot(1000, 2000), file));
		open(file);

		MovementData slice = frame.getMvmtData();
		// makeSnapshot sets a bidirectional header whose valid area ends at the range end.
		assertEquals(MovementData.BIDIRECTIONAL, slice.getDirectionality());
		assertEquals(2000.0, slice.getValidAreaEnd());
		// vehicles 5 to 19 drive through the range in these 40 time steps
		assertEquals(15, slice.getNoNodes());
		for (int n = 0; n < slice.getNoNodes(); n++) {
			for (int t = 0; t < slice.getNoTSteps(); t++) {
				if (slice.isActive(n, t)) {
					// Every active vehicle lies within the range and never has lane 0.
					assertTrue(slice.getRawPosition(n, t) >= 1000 && slice.getRawPosition(n, t) <= 2000);
					assertTrue(slice._lane[n][t] > 0);
				}
			}
		}
	}

	/** Waits for the file chooser that an action opened and approves the file in it. */
	private void choose(File file) throws Exception {
		// Up to 200 tries 50 ms apart, about 10 s.
		for (int tries = 0; tries < 200; tries++) {
			for (Window window : Window.getWindows()) {
				// Only a shown JDialog that holds a JFileChooser counts.
				if (window instanceof JDialog && window.isShowing() && !find((JDialog) window, JFileChooser.class).isEmpty()) {
					JFileChooser chooser = (JFileChooser) find((JDialog) window, JFileChooser.class).get(0);
					onEdt(() -> {
						chooser.setSelectedFile(file);
						// approveSelection closes the dialog, and the pending showOpenDialog
						// returns APPROVE_OPTION.
						chooser.approveSelection();
					});
					return;
				}
			}
			Thread.sleep(50);
		}
		// No chooser appeared within about 10 s.
		fail("no file chooser was shown");
	}

	@Test
	void aLoadedCommunicationPatternIsDrawn() throws Exception {
		// Twelve vehicles 60 m apart, all active from the first step.
		File file = write(TestFiles.allActive(12, 60, 60), new File(dir, "twelve.txt"));
		LinkedList distances = new LinkedList();
		distances.add(new Double(700));
		// Writes the pattern file that choose picks below into dir.
		new CreateCommPatternCommand(file.getPath(), distances, dir.getPath(), 1, 0, -1, -1, 25, 1, 64, 10, 10, 3, 690, 0, true, -1, 250).execute();
		open(file);

		// invokeLater rather than onEdt: the click opens a modal file chooser, and the test thread
		// must stay free to approve it in choose.
		SwingUtilities.invokeLater(() -> menuItem("File", "Load Communication Pattern").doClick());
		choose(new File(dir, "commpattern-700.0-25.0.tcl"));
		// Loading can end after choose returns, so the test polls for up to 250 × 20 ms = 5 s.
		for (int tries = 0; frame.getCommPattern() == null && tries < 250; tries++) Thread.sleep(20);

		CommunicationPattern pattern = frame.getCommPattern();
		assertFalse(pattern.isEmpty());
		// ten packets a tenth of a second apart last two time steps
		CommunicationPair pair = (CommunicationPair) pattern.iterator().next();
		assertEquals(pair.startTStep + 2, pair.endTStep);
		// The sixth checkbox of the tool panel controls showing communication partners.
		JCheckBox showPartners = (JCheckBox) find(frame.toolPanel, JCheckBox.class).get(5);
		// Loading a pattern enables this box and selects it.
		assertTrue(showPartners.isEnabled() && showPartners.isSelected());
		int step = 0;
		while (pattern.getActivePairsInTStep(step).isEmpty()) step++;
		int shownStep = step;
		onEdt(() -> frame.timeSelector.setValue(shownStep));
		// the first communicating pair is drawn in blue
		BufferedImage image = paintHighway();
		boolean blue = false;
		for (int x = 0; x < image.getWidth(); x++) {
			// getRGB returns ARGB with full alpha for this image type, so 0xff0000ff is pure blue.
			for (int y = 0; y < image.getHeight(); y++) blue |= image.getRGB(x, y) == 0xff0000ff;
		}
		assertTrue(blue);
	}

	@Test
	void toolPanelColoursAndSelectsNodesAndSetsOptions() throws Exception {
		// 40 vehicles over 10 steps.
		open(uniFile(dir, "uni.txt", 40, 10, 100));
		List fields = find(frame.toolPanel, JTextField.class);
		JTextField nodeField = (JTextField) fields.get(0);
		JTextField red = (JTextField) fields.get(1);

		// vehicles are numbered 0 to 39
		type(red, "40");
		// An out-of-range colour entry clears the field.
		assertEquals("", red.getText());
		paintHighway();
		type(red, "39");
		// The red slot of coloredNodes holds vehicle 39.
		assertEquals(39, frame.street.coloredNodes[HWGraphicsPanel.RED]);
		type(nodeField, "40");
		// An out-of-range node entry resets the field to "0".
		assertEquals("0", nodeField.getText());
		type(nodeField, "39");
		// Selecting vehicle 39 colours it white on the highway and makes it the selected node of
		// the data.
		assertEquals(39, frame.street.coloredNodes[HWGraphicsPanel.WHITE]);
		assertEquals(39, frame.getMvmtData().getSelectedNode());

		for (Object box : find(frame.toolPanel, JCheckBox.class)) {
			// Each enabled box is clicked once, after which all five flags below must be set.
			if (((JCheckBox) box).isEnabled()) onEdt(() -> ((JCheckBox) box).doClick());
		}
		assertTrue(frame.street.showRefNode && frame.street.showCobweb && frame.street.showValidRange);
		assertTrue(frame.street.showCritLink && frame.street.noStatistics);
		paintHighway();
	}

	@Test
	void aboutOpensTheAboutWindow() throws Exception {
		// The About item sits in the "?" menu.
		onEdt(() -> menuItem("?", "About...").doClick());

		boolean shown = false;
		for (Frame f : Frame.getFrames()) shown |= f.isShowing() && f.getTitle().equals("About WelneVex");
		assertTrue(shown);
	}

	/** Started in a child JVM: prints the inputDirectory property, sets it and closes the window. */
	public static class CloseWindow {
		/**
		 * Builds the frame on the EDT, prints the loaded property, replaces it with args[0], and
		 * then closes the window.
		 */
		public static void main(String[] args) throws Exception {
			SwingUtilities.invokeAndWait(() -> {
				WELNEVEXFrame frame = new WELNEVEXFrame();
				System.out.println("inputDirectory=" + frame.getProps().getProperty("inputDirectory"));
				frame.getProps().setProperty("inputDirectory", args[0]);
				// dispatchEvent delivers WINDOW_CLOSING to the frame's window listeners, as a
				// click on the close box would.
				frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			});
		}
	}

	@Test
	void closingTheWindowSavesUserPropertiesForTheNextStart() throws Exception {
		// Both runs share dir as their working folder, so the second start reads what the first
		// one saved.
		TestFiles.Run first = TestFiles.java(dir, "welnevex.DesktopTest$CloseWindow", "first");
		TestFiles.Run second = TestFiles.java(dir, "welnevex.DesktopTest$CloseWindow", "second");

		// Closing the window must end the child JVM with code 0.
		assertEquals(0, first.code);
		// The first start reports ".", the value before anything was saved.
		assertTrue(first.output.contains("inputDirectory=."), first.output);
		assertTrue(second.output.contains("inputDirectory=first"), second.output);
		// The properties file in the working folder holds the second run's value.
		assertTrue(TestFiles.read(new File(dir, WELNEVEXFrame.userPropsFilename)).contains("inputDirectory=second"));
	}
}
