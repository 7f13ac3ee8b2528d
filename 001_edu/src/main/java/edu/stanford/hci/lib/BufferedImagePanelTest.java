/*
 * Shows one image in a BufferedImagePanel inside a window, waits two seconds, swaps in a second
 * image, and prints memory use before and after the swap along with the panel's preferred size.
 */
package edu.stanford.hci.lib;

import edu.stanford.hci.lib.ui.BufferedImagePanel;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

public class BufferedImagePanelTest {
    public static void main(String[] args) {
	JFrame f = new JFrame();
	try {
	    BufferedImagePanel imgpanel = new BufferedImagePanel(ImageIO
		    .read(new File("test/images/img_1567.jpg")));
	    f.add(imgpanel);
	    f.pack();
	    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	    f.setVisible(true);

	    SystemUtils.printMemoryProfile();

	    // The pause lets the first image appear before it is replaced.
	    Thread.sleep(2000);
	    imgpanel.setImage(ImageIO.read(new File("test/images/img_1568.jpg")));
	    SystemUtils.printMemoryProfile();
	    System.out.println(imgpanel.getPreferredSize());

	} catch (IOException e) {
	    e.printStackTrace();
	} catch (InterruptedException e) {
	    e.printStackTrace();
	}

    }
}
