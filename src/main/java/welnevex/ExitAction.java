/*
 * Swing action that ends the application: it stores the frame's current properties in the user
 * properties file that WELNEVEXFrame reads back at startup, closes the Debug log and debug output,
 * then calls System.exit.
 */
package welnevex;

import welnevex.util.Debug;

import java.awt.event.ActionEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Class for Exit/Quit user actions. 
 * 
 */
public class ExitAction extends AbstractAction {
	WELNEVEXFrame mother;
	ExitAction(WELNEVEXFrame mother, ImageIcon icon) {
		super("Exit", icon);
		putValue(SHORT_DESCRIPTION, "Exit the application");
		this.mother = mother;
	}
	public void actionPerformed(ActionEvent e) {
		Properties props = mother.getProps();

		// exit program, saving settings to properties first
		System.out.println("Exiting...");
		// A failed save is only printed, so shutdown still proceeds.
		try {
			FileOutputStream out = new FileOutputStream(WELNEVEXFrame.userPropsFilename);
			props.store(out, "--autosaved by application-");
			out.close();
		}
		catch ( IOException ioe ) {
			ioe.printStackTrace();
		} 
		Debug.closeLog();
		Debug.closeDebug();
		System.exit(0);
	}
}
