package edu.stanford.hci.gigapixel.printing.test.book;

import edu.stanford.hci.gigapixel.printing.PrinterGraphicsUtils;
import edu.stanford.hci.gigapixel.units.Inches;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * Test page that outlines the printable area and the clip, and stamps a call counter so repeated
 * print calls for one page can be seen.
 */
public class FirstPage implements Printable
{
    /**
     * Counts print calls on this instance across all pages, and it is never reset.
     */
    private int numTimesPrintCalled = 0;
    
    // Override the interface.
    @Override
	public int print(Graphics g, PageFormat pageFormat, int pageIndex)
			throws PrinterException 
    {
        // Incremented before drawing, so the first call prints "1".
        numTimesPrintCalled++;
        
        // Cast the Graphics.
        Graphics2D g2d = (Graphics2D) g;

        // Translate so that the top left of our paper is at the origin.
        PrinterGraphicsUtils.translateToTopLeftMargin(g2d, pageFormat);
        
        // Set default colors.
        g2d.setPaint(Color.BLACK);

        // Draw a black border around what is printable.
        Rectangle2D.Double border = new Rectangle2D.Double(0, 0,
          pageFormat.getImageableWidth(), pageFormat.getImageableHeight());
        // A thin 0.5 stroke keeps the border from covering the page edge content.
        g2d.setStroke( new BasicStroke(0.5f) );
        g2d.draw(border);
       
        // Draw wireframe clip
        drawClipBoundaries(g2d);
        
        // Set text to draw.
        String text = "This is Page 1.";

        // Set the font.
        Font font   = new Font("Tahoma", Font.BOLD, 2);
        // The 2-point font is very small, and stringWidth below is measured in this font, so the
        // centring depends on it.
        g2d.setFont(font);
        FontMetrics metrics = g2d.getFontMetrics();
        
        // Draw the text centered horizontally on the page in 3 inches from the top.
        double x = (pageFormat.getImageableWidth()/2 - (metrics.stringWidth(text)/2));
        // 3 inches is 3 * 72 = 216 points down from the top margin.
        double y = new Inches(3).toPoints().getValue();
        
        // Casting to int truncates, so the text can shift by up to one point toward the origin.
        g2d.drawString(text, (int) x, (int) y);
        
        return Printable.PAGE_EXISTS;
    }
    
    /**
     * Not used by drawClipBoundaries, which draws in black.
     */
    private static Color CLIP_COLOR = new Color(120, 88, 88, 90);
    
    private static final Font CLIP_FONT = new Font("Tahoma", Font.BOLD, 14);

	final BasicStroke CLIP_STROKE = new BasicStroke(2.0f);
 
    private void drawClipBoundaries(Graphics2D g2d) 
    {
        // The clip bounds are in the translated coordinates, so they are relative to the top-left
        // margin.
        Rectangle clipBounds = g2d.getClipBounds();
        
        g2d.setColor( Color.BLACK );
        
        g2d.setStroke( CLIP_STROKE );
        
        g2d.drawRect(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
        
        g2d.setColor( Color.BLACK );
        g2d.setFont( CLIP_FONT );
        
        // The 15, 31, 17 and 10 offsets pull the 14-point counter text inside the clip rectangle
        // near each corner.
        int bottomY = clipBounds.y + clipBounds.height - 15;
        int rightX = clipBounds.x + clipBounds.width - 31;
        int topY =  clipBounds.y + 17;
        int leftX = clipBounds.x + 10;
        
        // top left
        String str = "" + numTimesPrintCalled;
        g2d.drawString(str, leftX, topY);
        
        // center
        g2d.drawString(str, 
                       clipBounds.x + clipBounds.width / 2f, 
                       clipBounds.y + clipBounds.height / 2f);
        
        // bottom right
        
        g2d.drawString(str, rightX, bottomY);
        
        // top right
        g2d.drawString(str, rightX, topY);
        
        // bottom left
        g2d.drawString(str, leftX, bottomY);
    }
}
