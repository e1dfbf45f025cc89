package welnevex;

import welnevex.data.MovementData;
import welnevex.util.TargetFileExistsException;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Saves the slice of the highway between two positions as a movement data
 * file.
 */
public class MakeSnapshotAction extends AbstractAction {
	WELNEVEXFrame mother;

	MakeSnapshotAction(WELNEVEXFrame mother, ImageIcon icon) {
		super("Make Snapshot", icon);
		putValue(SHORT_DESCRIPTION, "Save a position range of the highway as a movement data file");
		this.mother = mother;
	}

	public void actionPerformed(ActionEvent e) {
		MovementData data = mother.getMvmtData();
		String from = JOptionPane.showInputDialog(mother, "From position:", new Double(data.getMinPos()));
		if (from == null) return;
		String to = JOptionPane.showInputDialog(mother, "To position:", new Double(data.getMaxPos()));
		if (to == null) return;
		MovementData slice;
		try {
			slice = makeSnapshot(Double.parseDouble(from), Double.parseDouble(to));
		} catch (NumberFormatException nfExc) {
			JOptionPane.showMessageDialog(mother, "Positions must be numbers.");
			return;
		} catch (IllegalArgumentException iaExc) {
			JOptionPane.showMessageDialog(mother, "No vehicle lies between these positions.");
			return;
		}
		JFileChooser fileChooser = new JFileChooser(new File(mother.getProps().getProperty("inputDirectory")));
		if (fileChooser.showSaveDialog(mother) != JFileChooser.APPROVE_OPTION) return;
		slice.setFilename(fileChooser.getSelectedFile().getPath());
		try {
			slice.writeToFile();
		} catch (TargetFileExistsException tfeExc) {
			JOptionPane.showMessageDialog(mother, fileChooser.getSelectedFile().getName() + " already exists and is not overwritten.");
		}
	}

	/**
	 * Marks the range with the snapshot bars and returns the slice, with the
	 * header of a bidirectional scenario whose valid area is the range.
	 */
	MovementData makeSnapshot(double from, double to) {
		mother.street.showSnapshotBars(true);
		mother.street.setSnapshotBarFrom((int) from);
		mother.street.setSnapshotBarTo((int) to);
		MovementData slice = MovementData.getZoomedMovementData(mother.getMvmtData(), from, to);
		slice.setDirections(MovementData.BIDIRECTIONAL);
		slice.setLanesPerDirection(mother.getMvmtData().getNoLanes());
		slice.setValidAreaStart(from);
		slice.setValidAreaEnd(to);
		return slice;
	}

	/**
	 * Hides the snapshot bars, e.g. when new data is loaded.
	 */
	public void reset() {
		mother.street.showSnapshotBars(false);
	}
}
