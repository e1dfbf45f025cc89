/*
 * Action that starts the main frame's scenario playback; each click is forwarded to
 * WELNEVEXFrame.startScenarioPlayback, and the event itself is never read.
 */
package welnevex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

public class PlayScenarioAction extends AbstractAction {
	WELNEVEXFrame mother;

	PlayScenarioAction(WELNEVEXFrame mother, ImageIcon icon) {
		super("Play", icon);
		putValue(SHORT_DESCRIPTION, "Play the scenario from the current time step");
		this.mother = mother;
	}

	public void actionPerformed(ActionEvent e) {
		mother.startScenarioPlayback();
	}
}
