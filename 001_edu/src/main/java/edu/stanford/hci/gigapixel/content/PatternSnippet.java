/*
 * Content region on paper that carries a printed dot pattern. It holds the region's pixel bounds
 * on the page and the pattern's grid of dot-space rectangles, both taken at construction. Dot
 * positions are tested against each grid cell, either exactly or with a tolerance. Pixel positions
 * are tested against the on-paper rectangle.
 */
package edu.stanford.hci.gigapixel.content;

import edu.stanford.hci.gigapixel.pattern.Pattern;
import edu.stanford.hci.gigapixel.units.PatternDots;
import edu.stanford.hci.gigapixel.units.Points;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;

public class PatternSnippet extends RegionContent {

	/**
	 * The tolerance is measured in dot units.
	 */
	private static final int FUDGE_BUFFER = 15;
	private Dimension anotoDimension;
	private PatternDots anotoOrigin;
	private Pattern pattern;
	private Rectangle2D.Double[][] patternAnotoBounds;
	
	public static boolean containsOnEdge (Rectangle2D.Double bounds, PatternDots coord) {
		boolean widthwise = false;
		boolean heightwise = false;

		// Passes when the coordinate shifted 15 either way lands inside the span. With x=100 and
		// width=50, a dot at 90 passes through 105, and one at 160 passes through 145.
		widthwise =
			(coord.getAnotoX() + FUDGE_BUFFER >= bounds.x) && (coord.getAnotoX() + FUDGE_BUFFER <= bounds.x + bounds.width) ? true : 
				(coord.getAnotoX() - FUDGE_BUFFER <= bounds.x + bounds.width) && (coord.getAnotoX() - FUDGE_BUFFER >= bounds.x) ? true :
			false;

		heightwise =
			(coord.getAnotoY() + FUDGE_BUFFER >= bounds.y) && (coord.getAnotoY() + FUDGE_BUFFER <= bounds.y + bounds.height) ? true : 
				(coord.getAnotoY() - FUDGE_BUFFER <= bounds.y + bounds.height) && (coord.getAnotoY() - FUDGE_BUFFER >= bounds.y) ? true :
			false;

		if (widthwise && heightwise) return true;

		return false;
	}
	/**
	 * The origin, dimension and cell bounds are read once, so later changes to the pattern are not
	 * seen here.
	 */
	public PatternSnippet (Pattern pattern, Rectangle2D.Double pixelBounds) {
		this.pattern = pattern;
		onPaperBounds = pixelBounds;
		anotoOrigin = pattern.getAnotoOrigin();
		anotoDimension = pattern.getAnotoDimension();
		patternAnotoBounds = pattern.getPatternBounds();
	}

	public boolean contains (PatternDots coord) {
		for (int i = 0; i < patternAnotoBounds.length; i++) {
			for (int j = 0; j < patternAnotoBounds[i].length; j++) {
				// Rectangle2D.contains includes the left and top edges but excludes the right and
				// bottom edges.
				if (patternAnotoBounds[i][j].contains (coord.getAnotoX(), coord.getAnotoY())) return true;
			}
		}
		return false;
	}

	public boolean contains (Points coord) {
		// Unlike the dot test, this check includes all four edges.
		if ((coord.getPixelX() >= onPaperBounds.x) && (coord.getPixelX() <= onPaperBounds.x + onPaperBounds.width) &&
				(coord.getPixelY() >= onPaperBounds.y) && (coord.getPixelY() <= onPaperBounds.y + onPaperBounds.height)) return true;

		return false;
	}

	public boolean containsOnEdge (PatternDots coord) {
		for (int i = 0; i < patternAnotoBounds.length; i++) {
			for (int j = 0; j < patternAnotoBounds[i].length; j++) {
				if (containsOnEdge (patternAnotoBounds[i][j], coord)) return true;
			}
		}
		return false;
	}

	private Dimension getAnotoDimension() {
		return anotoDimension;
	}

	public PatternDots getAnotoOrigin() {
		return anotoOrigin;
	}

	public Pattern getPattern() {
		return pattern;
	}

	public Points getPixelOrigin() {
		// Math.round rounds halves up, so an x of 10.5 gives 11.
		return new Points ((int)Math.round(onPaperBounds.x), (int)Math.round(onPaperBounds.y));
	}

	@Override
	public String toString() {
		return "PatternSnippet";
	}
}
