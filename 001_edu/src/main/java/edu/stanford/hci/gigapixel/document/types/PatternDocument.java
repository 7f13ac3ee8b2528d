/*
 * Shows a fixed pattern. On screen it draws a gray rectangle of the pattern's size in printer
 * dots, and when printed it draws the pattern's image tiles in a grid scaled from 600 DPI to the
 * printer DPI. paintComponent and printComponent record which case applies through
 * render(Graphics, boolean) before calling the superclass, and render(Graphics2D) branches on that
 * record. renderOne instead draws the pattern as a single combined image.
 */
package edu.stanford.hci.gigapixel.document.types;

import edu.stanford.hci.gigapixel.designer.DesignerUI;
import edu.stanford.hci.gigapixel.document.Document;
import edu.stanford.hci.gigapixel.pattern.Pattern;
import edu.stanford.hci.gigapixel.units.Inches;
import edu.stanford.hci.lib.SystemUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.File;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;

public class PatternDocument extends Document {

  private Pattern pattern;
  private PlanarImage planarImage;
  /**
   * Tile grid, fetched from the pattern on the first tiled render and reused after that.
   */
  private File[][] imageFiles;
  private RenderedOp testImage;
  
  private boolean painting;
  
  public PatternDocument(File path) {
    super(path);
    SystemUtils.tic();
    pattern = new Pattern(0, 0, 3, 1, 0);
    SystemUtils.toc();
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
    double dpi = DesignerUI.getCurrentPrinterDPI();
    double patternWidthInches = pattern.getPatternWidthInches();
    double patternHeightInches = pattern.getPatternHeightInches();
    g2d.setColor(Color.GRAY);
    // Size is inches times DPI; for example, a 3-inch-wide pattern at 300 DPI gives a 900-dot-wide
    // rectangle, with fractions truncated by the cast.
    g2d.drawRect(0, 0, (int) (dpi * patternWidthInches), (int) (dpi * patternHeightInches));
  }

  public void loadData() {
    
  }
  
  public void renderTiledPattern(Graphics2D g2d) {

    AffineTransform oldTransform = g2d.getTransform();
    
    SystemUtils.tic();
    if (imageFiles == null) {
      imageFiles = pattern.getImageFiles();
    }
    
    /*
     * Scale everything to the target printer DPI, i.e. how many dots-per-inch
     * we are targeting; the tiles are laid out at 600 DPI.
     */
    double dpi = DesignerUI.getCurrentPrinterDPI();
    // For example, 1200 DPI gives 2.0, which doubles each tile's pixel size.
    double scaleFactor = dpi / 600.0;
    AffineTransform transform = g2d.getTransform();
    transform.scale(scaleFactor, scaleFactor);
    g2d.setTransform(transform);
    
    System.out.println("Generating tiled image files takes:");
    SystemUtils.toc();
   
    double currentX = 0, currentY = 0;
    // A missing tile leaves its place empty, the size of the last tile read.
    double width = 0, height = 0;

    SystemUtils.tic();
    for (int i = 0; i < imageFiles.length; i++) {
      for (int j = 0; j < imageFiles[i].length; j++) {
        RenderedOp img = null;
        if (imageFiles[i][j].exists()) {
          img = JAI.create("fileload", imageFiles[i][j].getAbsolutePath());
        }
        AffineTransform affineTransform = new AffineTransform();
        // Each tile gets its own offset from the pattern origin, passed to drawRenderedImage, so
        // the Graphics2D transform stays the scale set above for every tile.
        affineTransform.translate(currentX, currentY);
        if (img != null) {
          g2d.drawRenderedImage(img, affineTransform);
          // Before any tile loads, width and height are 0, so missing tiles at the start take up
          // no space.
          width = img.getWidth();
          height = img.getHeight();
        }
        currentX += width;
        if (j == imageFiles[i].length - 1) {
          currentY += height;
          currentX = 0;
        }
      }
    }
    System.out.println("Drawing tiled images takes:");
    SystemUtils.toc();
    
    // Restores the caller's transform so the scale does not carry over into later drawing.
    g2d.setTransform(oldTransform);
    
  }
  
  public void renderOne(Graphics2D g2d) {
    SystemUtils.tic();
    if (planarImage == null) {
      // The combined image is built once and kept in planarImage for later calls.
      planarImage = pattern.getAsPlanarImage();
    }
    System.out.println("Generating single image takes:");
    SystemUtils.toc();
    
    if (planarImage == null) {
      planarImage = pattern.getAsPlanarImage();
    }
    
    /*
     * Draw rectangle larger than the image will be to illustrate how much
     * blank space there is.
     */
    System.out.println("PatternDocument :: paint(graphics) called!");
    g2d.setColor(Color.LIGHT_GRAY);
    // A 5-inch square in printer dots, drawn before the image so the unused space around the image
    // shows.
    g2d.drawRect(0, 0, (int)(new Inches(5).toPrinterDots().getValue()), (int) (new Inches(5).toPrinterDots().getValue()));
    SystemUtils.tic();
    AffineTransform affineTransform = new AffineTransform();
    g2d.drawRenderedImage(planarImage, affineTransform);
    System.out.println("Drawing one image takes:");
    SystemUtils.toc();
  }

  protected void paintComponent(Graphics g) {
    render(g, true);
  }
  
  protected void printComponent(Graphics g) {
    render(g, false);
  }
  
  public synchronized void render(Graphics g, boolean paintCall) {
    // render(Graphics2D) reads this flag to choose the outline for a screen paint and the tiles
    // for a print.
    painting = paintCall;
    if (paintCall) {
      super.paintComponent(g);
    } else {
      super.printComponent(g);
    }
  }
  
}
