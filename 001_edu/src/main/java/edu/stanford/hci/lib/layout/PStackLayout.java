/*
 * Stacks nodes in a single column from the top padding. Each node is offset below the previous one
 * by its full-bounds height plus paddingY. The parent is then animated over 350 ms to center the
 * column against its full bounds, widened by paddingX.
 */
package edu.stanford.hci.lib.layout;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.geom.AffineTransform;
import java.util.List;

public class PStackLayout extends PLayout {

  public PStackLayout(PCanvas pcanvas) {
    super(pcanvas);
  }

  @Override
  protected void layout(List<PNode> children, PNode parentNode) {
    int currX = paddingX;
    int currY = paddingY;
    int maxX = 0;
    int maxY = Integer.MIN_VALUE;
    PBounds visibleRect = parentNode.getFullBounds();
    // Moves the left edge out by paddingX and adds paddingX to the width used for centering.
    visibleRect.x = (visibleRect.x - paddingX);
    visibleRect.width = (visibleRect.width + paddingX);
    System.out.println("VR: " + visibleRect);
    for (PNode child : children) {
      child.setOffset(currX, currY);
      // For example, at y 10 a child 40 tall with paddingY 10 moves the next child to 60.
      currY = (int) (currY + (child.getFullBoundsReference().getHeight() + paddingY));
      // Adding 0.5 before the int cast rounds the right edge plus padding.
      maxX = (int) (Math.max(currX + child.getFullBoundsReference().width
          + paddingX, maxX) + .5);
      maxY = Math.max(maxY, currY);
    }
    // Center the stack horizontally.
    transform.setToTranslation((visibleRect.width - maxX) / 2.0, 0);
    // The shift uses double division. For example, a width of 300 and maxX 200 translate by 50.
    parentNode.animateToTransform(transform, 350);
  }

  private AffineTransform transform =
      AffineTransform.getTranslateInstance(0.0, 0.0);
}
