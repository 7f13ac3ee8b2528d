/*
 * Holds a length in inches and converts it by multiplying. Points use Constants.POINTS_PER_INCH,
 * pattern dots a fixed factor, and printer dots the DPI that DesignerUI reports at the moment of
 * the call.
 */
package edu.stanford.hci.gigapixel.units;

import edu.stanford.hci.gigapixel.designer.DesignerUI;
import edu.stanford.hci.gigapixel.system.Constants;

public class Inches extends Units {

	public Inches(double val) {
		super(val);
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
		// Wraps toPointsValue, so points are computed from the value stored at call time.
		return new Points(toPointsValue());
	}

	@Override
	public Pixels toPixels() {
		return null;
	}

	@Override
	public PrinterDots toPrinterDots() {
		return new PrinterDots(toPrinterDotsValue());
	}

	@Override
	public double toDocumentRelativeValue() {
		return 0;
	}

	@Override
	public double toInchesValue() {
		return 0;
	}

	@Override
	public double toPatternDotsValue() {
		return getValue() * 84.77540106951872;
	}

	@Override
	public double toPointsValue() {
		return getValue() * Constants.POINTS_PER_INCH;
	}

	@Override
	public double toPixelsValue() {
		return 0; // not yet implemented
	}

	@Override
	public double toPrinterDotsValue() {
		// Reads the printer DPI on every call; for example, 2 inches at 600 DPI gives 1200.
		return getValue() * DesignerUI.getCurrentPrinterDPI();
	}

	@Override
	public String toString() {
		// For example, a value of 1.5 prints as "1.5 in.".
		return getValue() + " in.";
	}

}
