/*
 * Draws a test overlay. It outlines the imageable area in dark gray, then outlines the clip
 * rectangle in black, tints it with a translucent fill, and labels it with the render count.
 * render runs the base render first, then the margins, then the clip overlay, so the overlay
 * paints over the margin outline. Sizes are converted with toPrinterDots, so drawing assumes
 * printer-dot coordinates.
 */
package edu.stanford.hci.gigapixel.document.types;

import edu.stanford.hci.gigapixel.document.Document;
import edu.stanford.hci.gigapixel.units.Inches;
import edu.stanford.hci.gigapixel.units.Points;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.File;

/**
 * Used to test Documents and fun layout.
 */
public class SimpleDocument extends Document {

	public SimpleDocument(File path) {
		super(path);
	}

	@Override
	public void loadData() {
		/* Nothing to load. */
	}

	private static Color CLIP_COLOR = new Color(88, 88, 110, 90);

	private void drawClipBoundaries(Graphics2D g2d) {
		Rectangle clipBounds = g2d.getClipBounds();

		g2d.setColor(Color.BLACK);
		// The stroke is one point converted to printer dots, so the outline stays one point thick
		// at any printer resolution.
		g2d.setStroke(new BasicStroke((float) new Points(1).toPrinterDots()
				.getValue()));
		g2d.drawRect(clipBounds.x, clipBounds.y, clipBounds.width,
				clipBounds.height);

		g2d.setColor(CLIP_COLOR);
		// The fill comes after the outline and has alpha 90 of 255, so it tints the region while
		// what lies beneath stays visible.
		g2d.fillRect(clipBounds.x, clipBounds.y, clipBounds.width,
				clipBounds.height);

		g2d.setColor(Color.BLACK);
		g2d.setFont(new Font("Tahoma", Font.BOLD, (int) new Points(12)
				.toPrinterDots().getValue()));

		// The count comes from Document, so each clip shows how many times render has run.
		long numTimesRendered = getNumTimesRendered();

		int padding = 20;
		// Draw the number in the corners

		int bottomY = clipBounds.y + clipBounds.height - 150;
		// drawString places text by its left baseline point, so the labels are pulled in from the
		// edges. topY is padding 20 plus 150; for example, a clip at y=0 gives a topY of 170.
		int rightX = clipBounds.x + clipBounds.width - 310;

		int topY = padding + clipBounds.y + 150;
		int leftX = clipBounds.x + 10;

		g2d.drawString(numTimesRendered + "", leftX, topY);

		// Draw the number in the middle as well
		float middleX = clipBounds.x + clipBounds.width / 2.0f;
		float middleY = clipBounds.y + clipBounds.height / 2.0f;
		g2d.drawString(numTimesRendered + "", middleX, middleY);

		// Draw the number in the corners
		g2d.drawString(numTimesRendered + "", rightX, bottomY);
		g2d.drawString(numTimesRendered + "", rightX, topY);
		g2d.drawString(numTimesRendered + "", leftX, bottomY);
	}

	private void drawMargins(Graphics2D g2d) {
		g2d.setColor(Color.DARK_GRAY);
		int x = 0;
		int y = 0;
		// The int cast truncates width and height to whole dots.
		int width = (int) new Inches(getImageableWidthInches())
				.toPrinterDots().getValue();
		int height = (int) new Inches(getImageableHeightInches())
				.toPrinterDots().getValue();
		g2d.drawRect(x, y, width, height);
	}

	@Override
	public void render(Graphics2D g2d) {

		super.render(g2d);

		drawMargins(g2d);
		drawClipBoundaries(g2d);

	}

}
