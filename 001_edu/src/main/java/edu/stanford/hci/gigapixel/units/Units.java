/*
 * Base for the unit classes. It holds one mutable double and declares, for each of six units, one
 * conversion that returns a new unit object and one that returns a plain double.
 */
package edu.stanford.hci.gigapixel.units;

public abstract class Units {

	protected double value = 0;

	public double getValue() {
		return value;
	}

	/**
	 * Changes the value in place; subclasses read it again each time a conversion runs.
	 */
	public void setValue(double val) {
		value = val;
	}

	public Units(double val) {
		value = val;
	}

	/**
	 * Leaves value at 0 for subclasses that keep other data instead, such as coordinate pairs.
	 */
	public Units() {
	}

	public abstract DocumentRelative toDocumentRelative();

	public abstract Inches toInches();

	public abstract PatternDots toPatternDots();

	public abstract Points toPoints();

	public abstract Pixels toPixels();

	public abstract PrinterDots toPrinterDots();

	public abstract double toDocumentRelativeValue();

	public abstract double toInchesValue();

	public abstract double toPatternDotsValue();

	public abstract double toPixelsValue();

	public abstract double toPointsValue();

	public abstract double toPrinterDotsValue();

}
