/*
 * Opens a new trajectory window for the movement data currently held by the main frame, or only
 * shows a message dialog when no data is loaded.
 */
package welnevex;

import welnevex.GUI.TrajectoryFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class ShowTrajectoryAction extends AbstractAction {
	WELNEVEXFrame mother;

	ShowTrajectoryAction(WELNEVEXFrame mother, ImageIcon icon) {
		super("Show Trajectory", icon);
		putValue(SHORT_DESCRIPTION, "Show the trajectories of the loaded movement data");
		this.mother = mother;
	}

	public void actionPerformed(ActionEvent e) {
		// The check comes before any window is built, so a click without data opens no
		// TrajectoryFrame.
		if (mother.getMvmtData() == null) {
			JOptionPane.showMessageDialog(mother, "No movement data loaded.");
			return;
		}
		new TrajectoryFrame(mother.getMvmtData());
	}
}
