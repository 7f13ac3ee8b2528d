/*
 * Arranges nodes left to right in rows that wrap at the canvas's visible width, then animates the
 * parent node to center the content horizontally. Each child's position is set directly with setX
 * and setY. The centering goes through a single translation that is reused on every call and
 * animated over 600 ms.
 */
package edu.stanford.hci.lib.layout;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.PNode;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.List;

public class PFlowLayout extends PLayout {
  /**
   * Reused by every layout call, so each call overwrites the previous target translation.
   */
  private AffineTransform transform =
      AffineTransform.getTranslateInstance(0.0, 0.0);

  public PFlowLayout(PCanvas pcanvas) {
    super(pcanvas);
  }

  @Override
  public void layout(List<PNode> children, PNode parentNode) {
    Dimension visibleSize = new Dimension();
    Rectangle visibleRect = canvas.getVisibleRect();
    visibleSize.width = (int) (visibleRect.getWidth());
    visibleSize.height = (int) (visibleRect.getHeight());
    // Widths are rounded to the nearest int. On an empty list the maximum stays at
    // Integer.MIN_VALUE, so no widening happens.
    int maxChildWidth = Integer.MIN_VALUE;
    for (PNode child : children) {
      maxChildWidth =
          Math.max(maxChildWidth, (int) (child.getWidth() + 0.5));
    }
    int width = visibleSize.width;
    // Widens the wrap width so the widest child always fits on a row. For example, a visible width
    // of 100, paddingX 15 and a widest child of 90 give 120 > 100, so the width becomes 120.
    if (width < maxChildWidth + paddingX + paddingX) {
      System.out.println("Width is too small");
      visibleSize.width = paddingX + maxChildWidth + paddingX;
      width = visibleSize.width;
    }
    int currX = paddingX;
    int currY = paddingY;
    double rowHeight = 0;
    int maxX = 0;
    int maxY = Integer.MIN_VALUE;
    for (PNode child : children) {
      int currNodeWidth = (int) (child.getWidth() + 0.5);
      int currWidthWithPadding = currNodeWidth + paddingX;
      // Wrap to a new row when the child does not fit.
      if (currX + currWidthWithPadding > width) {
        currX = paddingX;
        // The row step is the tallest node of the row above.
        currY = (int) (currY + (rowHeight + paddingY));
        rowHeight = 0;
      }
      // Tracks the tallest child in the current row, which sets the step taken on the next wrap.
      rowHeight = Math.max(rowHeight, child.getHeight());
      child.setX(currX);
      child.setY(currY);
      currX += currWidthWithPadding;
      // maxX is the right edge of the widest row, including the padding after its last child.
      maxX = Math.max(currX, maxX);
      maxY = (int) Math.max(maxY, currY + child.getHeight() + paddingY);
    }
    // set to max size.
    visibleSize.height = maxY;
    // Center the content horizontally.
    transform.setToTranslation((visibleSize.width - maxX) / 2, 0);
    // The shift is (visible width - maxX) / 2 in integer math. For example, 400 and 310 give 45.
    parentNode.animateToTransform(transform, 600);
  }
}
