/*
 * Main window and program entry: with no arguments it builds a Swing frame, otherwise it hands the
 * arguments to CommandLineEvaluator. The frame creates the menu and toolbar actions, each holding
 * a reference back to it, and those actions read and write the shared Properties, movement data
 * and communication pattern through its getters and setters. setMvmtData enables the
 * data-dependent actions, the SelTime slider reports its changes to stateChanged, and a
 * java.util.Timer drives playback by stepping that slider. Resizes are clamped to a minimum size,
 * and observed changes repaint the frame and lay it out again.
 */
package welnevex;

import welnevex.GUI.HWGraphicsPanel;
import welnevex.GUI.InfoTable;
import welnevex.GUI.InfoTableModel;
import welnevex.GUI.SelTime;
import welnevex.GUI.ToolPanel;
import welnevex.data.CommunicationPattern;
import welnevex.data.MovementData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WELNEVEXFrame extends JFrame implements ComponentListener, Observer, ChangeListener {

	// ============================= Declarations =============================

	// Constants
	private final int MIN_WIDTH = 500;
	/**
	 * Together with MIN_WIDTH, the smallest size componentResized lets the frame shrink to.
	 */
	private final int MIN_HEIGHT = 450;
	private final int FRAME_WIDTH = 1024;
	private final int FRAME_HEIGHT = 768;
	/**
	 * Period between automatic slider steps during playback, passed to scheduleAtFixedRate.
	 */
	private final int PLAYBACK_RATE = 100; // in ms

	/**
	 * Both property files share keys: defaultPropsFilename is a classpath resource read first,
	 * while userPropsFilename is a working-directory file read second and rewritten by ExitAction
	 * on exit.
	 */
	public static final String userPropsFilename = "userProperties";
	public static final String defaultPropsFilename = "defaultProperties";

	private BorderLayout layout;
	public ToolPanel toolPanel;
	public HWGraphicsPanel street;
	public SelTime timeSelector;
	private JTable scenarioInfoTable;
	private JTable tstepInfoTable;
	public InfoTableModel scenarioInfoTableModel;
	public InfoTableModel tstepInfoTableModel;
	private MovementData mvmtData;
	private CommunicationPattern commPattern;
	private JToolBar toolbar;
	private JMenuBar menubar;
	private JMenu fileMenu;
	private JMenu actionsMenu;
	private JMenu helpMenu;
	private JMenuItem openMenuItem;
	private JMenuItem exitMenuItem;
	private JMenuItem showTrajectoryMenuItem;
	private JMenuItem aboutMenuItem;
	private ShowTrajectoryAction showTrajectoryAction;
	private OpenFileAction openFileAction;
	private ExitAction exitAction;
	private AboutAction aboutAction;
	private PlayScenarioAction playAction;
	private StopPlaybackAction stopAction;
	private MakeSnapshotAction makeSnapshotAction;
	private LoadCommPatternAction loadCommPatternAction;
	private Properties props;
	private JSplitPane splitPane;
	/**
	 * Replaced on each playback start, because a cancelled java.util.Timer accepts no new tasks.
	 */
	private TimerTask playbackTask;
	private Timer playbackTimer;

	// ================================= Methods ==============================

	public static void main(String[] args) {
		// Any argument at all switches to command-line mode, where CommandLineEvaluator checks the
		// arguments itself.
		if (args.length == 0) {
		  try {
		    // The mrj.version property is taken as the sign of a Mac runtime; then the system look
		    // and feel and the screen menu bar are used, otherwise the cross-platform look and
		    // feel.
		    String version = System.getProperty("mrj.version");
		    if (version != null) {
		      System.out.println("MAC detected"); 	
		      System.setProperty("apple.laf.useScreenMenuBar", "true");
		      System.setProperty("com.apple.macos.useScreenMenuBar", "true");
		      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		    } else {
		      UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		      }
		  } catch(Exception e) {
		    // A look-and-feel failure is only reported; the GUI still starts with whatever look
		    // and feel is active.
		    System.out.println("Failed to set look and feel.");
		    e.printStackTrace();
		  } 
			
			// start GUI Mode
			new WELNEVEXFrame();
		} else {
			// we ALSO have options, so we pass them to CommandLineEvaluator
			new CommandLineEvaluator(args);
		}
	}

	public WELNEVEXFrame() {

		// make this frame an instance of JFrame
		super("WelneVex (c) University of Mannheim");
		
		// use hard-coded paths to images (probably not nice, but...)
		ImageIcon icon;
		Toolkit toolkit;

		// Icons are loaded from the graphics folder beside this class on the classpath, so each
		// image must be packaged with it.
		toolkit = getToolkit();
		icon =
			new ImageIcon(
				toolkit.createImage(
					WELNEVEXFrame.class.getResource("graphics/fileopen.png")));

		openFileAction = new OpenFileAction(this, icon);

		toolkit = getToolkit();
		icon =
			new ImageIcon(
				toolkit.createImage(
					WELNEVEXFrame.class.getResource("graphics/trajectory.gif")));

		showTrajectoryAction = new ShowTrajectoryAction(this, icon);
		
		toolkit = getToolkit();
		icon =
			new ImageIcon(
				toolkit.createImage(
					WELNEVEXFrame.class.getResource("graphics/exit.png")));

		exitAction = new ExitAction(this, icon);
		
		toolkit = getToolkit();
		icon =
			new ImageIcon(
				toolkit.createImage(
					WELNEVEXFrame.class.getResource("graphics/player_play.png")));

		playAction = new PlayScenarioAction(this, icon);
		// Play, stop, snapshot and communication-pattern loading start disabled; setMvmtData and
		// the playback methods enable them once there is data to act on.
		playAction.setEnabled(false);
		
		toolkit = getToolkit();
		icon =
			new ImageIcon(
				toolkit.createImage(
					WELNEVEXFrame.class.getResource("graphics/player_stop.png")));

		stopAction = new StopPlaybackAction(this, icon);
		
		toolkit = getToolkit();
		icon =
			new ImageIcon(
				toolkit.createImage(
					WELNEVEXFrame.class.getResource("graphics/camera.png")));

		stopAction.setEnabled(false);
		makeSnapshotAction = new MakeSnapshotAction(this, icon);
		makeSnapshotAction.setEnabled(false);
		
		toolkit = getToolkit();
		icon =
			new ImageIcon(
				toolkit.createImage(
					WELNEVEXFrame.class.getResource("graphics/commpatt.png")));

		loadCommPatternAction = new LoadCommPatternAction(this, icon);
		loadCommPatternAction.setEnabled(false);

		aboutAction = new AboutAction(this, null);
		// The close box does nothing by itself; the exit action is handed to a
		// WindowClosingListener so closing can go through the same property-saving shutdown.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowClosingListener(exitAction));

		// keep the frame above its minimum size
		addComponentListener(this);

		// setup Toolbar
		toolbar = new JToolBar(JToolBar.HORIZONTAL);
		toolbar.add(openFileAction);
		toolbar.add(loadCommPatternAction);
		toolbar.add(exitAction);
		toolbar.addSeparator();
		toolbar.add(showTrajectoryAction);
		toolbar.add(makeSnapshotAction);
		toolbar.addSeparator();
		toolbar.add(playAction);
		toolbar.add(stopAction);
		
		// setup MenuBar
		menubar = new JMenuBar();

		// setup FileMenu
		fileMenu = new JMenu("File");
		openMenuItem = new JMenuItem(openFileAction);
		exitMenuItem = new JMenuItem(exitAction);
		fileMenu.add(openMenuItem);
		fileMenu.add(loadCommPatternAction);
		fileMenu.addSeparator();
		fileMenu.add(exitMenuItem);
		menubar.add(fileMenu);
		
		// setup ActionMenu
		actionsMenu = new JMenu("Actions");
		showTrajectoryMenuItem = new JMenuItem(showTrajectoryAction);
		actionsMenu.add(showTrajectoryMenuItem);
		menubar.add(actionsMenu);
		// the about-menu
		helpMenu = new JMenu("?");
		aboutMenuItem = new JMenuItem(aboutAction);
		helpMenu.add(aboutMenuItem);
		menubar.add(helpMenu);
		
		this.setJMenuBar(menubar);
	
		// assign a Layout-Manager to the Content-Pane
		Container c = this.getContentPane();
		layout = new BorderLayout();
		c.setLayout(layout);

		street = new HWGraphicsPanel(this);
		// The slider works on the street panel, and this frame listens to it so stateChanged can
		// end playback at the last time step.
		timeSelector = new SelTime(street);
		timeSelector.addChangeListener(this);
		
		// panel at the bottom with ToolPanel at top and Tables at bottom ;)
		JPanel infoPanel = new JPanel();
		infoPanel.setLayout(new GridLayout(1,2));
		
		// create table displaying info about model
		scenarioInfoTableModel = new InfoTableModel();
		scenarioInfoTable = new InfoTable(scenarioInfoTableModel);
		scenarioInfoTable.setTableHeader(null);
		scenarioInfoTable.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		JScrollPane scenarioInfoScroller = new JScrollPane(scenarioInfoTable);
		scenarioInfoScroller.setBorder(BorderFactory.createTitledBorder("Movement data statistics"));

		// create table displaying info about time step
		tstepInfoTableModel = new InfoTableModel();
		tstepInfoTable = new InfoTable(tstepInfoTableModel);
		tstepInfoTable.setTableHeader(null);
		tstepInfoTable.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		JScrollPane tstepInfoScroller = new JScrollPane(tstepInfoTable);
		tstepInfoScroller.setBorder(BorderFactory.createTitledBorder("Time step data statistics"));
		
		infoPanel.add(scenarioInfoScroller);
		infoPanel.add(tstepInfoScroller);
		
		// set up frame
		this.setSize(FRAME_WIDTH, FRAME_HEIGHT);

		// ToolPanel is sized from the initial frame width and controls the same street panel.
		toolPanel = new ToolPanel(FRAME_WIDTH, street);
		JPanel lowerPanel = new JPanel();
		lowerPanel.setLayout(new BorderLayout());
		lowerPanel.add(toolPanel, BorderLayout.NORTH);
		lowerPanel.add(infoPanel, BorderLayout.CENTER);
		
		JPanel streetAndTimeSelectorPanel = new JPanel();
		streetAndTimeSelectorPanel.setLayout(new BorderLayout());
		streetAndTimeSelectorPanel.add(street, BorderLayout.CENTER);
		streetAndTimeSelectorPanel.add(timeSelector, BorderLayout.NORTH);

		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, streetAndTimeSelectorPanel, lowerPanel);
		// The divider sits 350 pixels from the top, giving the drawing area and slider the upper
		// part of the window.
		splitPane.setDividerLocation(350);
		
		// add Toolbar and HWGraphicsPanel to this frame
		c.add(toolbar, BorderLayout.NORTH);
		c.add(splitPane, BorderLayout.CENTER);

		// init timers
		// A timer must exist before any stop or stateChanged call cancels it.
		playbackTimer = new Timer();
		
		// read properties
		readProperties();
		// make frame visible
		setVisible(true);
	}

	private void readProperties() {
		// Defaults are loaded first and the user file second, so any key in the user file
		// overrides its default; a missing or unreadable user file leaves the defaults alone.
		props = new Properties();
		try {
			InputStream in = WELNEVEXFrame.class.getResourceAsStream(defaultPropsFilename);
			props.load(in);
			in.close();
			File userFile = new File(userPropsFilename);
			if ( userFile.exists() && userFile.canRead() ) {
				FileInputStream userIn = new FileInputStream(userFile);
				props.load(userIn);
				userIn.close();
			}
		} catch (FileNotFoundException e) {
			// Read errors are only printed; props keeps whatever was loaded before the failure, so
			// later getProperty calls may return null.
			System.out.println("Properties not found");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("IOException in WELNEVEXFrame.readProperties()");
			e.printStackTrace();
		}
	}


	public void layoutFrame() {
		// grow the frame by one pixel to force a new layout
		Dimension d = this.getSize(null);
		d.height++;
		this.setSize(d);
	}

	public void update(Observable o, Object arg) {
		// Called by any Observable this frame is registered with: it repaints every component at
		// once, then forces a new layout.
		this.paintAll(this.getGraphics());
		layoutFrame();
	}

	public void componentResized(ComponentEvent e) {
		Dimension dim = this.getSize(null);
		// Each dimension is clamped separately, e.g. a drag to 400 by 600 is reset to 500 by 600.
		// The setSize call raises another resize event, which then passes this check unchanged.
		if ((dim.height < MIN_HEIGHT) || (dim.width < MIN_WIDTH)) {
			if (dim.height < MIN_HEIGHT)
				dim.height = MIN_HEIGHT;
			if (dim.width < MIN_WIDTH)
				dim.width = MIN_WIDTH;
			this.setSize(dim);
		}
	}

	public void componentHidden(ComponentEvent e) {
	}
	public void componentMoved(ComponentEvent e) {
	}
	public void componentShown(ComponentEvent e) {
	}

	public Properties getProps() {
		return props;
	}

	public MovementData getMvmtData() {
		return mvmtData;
	}

	/**
	 * Non-null data enables the data-dependent actions and resets the snapshot action; null
	 * disables only snapshots and leaves play and pattern loading as they were.
	 */
	public void setMvmtData(MovementData data) {
		mvmtData = data;
		if (data != null) {
			loadCommPatternAction.setEnabled(true);
			makeSnapshotAction.setEnabled(true);
			makeSnapshotAction.reset();
			playAction.setEnabled(true);
		}
		else {
			makeSnapshotAction.setEnabled(false);
		}
	}

	public void setCommPattern(CommunicationPattern commPattern) {
		this.commPattern = commPattern;
		// The communication-partner checkbox is enabled whenever a pattern is set, as
		// LoadCommPatternAction does after parsing a file.
		toolPanel.enableShowCommPartnersCB(true);
	}
	
	public CommunicationPattern getCommPattern() {
		return commPattern;
	}

	public void deleteMvmtData() {
		// Each view drops its own reference first, then the frame drops its own, so the old data
		// is unreachable before garbage collection is requested.
		System.out.println("Deleting old movement data from memory.");
		street.deleteMvmtData();
		timeSelector.deleteMvmtData();
		scenarioInfoTableModel.deleteMvmtData();
		toolPanel.deleteMvmtData();
		mvmtData = null;
		System.gc();
	}
	
	public void startScenarioPlayback() {
		// Does nothing when the slider is already at its maximum, so a finished scenario is not
		// played from its end.
		if (timeSelector.getValue() >= timeSelector.getMaximum()) return;
		
		// Any earlier timer is cancelled first so two playback tasks never step the slider at
		// once; the cancelled timer cannot be reused, hence the new one.
		playbackTimer.cancel();
		playbackTimer = new Timer();
		playbackTask = new TimerTask() {
			public void run() {
				// the step itself runs on the event thread, like the user's own slider moves
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						timeSelector.stepForward();
					}
				});
			}
		};
		// The first step runs immediately and then every PLAYBACK_RATE ms.
		playbackTimer.scheduleAtFixedRate(playbackTask, 0, PLAYBACK_RATE);
		stopAction.setEnabled(true);
	}
	
	public void stopScenarioPlayback() {
		// Cancelling stops further steps, though a step already posted to the event thread may
		// still run; the next start builds a new timer.
		playbackTimer.cancel();
		stopAction.setEnabled(false);
	}

	public void stateChanged(ChangeEvent event) {
		// Fires on every slider change, whether from playback or from the user. Reaching the last
		// step ends playback and disables both play and stop; any earlier position enables play
		// again.
		if (timeSelector.getValue() >= timeSelector.getMaximum()) {
			playbackTimer.cancel();
			stopAction.setEnabled(false);
			playAction.setEnabled(false);
		} else {
			playAction.setEnabled(true);
		}
	}

}
