package edu.stanford.hci.gigapixel.document.types;

import edu.stanford.hci.gigapixel.designer.DesignerUI;
import edu.stanford.hci.gigapixel.designer.GigapixelPrintDesigner;
import edu.stanford.hci.gigapixel.document.Document;
import edu.stanford.hci.gigapixel.printing.PrinterBridge;
import edu.stanford.hci.gigapixel.units.Inches;
import edu.stanford.hci.lib.SystemUtils;
import edu.stanford.hci.lib.graphics.cache.ImageCache;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;

import javax.media.jai.PlanarImage;
import javax.print.PrintService;
import javax.swing.filechooser.FileSystemView;

/**
 * Prints each numbered folder under "sorted" as its own page. Each page is one row of photos drawn
 * left to right with no scaling of their own.
 */
public class SeparateRowsOfPhotosDocument extends Document {

  private ImageCache cache;

  private File sortedPath;
  private File currentRowPath;
  private File[] files;

  private static final int paddingX = 0;

  public SeparateRowsOfPhotosDocument(File path) {
    super(path);
    cache = ImageCache.getInstance();
    sortedPath = new File(path, "sorted");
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

    // Setup the right boundary in printer dots

    double boundX = new Inches(getImageableWidthInches()).toPrinterDots()
        .getValue();

    // Get going!

    double currentX = 0;
    double currentY = 0;
    double dpi = DesignerUI.getCurrentPrinterDPI();
    System.out.println("Printer DPI = " + dpi);

    // Files are listed only in print(), so a render before the first print call draws nothing.
    if (files == null) {
      System.out.println("There are no files: files == " + files);
    } else {

      for (File file : files) {
        PlanarImage img = cache.getPlanarImage(file);
        double height = img.getHeight();
        double width = img.getWidth();

        // TODO: Real clip detection needs to look at all four sides. But, if
        // we ignore this, then when screen clipping is enabled it never
        // gets here to be drawn. How do we fix this?

        if (currentX + width + paddingX >= boundX) {
          System.out.println("Oops, we passed the right margin.");
          break; // We're done, no more photos can fit
        }

        AffineTransform affineTransform = new AffineTransform();
        affineTransform.translate(currentX, currentY);
        // Only a translation is applied, so each photo keeps its pixel size in the current device
        // space.
        g2d.drawRenderedImage(img, affineTransform);

        currentX += width + paddingX;
      }
    }

  }

  @Override
  public int print(Graphics g, PageFormat pageFormat, int pageIndex)
      throws PrinterException {
    System.out.println("Document::Print Called!");

    Graphics2D g2d = (Graphics2D) g;
    AffineTransform transform = g2d.getTransform();
    int imageableX = (int) pageFormat.getImageableX();
    int imageableY = (int) pageFormat.getImageableY();
    // The origin moves to the imageable corner before super.print, so drawing starts inside the
    // printable area. The offsets are truncated to whole units first.
    transform.translate(imageableX, imageableY);
    g2d.setTransform(transform);

    // We're assuming pageIndex is meant to be the row
    currentRowPath = new File(sortedPath, pageIndex + "");

    // Row folders are named 0, 1, 2 and so on. The first missing index ends the document, so a gap
    // in the numbering hides every later row.
    if (!currentRowPath.exists()) {
      System.out.println("Does Not Exist: " + currentRowPath.getName());
      return Printable.NO_SUCH_PAGE;
    } else {
      System.out.println("Exists: " + currentRowPath.getName());
    }

    // The list is replaced on every print call before rendering, so render draws this page's row.
    files = SystemUtils.listFiles(currentRowPath, new String[] { "JPEG" });

    super.print(g);

    // Returning NO_SUCH_PAGE makes the print system treat this index as past the last page.
    if (GigapixelPrintDesigner.getInstance().getDoNotPrint()) {
      return Printable.NO_SUCH_PAGE;
    }

    return Printable.PAGE_EXISTS;
  }

  public void printNow(PrintService service) {
    System.out.println("Printing Separate Rows as Different Pages!");

    File[] rowFiles = FileSystemView.getFileSystemView().getFiles(sortedPath,
        false);
    // There is one page per entry in "sorted", and every entry counts, plain files included. All
    // pages are this same object, and pageIndex picks the row.
    Printable[] pages = new Printable[rowFiles.length];
    for (int i = 0; i < pages.length; i++) {
      pages[i] = this;
    }

    PrinterBridge.printAllPagesToDefaultPrinter(pages);
  }

}
