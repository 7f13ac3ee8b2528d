package edu.stanford.hci.gigapixel.printing.test.book;

import edu.stanford.hci.gigapixel.printing.PrinterGraphicsUtils;
import edu.stanford.hci.gigapixel.units.Inches;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * Test page that fills a one-inch cyan square at the top-left of the printable area.
 */
public class LittleSquarePage implements Printable
{
    // Override the interface.
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException 
    {
        // Cast the Graphics.
        Graphics2D g2d = (Graphics2D) g;

        // Translate so that the top left of our little paper is at the origin.
        PrinterGraphicsUtils.translateToTopLeftMargin(g2d, pageFormat);
        
        // Set default colors.
        g2d.setPaint(Color.CYAN);

        // Fill a one-inch square at the top left of what is printable.
        Rectangle2D.Double border = new Rectangle2D.Double(0, 0,
        		new Inches(1).toPoints().getValue(),
        		new Inches(1).toPoints().getValue());
        // The stroke has no effect here because fill() does not use it.
        g2d.setStroke( new BasicStroke(1.0f) );
        g2d.fill(border);
        
        // Reports that a page exists for every pageIndex, so whatever drives the printing must
        // limit the page count itself.
        return Printable.PAGE_EXISTS;
    }
}
