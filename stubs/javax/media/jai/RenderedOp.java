/*
 * Stand-in for JAI's RenderedOp (see PlanarImage): the result of JAI.create, computed at once.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;

public class RenderedOp extends PlanarImage {
  RenderedOp(BufferedImage image) {
    super(image);
  }
}
