package welnevex.GUI;

import welnevex.data.MovementData;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * HWTicksPanel displays the ticks and tick labels below the "real" graphics of
 * the Highway view. It is kept apart from the HWGraphicsPaintArea to allow
 * modifying the type/color/etc of the MIDDLE/LEFT/RIGHT portion of the
 * HWGraphicsPanel independently of the TOP/BOTTOM parts. 
 *
 */
public class HWTicksPanel extends JPanel {
	
	private HWGraphicsPanel hgp; // Mother HWGraphicsPanel
	private int currentWidth;
	private int currentHeight;
	private double streetXMin;
	private double streetXMax;
	private Insets currentInsets;
	
	HWTicksPanel(HWGraphicsPanel hgp) {
		this.hgp = hgp;
		// The 15-pixel top and bottom border leaves room for labels, which are drawn at y=25.
		this.setBorder(BorderFactory.createEmptyBorder(15,5,15,5));
	}

	/**
	 * x-pixel location scaled according to the actual width of the area
	 */
	public int scaleX(double real) {
		return hgp.scaleX(real, currentWidth); 
	}

	/**
	 * y-pixel location scaled according to the actual height of the area
	 */
	public int scaleY(double real) {
		return hgp.scaleY(real, currentHeight); 
	}

	private void drawTicks(Graphics g, double step) {
		// The int cast truncates toward zero. For min -3000, max 12000 and step 2500, candidates
		// run from tick -1 to 4, that is -2500 to 10000.
		int tickMin = (int)(streetXMin / step);
		int tickMax = (int)(streetXMax / step);
		for (int xTick=tickMin; xTick<=tickMax; xTick++) {
			double realPos = xTick * step;
			g.setColor(Color.BLACK);
			// Ticks exactly on either end, or on zero, are skipped. Zero gets its own longer tick
			// in paintComponent.
			if (realPos > streetXMin && realPos < streetXMax && realPos != 0.0) {
				int pos = currentInsets.left + scaleX(realPos);
				/* Draw tick */
				g.drawLine(pos, 2, pos, 8);
				/* Draw label */
				g.drawString(
					NumberFormat.getInstance(Locale.getDefault()).format(realPos),
					pos, 25); 
			}
		}
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		currentInsets = this.getInsets();
		currentWidth = this.getWidth() - currentInsets.left - currentInsets.right;
		currentHeight = this.getHeight() - currentInsets.top - currentInsets.bottom;
		
		MovementData mvmtData = hgp.getMvmtData();

		g.setColor(Color.BLACK);
		g.drawLine(currentInsets.left, 4, currentInsets.left + currentWidth, 4);

		if ((mvmtData != null) && mvmtData.makesSense) {
			streetXMin = mvmtData.getMinPos();
			streetXMax = mvmtData.getMaxPos();

			/* Draw the zero tick if 0x is not right of the highway start */
			if (streetXMin <= 0.0) {
				// The zero tick runs from 0 to 9 pixels, longer than the 2-to-8 normal ticks.
				int zeroPos = currentInsets.left + scaleX(0.0);
				g.drawLine(zeroPos, 0, zeroPos, 9);
				g.drawString(
						NumberFormat.getInstance(Locale.getDefault()).format(0.0),
						zeroPos, 25); 
			}
			
			/* Paint normal ticks at a fixed spacing */
			double difference = 2500;
			drawTicks(g, difference);

			
		} else {
			// Without usable data only the baseline remains visible. This line is drawn in the
			// background colour.
			g.setColor(this.getBackground());
			g.drawLine(0, 0, 0, 30);
		}
	}


}
