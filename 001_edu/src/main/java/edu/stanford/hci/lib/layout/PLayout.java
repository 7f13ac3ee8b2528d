package edu.stanford.hci.lib.layout;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.PNode;

import java.util.List;

/**
 * Base for Piccolo layouts; subclasses position children and then animate the parent's transform.
 */
public abstract class PLayout extends PNode {
  protected PCanvas canvas;

  public enum Direction {
    HORIZONTAL, VERTICAL
  };

  /**
   * Used for orientations in multiple dimensions. Currently not used.
   */
  public enum HorizontalAlignment {
    CENTER, LEFT, RIGHT
  };

  public enum VerticalAlignment {
    BOTTOM, CENTER, TOP
  }

  protected HorizontalAlignment hAlignment;

  /**
   * Pixel gaps between children and around the edges.
   */
  protected int paddingX = 15;

  protected int paddingY = 10;

  protected VerticalAlignment vAlignment;

  public PLayout(PCanvas pcanvas) {
    this.canvas = pcanvas;
  }

  public int getPaddingX() {
    return paddingX;
  }

  public int getPaddingY() {
    return paddingY;
  }

  /**
   * Lays out the children of the canvas layer and repaints the canvas.
   */
  public void layout() {
    PLayer parentLayer = canvas.getLayer();
    // Passes the live children list, so subclasses move the real nodes.
    layout(parentLayer.getChildrenReference(), parentLayer);
    canvas.repaint();
  }

  protected abstract void layout(List<PNode> children, PNode parentNode);

  @Override
  protected void layoutChildren() {
    super.layoutChildren();
    System.out.println("Laying out children...");
    // Lays out this node's own children with itself as parent whenever Piccolo asks it to lay out
    // children.
    layout(getChildrenReference(), this);
  }

  /**
   * This can be used for orientation in multiple dimensions. Does not
   * currently work.
   * 
   * TODO: make this work.
   */
  public void setAlignment(HorizontalAlignment ha) {
    this.hAlignment = ha;
  }

  public void setVerticalAlignment(VerticalAlignment va) {
    this.vAlignment = va;
  }
}
