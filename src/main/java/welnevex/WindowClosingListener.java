/*
 * Turns the main window's closing event into an ActionEvent for the exit action, so closing the
 * window takes the same path as that action.
 */
package welnevex;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the main window runs the exit action.
 */
public class WindowClosingListener extends WindowAdapter {
	ExitAction exitAction;

	WindowClosingListener(ExitAction exitAction) {
		this.exitAction = exitAction;
	}

	public void windowClosing(WindowEvent e) {
		exitAction.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, "Exit"));
	}
}
