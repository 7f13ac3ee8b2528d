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
 * Test page with a heavy border and a line of text at one inch.
 */
public class SecondPage implements Printable
{
    // Override the interface.
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException 
    {
        // Cast the Graphics.
        Graphics2D g2d = (Graphics2D) g;

        // Translate so that the top left of our paper is at the origin.
        PrinterGraphicsUtils.translateToTopLeftMargin(g2d, pageFormat);
        
        // Set default colors.
        g2d.setPaint(Color.BLACK);
        
        // Draw a fat black border around what is printable.
        g2d.setStroke( new BasicStroke(12.0f) );
        // A 12-point stroke is centred on the rectangle edge, so half of it, 6 points, lies
        // outside the imageable area and may be clipped.
        Rectangle2D.Double border = new Rectangle2D.Double(0, 0,
          pageFormat.getImageableWidth(), pageFormat.getImageableHeight());
        g2d.draw(border);

        // Set text to draw.
        String text = "This is the second page.";

        // Draw the text one inch in from the top and left of the printable region.
        g2d.drawString(text, (int) new Inches(1).toPoints().getValue(), (int) new Inches(1).toPoints().getValue()); 
        
        // Returns PAGE_EXISTS for any index, so the caller limits the page count.
        return Printable.PAGE_EXISTS;
    }
}
