/*
 * Stands for a tiled pattern inside a document. On screen it draws a half-transparent gray outline
 * of its paper bounds, and when printed it draws the pattern's grid of image tiles, scaled from
 * 600 DPI to the current printer DPI. The constructor builds the Pattern, wraps it in a
 * PatternSnippet and registers that snippet with the shared ContentManager under its bounding
 * polygon. paintComponent and printComponent both pass through render(Graphics, boolean), which
 * records whether the call is a screen paint and then delegates to the superclass.
 * render(Graphics2D) uses that record to choose between the outline and the tiles.
 */
package edu.stanford.hci.gigapixel.document.contentcomponents;

import edu.stanford.hci.gigapixel.content.ContentManager;
import edu.stanford.hci.gigapixel.content.PatternSnippet;
import edu.stanford.hci.gigapixel.designer.DesignerUI;
import edu.stanford.hci.gigapixel.designer.GigapixelPrintDesigner;
import edu.stanford.hci.gigapixel.pattern.Pattern;
import edu.stanford.hci.lib.SystemUtils;
import edu.stanford.hci.lib.graphics.cache.ImageCache;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.File;

import javax.media.jai.PlanarImage;

public class PatternContentComponent extends ContentComponent {

  /**
   * Alpha 128 of 255, so the screen outline is drawn half transparent.
   */
  private static final Color PATTERN_SCREEN_COLOR = new Color(200, 200, 200, 128);
  private static final BasicStroke PATTERN_STROKE = new BasicStroke(2.0f);
  
  /**
   * Tile files indexed [row][column]: the outer index moves drawing down by a tile height, and the
   * inner index moves it across by a tile width.
   */
  private File[][] imageFiles;
  private boolean painting;
  private Pattern pattern;
  private PatternSnippet snippet;

  public PatternContentComponent() {
	  this(new Rectangle(1200 , 1200 ,1200,1200),0,0,1,1,0);
	  System.out.println("Created ");
  }
  
  public PatternContentComponent(Rectangle boundsOnPaper, double pX, double pY, double pWidth, double pHeight, 
		                      int pStartPage) {
    super(boundsOnPaper);
    pattern = new Pattern(pX, pY, pWidth, pHeight, pStartPage);
    snippet = new PatternSnippet(pattern, new Rectangle2D.Double(boundsOnPaper.x,
        boundsOnPaper.y, boundsOnPaper.width, boundsOnPaper.height));
    ContentManager contentManager = GigapixelPrintDesigner.getInstance().getContentManager();
    // The snippet is registered under its current bounding polygon, and setScaledBounds removes it
    // under that same polygon, so the registration and the bounds stay paired.
    contentManager.addContent(snippet.getBoundingPolygon(), snippet);
    
    // Load files in background thread
    new Thread() {
      public void run() {
        // Fills imageFiles off the calling thread; renderTiledPattern fetches the files again
        // itself, so printing does not wait on this thread.
        imageFiles = pattern.getImageFiles();
      }
    }.start();
    
  }

  public void paintComponent(Graphics g) {
    render(g, true);
  }
  
  public void printComponent(Graphics g) {
    render(g, false);
  }
  
  public synchronized void render(Graphics g, boolean paintCall) {
    // Stored before delegating, so render(Graphics2D), which holds the same lock, picks the
    // outline for a screen paint and the tiles for a print.
    painting = paintCall;
    if (paintCall) {
      super.paintComponent(g);
    } else {
      super.printComponent(g);
    }
  }
  
  public synchronized void render(Graphics2D g2d) {
    super.render(g2d);
    if (painting) {
      renderPatternOutline(g2d);
    } else {
      renderTiledPattern(g2d);
    }
  }
  
  private void renderPatternOutline(Graphics2D g2d) {
    g2d.setColor(PATTERN_SCREEN_COLOR);
    g2d.setStroke(PATTERN_STROKE);
    // Drawn from the component-local origin at the unscaled paper-bounds size, unlike the tiles,
    // which are rescaled by printer DPI.
    g2d.drawRect(0,0, boundsOnPaper.width, boundsOnPaper.height);
  }
  
  /**
   * Identity transform, so drawRenderedImage places each tile only by the Graphics2D transform set
   * before the call.
   */
  private static final AffineTransform EMPTY_AFFINE_TRANSFORM = new AffineTransform();
  
  public void renderTiledPattern(Graphics2D g2d) {

    // Keep track of where we are starting g2d's
    AffineTransform oldTransform = g2d.getTransform();
    
    imageFiles = pattern.getImageFiles();
    
    /*
     * Scale everything to the target printer DPI, i.e. how many dots-per-inch
     * we are targeting; the tiles are laid out at 600 DPI.
     */
    double dpi = DesignerUI.getCurrentPrinterDPI();
    // Example: at 300 DPI the factor is 0.5, so a 600-pixel tile, which is one inch at 600 DPI,
    // covers 300 printer dots and stays one inch.
    double scaleFactor = dpi / 600.0;
    AffineTransform scaleTransform = g2d.getTransform();
    scaleTransform.scale(scaleFactor, scaleFactor);
    g2d.setTransform(scaleTransform);
    
    double currentX = 0, currentY = 0;
    // A missing tile leaves its place empty, the size of the last tile read.
    double tileWidth = 0, tileHeight = 0;
    ImageCache cache = ImageCache.getInstance();
    
    SystemUtils.tic();
        
    // Draw all the images
    for (int i = 0; i < imageFiles.length; i++) {
      for (int j = 0; j < imageFiles[i].length; j++) {
        // Make sure scaling transform is in effect
        g2d.setTransform(scaleTransform);
        // Fetch the image
        PlanarImage patternTile = null;
        File patternImageFile = imageFiles[i][j];
        if (patternImageFile.exists()) {
          System.out.println("PatternContentComponent :: Retrieving pattern image tile " + patternImageFile.getName());
          patternTile = cache.getPlanarImage(patternImageFile);
        } else {
          System.err.println("PatternContentComponent :: Could not find pattern tile... " + patternImageFile.getName());
        }
        // Move over to where we want to start drawing
        AffineTransform translateTransform = g2d.getTransform();
        // The transform was just reset to scaleTransform, so this offset is measured from the
        // pattern origin in 600-DPI tile pixels and is not added on top of the previous tile's
        // offset.
        translateTransform.translate(currentX, currentY);
        g2d.setTransform(translateTransform);
        // Draw the image
        if (patternTile != null) {
          g2d.drawRenderedImage(patternTile, EMPTY_AFFINE_TRANSFORM);
          // Before any tile is read both sizes are 0, so missing tiles at the start of the grid
          // take up no space.
          tileWidth = patternTile.getWidth();
          tileHeight = patternTile.getHeight();
        }
        // Update cumulative X
        currentX += tileWidth;
        // If next row...
        if (j == imageFiles[i].length - 1) {
          // Each row advances by the height of the last tile read; for example, rows of 600-pixel
          // tiles start at y 0, 600 and 1200.
          currentY += tileHeight;
          currentX = 0.0;
        }
      }
    }

    System.out.println("PatternContentComponent :: Drawing tiled images takes:");
    SystemUtils.toc();
    
    // Finish- reset things to the way we started
    g2d.setTransform(oldTransform);
    
  }

  /**
   * The snippet must be removed under its old polygon before setOnPaperBounds changes that
   * polygon, then added back under the new one. snippet is null if this runs before the
   * constructor has assigned it.
   */
  public synchronized void setScaledBounds(Rectangle r) {
    // Update snippet bounds in Content Manager
    if (snippet != null) {
      ContentManager cm = GigapixelPrintDesigner.getInstance().getContentManager();
      cm.removeContent(snippet.getBoundingPolygon(), snippet);
      snippet.setOnPaperBounds(new Rectangle2D.Double(r.x, r.y, r.width, r.height));
      cm.addContent(snippet.getBoundingPolygon(), snippet);
    }
    // Update overall bounds
    super.setScaledBounds(r);
  }
  
}
