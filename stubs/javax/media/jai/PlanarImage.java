/*
 * Stand-in for Java Advanced Imaging (JAI), which no package registry serves: an image held in
 * memory as a BufferedImage, built on java.awt.image with only the members this project calls.
 */
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

public class PlanarImage implements RenderedImage {
  protected final BufferedImage image;

  protected PlanarImage(BufferedImage image) {
    this.image = image;
  }

  public static PlanarImage wrapRenderedImage(RenderedImage img) {
    if (img instanceof PlanarImage)
      return (PlanarImage) img;
    if (img instanceof BufferedImage)
      return new PlanarImage((BufferedImage) img);
    ColorModel cm = img.getColorModel();
    WritableRaster raster = cm.createCompatibleWritableRaster(img.getWidth(), img.getHeight());
    img.copyData(raster);
    return new PlanarImage(new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null));
  }

  public BufferedImage getAsBufferedImage() {
    // Returns the held image itself, so changes to it change this image, whereas JAI's
    // getAsBufferedImage returns a copy.
    return image;
  }

  public Vector<RenderedImage> getSources() { return null; }
  public Object getProperty(String name) { return image.getProperty(name); }
  public String[] getPropertyNames() { return image.getPropertyNames(); }
  public ColorModel getColorModel() { return image.getColorModel(); }
  public SampleModel getSampleModel() { return image.getSampleModel(); }
  public int getWidth() { return image.getWidth(); }
  public int getHeight() { return image.getHeight(); }
  public int getMinX() { return image.getMinX(); }
  public int getMinY() { return image.getMinY(); }
  public int getNumXTiles() { return image.getNumXTiles(); }
  public int getNumYTiles() { return image.getNumYTiles(); }
  public int getMinTileX() { return image.getMinTileX(); }
  public int getMinTileY() { return image.getMinTileY(); }
  public int getTileWidth() { return image.getTileWidth(); }
  public int getTileHeight() { return image.getTileHeight(); }
  public int getTileGridXOffset() { return image.getTileGridXOffset(); }
  public int getTileGridYOffset() { return image.getTileGridYOffset(); }
  public Raster getTile(int x, int y) { return image.getTile(x, y); }
  public Raster getData() { return image.getData(); }
  public Raster getData(Rectangle r) { return image.getData(r); }
  public WritableRaster copyData(WritableRaster r) { return image.copyData(r); }
}
