/*
 * Writes a small EPS drawing to DrawToPSFile.eps in the working directory. It opens the file,
 * wraps it in an EpsGraphics2D with a 100 by 100 bounding box, scales by the 300 DPI factor, draws
 * a black line and a blue square, then flushes and closes.
 */
package edu.stanford.hci.gigapixel.test;

import java.awt.BasicStroke;
import java.awt.Color;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jibble.epsgraphics.EpsGraphics2D;

public class DrawToPSFile {

	/**
	 * Draws a few shapes into an EPS file.
	 */
	public static void main(String[] args) {
		FileOutputStream f = null;
		try {
			f = new FileOutputStream("DrawToPSFile.eps");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// With no output stream there is nothing to draw into, so main prints the trace and
			// stops.
			return;
		}
		EpsGraphics2D g = null;

		try {
			g = new EpsGraphics2D("Example", f, 0, 0, 100, 100);
			double scale300DPI = .24;
			double scale600DPI = .12;
			double scale700DPI = .06;
			
			// Only the .24 factor is applied, so the 20 by 20 rectangle below spans 4.8 by 4.8
			// units of the box.
			g.scale(scale300DPI, scale300DPI);
			
			g.setColor(Color.BLACK);
			g.setStroke(new BasicStroke(2f));
			g.drawLine(10, 10, 5, 10);
			g.setColor(Color.BLUE);
			g.fillRect(10, 0, 20, 20);

			g.flush();
			g.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

}
