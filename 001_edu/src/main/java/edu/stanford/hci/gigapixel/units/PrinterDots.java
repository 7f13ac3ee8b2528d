package edu.stanford.hci.gigapixel.units;

/**
 * Holds a value in printer dots as a Units subclass, stored through the base constructor. Each
 * object conversion here returns null and each numeric conversion returns 0, so the stored value
 * leaves this class only through getValue.
 */
public class PrinterDots extends Units {

	public PrinterDots(double val) {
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
		return null;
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
		return 0;
	}

	@Override
	public double toPatternDotsValue() {
		return 0;
	}

	@Override
	public double toPointsValue() {
		return 0;
	}

	@Override
	public double toPixelsValue() {
		return 0;
	}

	@Override
	public double toPrinterDotsValue() {
		return 0;
	}

}
