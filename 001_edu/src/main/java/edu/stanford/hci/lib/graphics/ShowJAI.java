package edu.stanford.hci.lib.graphics;

import com.sun.media.jai.widget.DisplayJAI;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Draws its image unscaled with its corner at the origin, which may lie between pixels.
 */
public class ShowJAI extends DisplayJAI {

  private double originX;
  private double originY;

  public void setOrigin(double x, double y) {
    originX = x;
    originY = y;
  }

  protected void paintComponent(Graphics g) {
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    if (source != null)
      ((Graphics2D) g).drawRenderedImage(source, AffineTransform.getTranslateInstance(originX, originY));
  }
}
