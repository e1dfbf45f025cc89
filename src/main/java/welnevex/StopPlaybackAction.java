/*
 * Action that stops the main frame's scenario playback; each click is forwarded to
 * WELNEVEXFrame.stopScenarioPlayback, and the event is never read.
 */
package welnevex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

public class StopPlaybackAction extends AbstractAction {
	WELNEVEXFrame mother;

	StopPlaybackAction(WELNEVEXFrame mother, ImageIcon icon) {
		super("Stop", icon);
		putValue(SHORT_DESCRIPTION, "Stop the playback");
		this.mother = mother;
	}

	public void actionPerformed(ActionEvent e) {
		mother.stopScenarioPlayback();
	}
}
