package edu.stanford.hci.gigapixel.units;

public class DocumentRelative extends Units {

	public DocumentRelative(double val) {
		super(val);
	}

	@Override
	public DocumentRelative toDocumentRelative() {
		// A new object, so a later setValue on either one leaves the other unchanged.
		return new DocumentRelative(getValue());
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
		return getValue();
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
