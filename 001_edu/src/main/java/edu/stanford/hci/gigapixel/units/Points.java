package edu.stanford.hci.gigapixel.units;

import edu.stanford.hci.gigapixel.content.ContentManager;
import edu.stanford.hci.gigapixel.content.PatternSnippet;
import edu.stanford.hci.gigapixel.designer.DesignerUI;
import edu.stanford.hci.gigapixel.system.Constants;

public class Points extends Units {

	private PatternSnippet mySnippet = null;
	private int pixelX = 0, pixelY = 0;

	public static double toPhysicalScreen(double numPixels) {
		// The value is SCREEN_DPI / 72 per point.
		return Constants.SCREEN_DPI / Constants.POINTS_PER_INCH * numPixels;
	}

	/**
	 * Covert a screen point into a printer point
	 * 
	 * @param screenPoints
	 *            The number of screen points to convert
	 * @return The corresponding printer point value
	 */
	public static double toPrinterPoints(int screenPoints) {
		// Goes through inches and the current printer DPI. 36 points at 600 DPI give 300 dots.
		return new Points(screenPoints).toInches().toPrinterDots().getValue();
	}

	public Points(double val) {
		super(val);
	}

	/**
	 * Coordinate form: value stays 0.
	 */
	public Points(int x, int y) {
		pixelX = x;
		pixelY = y;
	}

	public PatternSnippet getMySnippet() {
		return mySnippet;
	}

	public int getPixelX() {
		return pixelX;
	}

	public int getPixelY() {
		return pixelY;
	}

	@Override
	public DocumentRelative toDocumentRelative() {
		return null;
	}

	@Override
	public Inches toInches() {
		return new Inches(getValue() / Constants.POINTS_PER_INCH);
	}

	@Override
	public PatternDots toPatternDots() {
		// 144 points give 2 in, which is about 169.55 pattern dots.
		return new PatternDots(toInches().getValue()
				* 84.77540106951872);
	}

	@Override
	public Points toPoints() {
		return new Points(toPointsValue());
	}

	@Override
	public Pixels toPixels() {
		return null;
	}

	/**
	 * Convert a pixel point to its corresponding Anoto point
	 * 
	 * @param cm
	 *            A content manager which knows the pixel-space-anoto-position
	 *            mapping
	 * @return The Anoto coordinate relative to the snippet
	 */
	public PatternDots toAnotoCoordinate(ContentManager cm) {
		// The point must map to a snippet. A null result throws NullPointerException on the next
		// line.
		mySnippet = cm.getAnotoSnippet(this);
		Points snippetOrigin = mySnippet.getPixelOrigin();
		mySnippet.getAnotoOrigin();

		// Take THIS point's position, subtract the pixel origin for the snippet
		int tempX = pixelX - snippetOrigin.getPixelX();
		int tempy = pixelY - snippetOrigin.getPixelY();

		// Now take the temporary screen coordinate, divide by the printer dpi
		// and multiply by anoto dots
		// per inch
		double tempXInches = tempX / DesignerUI.getCurrentPrinterDPI();
		double tempYInches = tempy / DesignerUI.getCurrentPrinterDPI();
		// The casts truncate, so a round trip through PatternDots.toPixelCoordinate can drift by a
		// dot.
		int tempXAnoto = (int) (tempXInches * 84.82352941176471);
		int tempYAnoto = (int) (tempYInches * 84.72727272727273);

		return new PatternDots(tempXAnoto, tempYAnoto);
	}

	@Override
	public double toDocumentRelativeValue() {
		return 0; // not yet implemented
	}

	@Override
	public double toInchesValue() {
		return getValue() / Constants.POINTS_PER_INCH;
	}

	@Override
	public double toPatternDotsValue() {
		return 0;// not yet implemented
	}

	@Override
	public double toPointsValue() {
		return getValue();
	}

	@Override
	public double toPixelsValue() {
		return 0;// not yet implemented
	}

	@Override
	public double toPrinterDotsValue() {
		// 72 points at 300 DPI give 300 dots.
		return getValue() / Constants.POINTS_PER_INCH
				* DesignerUI.getCurrentPrinterDPI();
	}

	@Override
	public PrinterDots toPrinterDots() {
		return new PrinterDots(toPrinterDotsValue());
	}

}
