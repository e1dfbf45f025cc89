package welnevex.GUI;

import welnevex.WELNEVEXFrame;

import java.awt.Container;
import java.awt.Toolkit;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class AboutFrame extends JFrame {

	private Container contentPane;

	public AboutFrame() {
		super("About");
		
		this.setTitle("About WelneVex");
		contentPane = this.getContentPane();

		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

		Toolkit toolkit = this.getToolkit();
		
		// The image is looked up relative to the WELNEVEXFrame class, so graphics/AboutWindow.png
		// must sit beside that class on the classpath.
		ImageIcon image = new ImageIcon(toolkit.createImage(WELNEVEXFrame.class.getResource("graphics/AboutWindow.png")));
		JLabel label = new JLabel(image);
	
		contentPane.add(label);
 
		// Packing before showing makes the window open at the image's size.
		this.pack();
		this.setVisible(true);
	}
}
