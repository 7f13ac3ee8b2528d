/*
 * Prints the ID string of each local screen device, then shows an undecorated frame full-screen on
 * one of them; closing it exits the JVM.
 */
package edu.stanford.hci.gigapixel.test;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;

public class JFrameFullScreen {

	public static void main(String[] args) {
		final JFrame f = new JFrame();
		// Swing only accepts this before the frame becomes displayable, so it comes before
		// setFullScreenWindow.
		f.setUndecorated(true);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		GraphicsEnvironment g = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] d = g.getScreenDevices();
		for (GraphicsDevice myD : d) {
			System.out.println(myD.getIDstring());
		}

		// Takes the second screen, or the only one.
		d[Math.min(1, d.length - 1)].setFullScreenWindow(f);

	}

}
