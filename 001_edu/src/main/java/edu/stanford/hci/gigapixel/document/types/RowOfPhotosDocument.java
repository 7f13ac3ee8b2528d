package edu.stanford.hci.gigapixel.document.types;

import edu.stanford.hci.gigapixel.content.ContentType;
import edu.stanford.hci.gigapixel.designer.DesignerUI;
import edu.stanford.hci.gigapixel.document.Document;
import edu.stanford.hci.gigapixel.units.Inches;
import edu.stanford.hci.lib.SystemUtils;
import edu.stanford.hci.lib.graphics.cache.ImageCache;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.Arrays;

import javax.media.jai.PlanarImage;

/**
 * Represents a single row of photos.
 */
public class RowOfPhotosDocument extends Document {

  private double rowHeightInches = 1.25;
  private Point2D lowerRightCornerInPrinterPoints;
  private File[] files;
  private ImageCache cache;

  private static final int paddingX = 0;

  public RowOfPhotosDocument(File path) {
    super(path);
    files = SystemUtils.listFiles(path, ContentType.PHOTOS.getExtensions());
    // Sorting by path fixes the left-to-right order of the photos, so every render lays out the
    // same row.
    Arrays.sort(files);
    cache = ImageCache.getInstance();
  }

  @Override
  public void loadData() {
    /* Nothing to do */
  }

  @Override
  public synchronized void render(Graphics2D g2d) {
    super.render(g2d);

    Rectangle clipBounds = g2d.getClipBounds();
    System.out.println("Render : Clip Bounds" + clipBounds);

    // Setup the lower right boundaries in printer dots

    double cornerX = new Inches(getImageableWidthInches()).toPrinterDots()
        .getValue();

    // TODO: Do we want to clip against the height for one-dimensional rows,
    // or do we want to allow for any height?

    double cornerY = new Inches(getImageableHeightInches()).toPrinterDots()
        .getValue();

    lowerRightCornerInPrinterPoints = new Point2D.Double(cornerX, cornerY);

    // Get going!

    double currentX = 0;
    double currentY = 0;
    double dpi = DesignerUI.getCurrentPrinterDPI();
    System.out.println("Printer DPI = " + dpi);

    // The loop stops at the first photo that would reach the right edge. Later, narrower photos
    // are never tried.
    for (File file : files) {
      PlanarImage img = cache.getPlanarImage(file);
      double height = img.getHeight();
      double width = img.getWidth();

      // Target height in printer dots divided by pixel height. At 1.25 in and 600 dpi the target
      // is 750 dots, so a 1500-pixel-tall photo gets 0.5, and a 2000-pixel-wide one becomes 1000
      // dots wide.
      double scaleToRowHeightInchesTall = rowHeightInches * (dpi / height);
      // We need to pick a scale factor to make the photo rowHeightInches
      // tall

      width *= scaleToRowHeightInchesTall;

      // TODO: Real clip detection needs to look at all four sides. But, if
      // we ignore this, then when screen clipping is enabled it never
      // gets here to be drawn. How do we fix this?

      if (currentX + width + paddingX >= lowerRightCornerInPrinterPoints
          .getX()) {
        break; // We're done, no more photos can fit
      }

      // Translate comes before scale, so the offset stays in unscaled printer dots and only the
      // image pixels are scaled.
      AffineTransform affineTransform = new AffineTransform();
      affineTransform.translate(currentX, currentY);
      affineTransform.scale(scaleToRowHeightInchesTall,
          scaleToRowHeightInchesTall);
      g2d.drawRenderedImage(img, affineTransform);

      currentX += width + paddingX;
    }

  }

}
