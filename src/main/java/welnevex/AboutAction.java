/*
 * Swing action labelled "About..."; each time it fires it opens a new AboutFrame, using the icon
 * and owning frame given to its constructor.
 */
package welnevex;

import welnevex.GUI.AboutFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

public class AboutAction extends AbstractAction {

	WELNEVEXFrame mother;

	AboutAction(WELNEVEXFrame mother, ImageIcon icon) {
		super("About...", icon);
		putValue(SHORT_DESCRIPTION, "View About Window");
		this.mother = mother;
	}

	public void actionPerformed(ActionEvent e) {
		new AboutFrame();
	}
}
