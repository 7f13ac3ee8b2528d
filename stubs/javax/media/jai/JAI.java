/*
 * Stand-in for JAI's operation registry (see PlanarImage), with the three operations this
 * project calls: "fileload" (a path), "stream" (an InputStream) and "scale" (a ParameterBlock
 * with the source and float xScale, yScale, xTrans, yTrans), done with javax.imageio and
 * java.awt.geom.
 */
package javax.media.jai;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class JAI {

  public static RenderedOp create(String op, Object param) {
    try {
      BufferedImage img;
      // The image is decoded here at once, unlike JAI, whose RenderedOp is rendered only when its
      // data is first needed.
      if (op.equalsIgnoreCase("fileload"))
        img = ImageIO.read(new File((String) param));
      else if (op.equalsIgnoreCase("stream"))
        img = ImageIO.read((InputStream) param);
      else
        throw new IllegalArgumentException("JAI operation not supported: " + op);
      if (img == null)
        throw new IllegalArgumentException("JAI " + op + ": no decoder for " + param);
      return new RenderedOp(img);
    } catch (IOException e) {
      throw new IllegalArgumentException("JAI " + op + ": " + e.getMessage(), e);
    }
  }

  public static RenderedOp create(String op, ParameterBlock pb) {
    if (!op.equalsIgnoreCase("scale"))
      throw new IllegalArgumentException("JAI operation not supported: " + op);
    BufferedImage src = PlanarImage.wrapRenderedImage((RenderedImage) pb.getSource(0)).getAsBufferedImage();
    float sx = pb.getFloatParameter(0), sy = pb.getFloatParameter(1);
    float tx = pb.getFloatParameter(2), ty = pb.getFloatParameter(3);
    int w = Math.max(1, Math.round(src.getWidth() * sx));
    int h = Math.max(1, Math.round(src.getHeight() * sy));
    AffineTransform t = new AffineTransform(w / (double) src.getWidth(), 0, 0,
        h / (double) src.getHeight(), tx, ty);
    BufferedImage dest = new BufferedImage(w, h, src.getType() == 0 ? BufferedImage.TYPE_INT_ARGB : src.getType());
    new AffineTransformOp(t, AffineTransformOp.TYPE_NEAREST_NEIGHBOR).filter(src, dest);
    return new RenderedOp(dest);
  }
}
