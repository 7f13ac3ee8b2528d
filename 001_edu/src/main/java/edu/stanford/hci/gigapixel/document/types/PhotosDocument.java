package edu.stanford.hci.gigapixel.document.types;

import edu.stanford.hci.gigapixel.content.ContentType;
import edu.stanford.hci.gigapixel.designer.DesignerUI;
import edu.stanford.hci.gigapixel.document.Document;
import edu.stanford.hci.gigapixel.units.Inches;
import edu.stanford.hci.gigapixel.utils.ImageHandler;
import edu.stanford.hci.lib.SystemUtils;
import edu.stanford.hci.lib.graphics.JAIUtils;
import edu.stanford.hci.lib.graphics.cache.ImageCache;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.media.jai.InterpolationNearest;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

/**
 * Lays out the directory's photos in rows 2.5 inches tall, using thumbnails on screen and full
 * images from the cache when printing.
 */
public class PhotosDocument extends Document {

  private static final int paddingX = 0;
  private static final int paddingY = 0;

  private ImageHandler currentImageHandler;
  private File[] files;

  /**
   * Note that we can use any ImageHandler as a thumbnail and a full-size handler so
   * long as they each have the full complement of keys in their mapped image table.
   */
  private ImageHandler fullImageHandler;
  private Point2D lowerRightCornerInPrinterPoints;

  /**
   * Scales on the shorter side and then center-crops to a square; returns null for a null image.
   */
  public static PlanarImage getThumbnailExactDimensionsWithCropping(
      PlanarImage image, double maxWidth, double maxHeight) {
    if (image == null) {
      return null;
    }
    double width = image.getWidth();
    double height = image.getHeight();

    double scaleFactor;
    // Portrait images use maxWidth and others use maxHeight, so the shorter side reaches the
    // target. Example: 400x800 with maxWidth 60 gives a factor of 0.15, so 60x120, which is then
    // cropped to 60x60 with yDelta 30.
    if (width < height) {
      scaleFactor = maxWidth / width;
    } else {
      scaleFactor = maxHeight / height;
    }
    
    // Automatically will keep image the same ratio...
    ParameterBlock params = new ParameterBlock();
    params.addSource(image);
    params.add((float) scaleFactor); // xScale
    params.add((float) scaleFactor); // yScale
    params.add(0.0f); // xTrans
    params.add(0.0f); // yTrans
    params.add(new InterpolationNearest());
  
    PlanarImage thumbnail = JAI.create("scale", params);
  
    // Decrease the width (for thumbnails, always square)
  
    float minDimension = Math.min(thumbnail.getHeight(), thumbnail.getWidth());
    float yDelta = Math.max(0.0f, (thumbnail.getHeight() - minDimension) / 2.0f);
    float xDelta = Math.max(0.0f, (thumbnail.getWidth() - minDimension) / 2.0f);
    thumbnail = JAIUtils.cropAndReposition(thumbnail, xDelta, yDelta, minDimension,
        minDimension);
    return thumbnail;
  }

  /**
   * Only this many files are thumbnailed and drawn.
   */
  private int maxImagesToLoad = 2;
  private final double rowHeightInches = 2.5;
  
  private double thumbnailHeightInches = .1; 

  private ImageHandler thumbnailImageHandler;
  
  private double thumbnailWidthInches = .1;
  
  public PhotosDocument(File path) {
    super(path);
    files = SystemUtils.listFiles(path, ContentType.PHOTOS.getExtensions());
  }

  public void createThumbnailsAndSetImageHandlers() {

    HashMap<File, PlanarImage> thumbnailImageMap = new HashMap<File, PlanarImage>();

    ImageCache cache = ImageCache.getInstance();

    double cornerX = new Inches(this.getImageableWidthInches()).toPrinterDots().getValue();
    double cornerY = new Inches(this.getImageableHeightInches()).toPrinterDots().getValue();
    lowerRightCornerInPrinterPoints = new Point2D.Double(cornerX, cornerY);

    double dpi = DesignerUI.getCurrentPrinterDPI();
    // At 600 DPI, 0.1 inch gives a 60-dot target size.
    int maxWidth = (int) (thumbnailWidthInches * dpi);
    int maxHeight = (int) (thumbnailHeightInches * dpi);

    int i = 0;
    
    for (File file : files) {
      
      if (i >= maxImagesToLoad) {
        break;
      }
      
      i++;
     
      PlanarImage image = cache.getPlanarImage(file);
      
      PlanarImage thumbnail = getThumbnailExactDimensionsWithCropping(image, maxWidth, maxHeight);
      thumbnailImageMap.put(file, thumbnail);

      
      try {
        
        // Every thumbnail writes to the same file name in the working directory, so each one
        // overwrites the previous.
        ImageIO.write(thumbnail, "png", new File("ImageThumbnail.png"));
        
        
      } catch (IOException e) {
        e.printStackTrace();
      }
      

      // Aggressive work on garbage collection needed to avoid an exploding
      // cache.
      // This may not be the best place to put this code but it identified
      // the problem nicely.
      SystemUtils.runAggressiveGC();
    }

    // The full handler reads from the shared cache; the thumbnail handler reads only the map built
    // above.
    fullImageHandler = new ImageHandler(cache);
    thumbnailImageHandler = new ImageHandler(thumbnailImageMap);

  }

  protected void paintComponent(Graphics g) {
    System.out.println("paint the photos doc");
    
    // Thumbnails are built lazily on the first paint or print; both handlers are set together.
    if (thumbnailImageHandler == null) {
      createThumbnailsAndSetImageHandlers();
    }
    setCurrentImageHandlerAndRender(thumbnailImageHandler, g, true);
  }

  protected void printComponent(Graphics g) {
    if (fullImageHandler == null) {
      createThumbnailsAndSetImageHandlers();
    }

    setCurrentImageHandlerAndRender(fullImageHandler, g, false);
  }

  /**
   * Draws the photos found in the document directory in rows, using the
   * current image handler to fetch each image.
   */
  public synchronized void render(Graphics2D g2d) {
    super.render(g2d);
    AffineTransform oldTx = g2d.getTransform();

    Rectangle clipBounds = g2d.getClipBounds();
    System.out
        .println("PhotosDocument::Render: Clip Bounds " + clipBounds);

    double cornerX = new Inches(this.getImageableWidthInches()).toPrinterDots().getValue();
    double cornerY = new Inches(this.getImageableHeightInches()).toPrinterDots().getValue();
    lowerRightCornerInPrinterPoints = new Point2D.Double(cornerX, cornerY);

    double currentX = 0, currentY = 0;
    
    int i = 0;
    double dpi = DesignerUI.getCurrentPrinterDPI();

    for (File file : files) {
      
      if (i >= this.maxImagesToLoad) {
        break;
      }
      
      i++;

      // Files beyond the map's keys would not be found by the thumbnail handler; the loop cap
      // keeps both at the same count.
      PlanarImage img = currentImageHandler.getImage(file);
      // Images that are already within 1 pixel of square are not cropped.
      if (Math.abs(img.getHeight() - img.getWidth()) >= 2) {
        float minDimension = Math.min(img.getHeight(), img.getWidth());
        float yDelta = Math.max(0.0f, (img.getHeight() - minDimension) / 2.0f);
        float xDelta = Math.max(0.0f, (img.getWidth() - minDimension) / 2.0f);
        img = JAIUtils.cropAndReposition(img, xDelta, yDelta, minDimension,
            minDimension);
      }

      // Lay out the images
      double height = img.getHeight();
      double width = img.getWidth();

      // At this point, we know the height of the image that should be at
      // a certain DPI. The user has selected a printer with certain DPI.
      // Compute the scale factor we must convert the image height to, at
      // this information, and the new width, keeping same aspect ratio.
      double scaleFactor = (rowHeightInches * dpi) / height;
      double scaledWidth = width * scaleFactor;

      // Wraps to a new row when the next image would reach the right edge.
      if ((currentX) + scaledWidth + paddingX >= lowerRightCornerInPrinterPoints
          .getX()) {
        currentX = 0;
        currentY += rowHeightInches * dpi + paddingY;
      }

      // Don't draw pictures that would go beyond the page.
      if (currentY + rowHeightInches * dpi > lowerRightCornerInPrinterPoints.getY()) {
        break;
      }

      AffineTransform oldTransform = g2d.getTransform();
      AffineTransform affineTransform = g2d.getTransform();
      affineTransform.translate(currentX, currentY);
      affineTransform.scale(scaleFactor, scaleFactor);
      g2d.setTransform(affineTransform);
      g2d.drawRenderedImage(img, new AffineTransform());
      g2d.setTransform(oldTransform);

      // Update the X location for the next draw.
      currentX += scaledWidth + paddingX;

      // Aggressive work on garbage collection needed to avoid an exploding
      // cache.
      // This may not be the best place to put this code but it identified
      // the problem nicely.
      SystemUtils.runAggressiveGC();
    }
    g2d.setTransform(oldTx);
  }

  /**
   * Sets which handler render uses before the super paint or print calls back into render;
   * synchronized so a concurrent pass cannot swap handlers mid-render.
   */
  public synchronized void setCurrentImageHandlerAndRender(
      ImageHandler handler, Graphics g, boolean paintCall) {
    currentImageHandler = handler;
    if (paintCall) {
      super.paintComponent(g);
    } else {
      super.printComponent(g);
    }

  }

  public void loadData() {

  }

}
