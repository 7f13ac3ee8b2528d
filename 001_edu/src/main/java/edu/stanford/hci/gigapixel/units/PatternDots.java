package edu.stanford.hci.gigapixel.units;

import edu.stanford.hci.gigapixel.content.ContentManager;
import edu.stanford.hci.gigapixel.content.PatternSnippet;
import edu.stanford.hci.gigapixel.designer.DesignerUI;
import edu.stanford.hci.gigapixel.document.Document;
import edu.stanford.hci.gigapixel.system.Constants;

import java.awt.geom.Point2D;

public class PatternDots extends Units {

	/**
	 * Integer division truncates toward zero, so an x less than one page width below the base
	 * origin still yields page 0.
	 */
	public static int getPageIndex(int anotoXcoord) {
		int pageZeroDelta = anotoXcoord - 184022430;
		return pageZeroDelta
				/ 1327;
	}

	/**
	 * Set as a side effect of toPixelCoordinate and toRelativeToDocument. It stays null until one
	 * of them runs.
	 */
	private PatternSnippet mySnippet = null;
	private int patternX, patternY;

	public PatternDots(double val) {
		super(val);
	}

	/**
	 * Coordinate form: value stays 0.
	 */
	public PatternDots(int pattX, int pattY) {
		patternX = pattX;
		patternY = pattY;
	}

	public int getAnotoX() {
		return patternX;
	}

	public int getAnotoY() {
		return patternY;
	}

	public double getInches() {
		System.out.println("Not yet implemented");
		return 0;
	}

	public PatternSnippet getMySnippet() {
		return mySnippet;
	}

	@Override
	public double getValue() {
		return value;
	}

	@Override
	public DocumentRelative toDocumentRelative() {
		return null;
	}

	@Override
	public Inches toInches() {
		return null;
	}

	@Override
	public PatternDots toPatternDots() {
		return null;
	}

	@Override
	public Points toPoints() {
		return new Points(toPointsValue());
	}

	@Override
	public Pixels toPixels() {
		return null;
	}

	@Override
	public PrinterDots toPrinterDots() {
		return null;
	}

	@Override
	public double toDocumentRelativeValue() {
		return 0;
	}

	@Override
	public double toInchesValue() {
		// 84.775 dots give 1 in.
		return value / 84.77540106951872;
	}

	@Override
	public double toPatternDotsValue() {
		return 0;
	}

	@Override
	public double toPointsValue() {
		// 84.775 dots give 72 points.
		return (value / 84.77540106951872) * Constants.POINTS_PER_INCH;
	}

	@Override
	public double toPixelsValue() {
		return 0;// not yet implemented
	}

	/**
	 * Converting an Anoto distance to pixels requires some knowledge of Anoto
	 * snippet.
	 * 
	 * @param cm
	 *            The ContentManager responsible for encoding and decoding Anoto
	 *            snippets
	 * @return The pixel-coordinate that this Anoto point corresponds to
	 */
	public Points toPixelCoordinate(ContentManager cm) {
		int tempX = 0;
		int tempY = 0;

		// A pattern point outside every known snippet yields null, and the caller must check for
		// it.
		mySnippet = cm.getAnotoSnippet(this);
		if (mySnippet == null) {
			return null;
		}

		// Now you know which snippet it belongs to (assuming it's valid). So
		// first get the pixel origin for the snippet
		Points snippetPixelOrigin = mySnippet.getPixelOrigin();

		// Then get the anoto coordinate relative to the pattern's origin
		PatternDots relativeAC = mySnippet.getPattern()
				.getRelativeToPatternOrigin(this);

		// Divide by 84.8 and 84.72 (anoto points per inch) and multiply by dpi
		// of the printer
		double inchTempX = relativeAC.getAnotoX()
				/ 84.82352941176471;
		// X and Y use different per-inch constants, and both differ from the scalar conversions.
		// Points.toAnotoCoordinate uses the same pair and must stay in step with this.
		double inchTempY = relativeAC.getAnotoY()
				/ 84.72727272727273;
		// The cast truncates. A relative X of 169 at 300 DPI gives 169 / 84.8235 ≈ 1.992 in, which
		// is 597.7 and becomes 597.
		tempX = (int) (inchTempX * DesignerUI.getCurrentPrinterDPI());
		tempY = (int) (inchTempY * DesignerUI.getCurrentPrinterDPI());

		// Finally, convert from anoto origin into the pixel origin of the
		// snippet
		tempX += snippetPixelOrigin.getPixelX();
		// The snippet origin is added after truncation, so it is not affected by rounding.
		tempY += snippetPixelOrigin.getPixelY();

		return new Points(tempX, tempY);
	}

	public Point2D toRelativeToDocument(Document doc, ContentManager cm) {
		mySnippet = cm.getAnotoSnippet(this);
		if (mySnippet == null) {
			return null;
		}

		PatternDots relativeAC = mySnippet.getPattern()
				.getRelativeToPatternOrigin(this);

		// Divide by 84.8 and 84.72 (anoto points per inch)
		double inchTempX = relativeAC.getAnotoX()
				/ 84.82352941176471;
		double inchTempY = relativeAC.getAnotoY()
				/ 84.72727272727273;

		// Each value is a fraction of the paper and is scaled to document units. 4.25 in on 8.5 in
		// paper with width 1000 gives 500.
		double fractionX = inchTempX / doc.getPaperWidthInInches();
		double fractionY = inchTempY / doc.getPaperHeightInInches();

		double relativeX = fractionX * doc.getWidth();
		double relativeY = fractionY * doc.getHeight();

		return new Point2D.Float((float) relativeX, (float) relativeY);
	}

	@Override
	public double toPrinterDotsValue() {
		return 0;// not yet implemented
	}

}
