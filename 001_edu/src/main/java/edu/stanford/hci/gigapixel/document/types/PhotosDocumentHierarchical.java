/*
 * Lays photos from the document directory out on the page as a grid of 1.5-inch square tiles. Each
 * tile gets an ActionContentComponent and an ImageContentComponent with the same bounds. loadData
 * lists the photo files and adds a 3600×3600 pattern component, then calls
 * createThumbnailsAndSetImageHandlers, which walks that list. That method makes a cropped
 * thumbnail of each photo into one map and gives every image component the same cache-backed
 * handler and the same map-backed handler.
 */
package edu.stanford.hci.gigapixel.document.types;

import edu.stanford.hci.gigapixel.content.ContentType;
import edu.stanford.hci.gigapixel.designer.DesignerUI;
import edu.stanford.hci.gigapixel.document.Document;
import edu.stanford.hci.gigapixel.document.contentcomponents.ActionContentComponent;
import edu.stanford.hci.gigapixel.document.contentcomponents.ImageContentComponent;
import edu.stanford.hci.gigapixel.document.contentcomponents.PatternContentComponent;
import edu.stanford.hci.gigapixel.units.Inches;
import edu.stanford.hci.gigapixel.utils.ImageHandler;
import edu.stanford.hci.lib.SystemUtils;
import edu.stanford.hci.lib.graphics.cache.ImageCache;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.HashMap;

import javax.media.jai.PlanarImage;

public class PhotosDocumentHierarchical extends Document {

  private final double tileHeightInches = 1.5;
  private final double tileWidthInches = 1.5;
  /**
   * Caps how many photos become tiles; files past the cap are skipped.
   */
  private int maxImagesToLoad = 2;
  private File[] files;
  
  private double thumbnailSizeRatio = .1;

  private static final int paddingX = 0;
  private static final int paddingY = 0;

  public PhotosDocumentHierarchical(File path) {
    super(path);
  }

  public void createThumbnailsAndSetImageHandlers() {

    HashMap<File, PlanarImage> thumbnailImageMap = new HashMap<File, PlanarImage>();

    ImageCache cache = ImageCache.getInstance();

    ImageHandler fullImageHandler = new ImageHandler(cache);
    // Built around the map before the loop fills it; every image component receives this same
    // handler.
    ImageHandler thumbnailImageHandler = new ImageHandler(thumbnailImageMap);
    
    double cornerX = new Inches(this.getImageableWidthInches()).toPrinterDots().getValue();
    double cornerY = new Inches(this.getImageableHeightInches()).toPrinterDots().getValue();
    Point2D lowerRightCornerInPrinterPoints = new Point2D.Double(cornerX, cornerY);

    double currentX = 0, currentY = 0;

    double dpi = DesignerUI.getCurrentPrinterDPI();
    
    int maxWidth = (int) (thumbnailSizeRatio * tileWidthInches * dpi);
    // For example, at 300 DPI: 0.1 × 1.5 × 300 = 45, so thumbnails are at most 45×45.
    int maxHeight = (int) (thumbnailSizeRatio * tileHeightInches * dpi);
    int numImagesLoaded = 0;

    // At 300 DPI a tile is 450×450 dots; the casts truncate fractional dots.
    int tileWidth = (int) (tileWidthInches * dpi);
    int tileHeight = (int) (tileHeightInches * dpi);
    
    for (File file : files) {
      
      if (numImagesLoaded >= maxImagesToLoad) {
        break;
      }
      
      // Counted before the page checks, so a photo that stops the loop still uses up a slot.
      numImagesLoaded++;
     
      PlanarImage image = cache.getPlanarImage(file);
      
      PlanarImage thumbnail = ImageHandler.getThumbnailExactDimensionsWithCropping(image, maxWidth, maxHeight);
      thumbnailImageMap.put(file, thumbnail);
      
      
      // Adjust the currentX,Y before creating the content elements
      if (currentX + tileWidth + paddingX > lowerRightCornerInPrinterPoints.getX()) {
        // Wraps to a new row when the tile would pass the right edge; for example, with 2400 dots
        // of width and 450-dot tiles, five tiles fit per row, at x 0 to 1800.
        currentX = 0;
        currentY += tileHeight + paddingY;
      }
      // Don't draw pictures that would go beyond the page.
      if (currentY > lowerRightCornerInPrinterPoints.getY()) {
        break;
      }
      
      // Create the action content component (top layer)
      Rectangle imgBounds = new Rectangle((int) currentX, (int) currentY, tileWidth,
          tileHeight);
      ActionContentComponent actionComponent = new ActionContentComponent(imgBounds, file);
      add(actionComponent);
      
      // Create an image content component (bottom layer)
      ImageContentComponent imgComponent = new ImageContentComponent(imgBounds, file,
          fullImageHandler, thumbnailImageHandler);
      add(imgComponent);
      
      currentX += tileWidth + paddingX;
      
      // Aggressive work on garbage collection needed to avoid an exploding
      // cache.
      // This may not be the best place to put this code but it identified
      // the problem nicely.
      SystemUtils.runAggressiveGC();
    }

  }
  
  public void loadData() {
    // Must be set before createThumbnailsAndSetImageHandlers, which iterates this list.
    this.files = SystemUtils.listFiles(documentPath, ContentType.PHOTOS.getExtensions());
    Rectangle pBounds = new Rectangle(0, 0, 3600, 3600);
    PatternContentComponent patternComponent = new PatternContentComponent(pBounds, 6, 9, 3,3,0);
    add(patternComponent);
    
    createThumbnailsAndSetImageHandlers();
  }

}
