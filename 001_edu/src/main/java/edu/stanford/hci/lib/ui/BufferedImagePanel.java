/*
 * Paints one image at the panel's top-left corner and takes the image's size as its preferred
 * size.
 */
package edu.stanford.hci.lib.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Paints an image at its natural size; the panel's preferred size is the image's.
 */
public class BufferedImagePanel extends JPanel {

  private BufferedImage image;

  public BufferedImagePanel() {
  }

  public BufferedImagePanel(BufferedImage image) {
    setImage(image);
  }

  public void setImage(BufferedImage image) {
    this.image = image;
    // A null image leaves the old preferred size in place.
    if (image != null)
      setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
    revalidate();
    repaint();
  }

  /**
   * super paints the background, wiping an earlier larger image.
   */
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (image != null)
      g.drawImage(image, 0, 0, null);
  }
}
