/*
 * Builds one set of rendering hints that favours quality over speed for Graphics2D drawing.
 */
package edu.stanford.hci.lib.graphics;

import java.awt.RenderingHints;

public class GraphicsUtils {

  /** Antialiasing and quality rendering. */
  public static RenderingHints getGoodRenderingHints() {
    // Each call builds a fresh object, so callers may change keys without affecting others.
    RenderingHints hints = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
    hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    return hints;
  }
}
