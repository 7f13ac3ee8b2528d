package edu.stanford.hci.lib.graphics.cache;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.media.jai.PlanarImage;

/**
 * Decoded images by file. A repeat load is served from memory; the entries are soft references,
 * so the garbage collector lets them go when memory runs short.
 */
public class ImageCache {

  private static ImageCache instance;

  private final Map<File, SoftReference<BufferedImage>> cache = new HashMap<File, SoftReference<BufferedImage>>();

  public static synchronized ImageCache getInstance() {
    if (instance == null)
      instance = new ImageCache();
    return instance;
  }

  /** The decoded image, or null if the file cannot be read. */
  public synchronized BufferedImage getBufferedImage(File file) {
    File key = file.getAbsoluteFile();
    SoftReference<BufferedImage> ref = cache.get(key);
    BufferedImage img = (ref == null) ? null : ref.get();
    if (img == null) {
      try {
        img = ImageIO.read(key);
      } catch (IOException e) {
        System.err.println("Could not read " + file + ": " + e);
      }
      if (img != null)
        cache.put(key, new SoftReference<BufferedImage>(img));
    }
    return img;
  }

  public PlanarImage getPlanarImage(File file) {
    BufferedImage img = getBufferedImage(file);
    return (img == null) ? null : PlanarImage.wrapRenderedImage(img);
  }
}
