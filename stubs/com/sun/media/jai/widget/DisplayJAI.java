/*
 * Stand-in for JAI's DisplayJAI widget (JAI is served by no registry): a panel that paints its
 * image unscaled at (0, 0) and is as large as the image.
 */
package com.sun.media.jai.widget;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;

import javax.swing.JPanel;

public class DisplayJAI extends JPanel {
  protected RenderedImage source;

  public DisplayJAI() {
  }

  public void set(RenderedImage im) {
    source = im;
    setPreferredSize(new Dimension(im.getWidth(), im.getHeight()));
    revalidate();
    repaint();
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (source != null)
      ((Graphics2D) g).drawRenderedImage(source, new AffineTransform());
  }
}
