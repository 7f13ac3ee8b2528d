/*
 * Asks the first matching ImageIO reader for a file's first image width and height, returning null
 * when no reader matches or reading fails.
 */
package edu.stanford.hci.lib.graphics;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class ImageUtils {

  /** Reads an image's size from its header, or null if it cannot be read. */
  public static Dimension readSizeFrom(File file) {
    try {
      ImageInputStream in = ImageIO.createImageInputStream(file);
      try {
        Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
        // Unknown format; the finally block still closes the stream.
        if (!readers.hasNext())
          return null;
        ImageReader reader = readers.next();
        reader.setInput(in);
        // Index 0 is the first image of a multi-image file.
        Dimension d = new Dimension(reader.getWidth(0), reader.getHeight(0));
        reader.dispose();
        return d;
      } finally {
        in.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }
}
