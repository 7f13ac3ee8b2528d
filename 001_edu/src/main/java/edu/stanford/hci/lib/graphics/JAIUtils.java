package edu.stanford.hci.lib.graphics;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.media.jai.InterpolationNearest;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

/**
 * Loading, scaling, cropping and saving images.
 */
public class JAIUtils {

  /** Downloads the image at url and saves it as PNG. A failure is thrown on, unchecked. */
  public static void writeImageToPNG(URL url, File file) {
    try {
      ImageIO.write(read(url), "png", file);
    } catch (IOException e) {
      throw new RuntimeException("Could not save " + url + " to " + file, e);
    }
  }

  /** Downloads the image at url and saves it as JPEG. */
  public static void writeImageToJPEG(URL url, File file) {
    try {
      writeJPEG(read(url), 0.75f, file);
    } catch (IOException e) {
      System.err.println("Could not save " + url + " to " + file + ": " + e);
    }
  }

  /** Saves the image as JPEG with a quality from 0 to 100. */
  public static void writeImageToJPEG(PlanarImage image, int quality, File file) {
    try {
      writeJPEG(image.getAsBufferedImage(), quality / 100f, file);
    } catch (IOException e) {
      System.err.println("Could not save " + file + ": " + e);
    }
  }

  private static BufferedImage read(URL url) throws IOException {
    BufferedImage img = ImageIO.read(url);
    if (img == null)
      throw new IOException("not an image");
    return img;
  }

  private static void writeJPEG(BufferedImage img, float quality, File file) throws IOException {
    // JPEG has no alpha channel
    BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = rgb.createGraphics();
    g.drawImage(img, 0, 0, null);
    g.dispose();
    ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
    ImageWriteParam param = writer.getDefaultWriteParam();
    param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
    param.setCompressionQuality(quality);
    file.delete();
    ImageOutputStream out = ImageIO.createImageOutputStream(file);
    writer.setOutput(out);
    writer.write(null, new IIOImage(rgb, null, null), param);
    out.close();
    writer.dispose();
  }

  /** Scales the image, keeping its aspect ratio, to fit within maxWidth by maxHeight. */
  public static PlanarImage scaleImageToFit(PlanarImage image, int maxWidth, int maxHeight) {
    float scale = Math.min(maxWidth / (float) image.getWidth(), maxHeight / (float) image.getHeight());
    ParameterBlock params = new ParameterBlock();
    params.addSource(image);
    params.add(scale);
    params.add(scale);
    params.add(0.0F);
    params.add(0.0F);
    params.add(new InterpolationNearest());
    return JAI.create("scale", params);
  }

  /**
   * Crops the rectangle (x, y, width, height), clipped to the image, and moves it so that its
   * corner is at (0, 0).
   */
  public static PlanarImage cropAndReposition(PlanarImage image, float x, float y, float width,
      float height) {
    int x0 = Math.round(x), y0 = Math.round(y);
    int w = Math.min(Math.round(width), image.getWidth() - x0);
    int h = Math.min(Math.round(height), image.getHeight() - y0);
    BufferedImage src = image.getAsBufferedImage();
    BufferedImage crop = new BufferedImage(w, h, src.getType() == 0 ? BufferedImage.TYPE_INT_ARGB : src.getType());
    Graphics2D g = crop.createGraphics();
    g.drawImage(src.getSubimage(x0, y0, w, h), 0, 0, null);
    g.dispose();
    return PlanarImage.wrapRenderedImage((RenderedImage) crop);
  }
}
