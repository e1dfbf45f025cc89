package welnevex;

import welnevex.data.MovementData;
import welnevex.util.InvalidMvmtDataException;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Action class for opening a movement data file and handing it to every view
 * of the main frame.
 */
public class OpenFileAction extends AbstractAction {
	WELNEVEXFrame mother;

	OpenFileAction(WELNEVEXFrame mother, ImageIcon icon) {
		super("Open...", icon);
		putValue(SHORT_DESCRIPTION, "Open a movement data file");
		this.mother = mother;
	}

	public void actionPerformed(ActionEvent e) {
		File dir = new File(mother.getProps().getProperty("inputDirectory"));
		JFileChooser fileChooser = new JFileChooser(dir);
		if (fileChooser.showOpenDialog(mother) == JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile();
			mother.getProps().setProperty("inputDirectory", fileChooser.getCurrentDirectory().getPath());
			try {
				openFile(file);
			} catch (IOException ioExc) {
				JOptionPane.showMessageDialog(mother, "Could not read " + file.getName() + ": " + ioExc.getMessage());
			} catch (InvalidMvmtDataException imdExc) {
				JOptionPane.showMessageDialog(mother, file.getName() + " is not a valid movement data file.");
			}
		}
	}

	/**
	 * Reads the file and replaces the shown movement data with it. An invalid
	 * file throws before anything shown is changed.
	 */
	void openFile(File file) throws IOException, InvalidMvmtDataException {
		MovementData data = new MovementData(file);
		mother.stopScenarioPlayback();
		mother.deleteMvmtData();
		data.setGraphicalMode(true);
		data.createCalcThreads();
		data.startPrecalculation();
		// Observers are notified in reverse order of registration, so the frame repaints after
		// all views have taken the new data.
		data.addObserver(mother);
		// These views learn the node count from the notification at the end of reading.
		mother.street.setData(data);
		mother.toolPanel.setData(data);
		mother.scenarioInfoTableModel.setData(data);
		data.addObserver(mother.scenarioInfoTableModel);
		// SelTime.setData moves the TStepInfo, so its table observes it before that.
		mother.tstepInfoTableModel.setData(data.getTStepInfo());
		data.getTStepInfo().addObserver(mother.tstepInfoTableModel);
		data.readDataFromFile();
		mother.timeSelector.setData(data);
		// New data starts at time step 0.
		mother.timeSelector.setValue(0);
		data.getTStepInfo().setCurrentTStep(0);
		mother.setMvmtData(data);
	}
}
