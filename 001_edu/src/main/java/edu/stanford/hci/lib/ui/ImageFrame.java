package edu.stanford.hci.lib.ui;

import javax.media.jai.PlanarImage;
import javax.swing.JFrame;

/**
 * A frame that shows an image as soon as it is made.
 */
public class ImageFrame extends JFrame {

  private final BufferedImagePanel panel = new BufferedImagePanel();

  public ImageFrame(PlanarImage image) {
    add(panel);
    setImage(image);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setVisible(true);
  }

  public void setImage(PlanarImage image) {
    panel.setImage(image.getAsBufferedImage());
    pack();
  }
}
