/*
 * Base type for content placed on paper. It holds the content's bounds in pixels and builds a
 * four-corner polygon from them on first request.
 */
package edu.stanford.hci.gigapixel.content;

import java.awt.Polygon;
import java.awt.geom.Rectangle2D;

public class RegionContent {
	protected Rectangle2D.Double onPaperBounds;
	protected Polygon p;

	public Polygon getBoundingPolygon() {
		// The polygon is cached on first use, so onPaperBounds must be set before then, and a
		// later setOnPaperBounds does not update it.
		if (p == null) {
			p = new Polygon();

			// round the on-paper bounds to whole pixels.
			int x = (int)(onPaperBounds.x + 0.5);
			int y = (int)(onPaperBounds.y + 0.5);
			int width = (int)(onPaperBounds.width + 0.5);
			int height = (int)(onPaperBounds.height + 0.5);

			// The corners go clockwise from the top left. For example, x 3.5 and width 7.4 round
			// to 4 and 7, which puts the right edge at 11.
			p.addPoint (x, y);
			p.addPoint (x + width, y);
			p.addPoint (x + width, y + height);
			p.addPoint (x, y + height);
		}
		return p;
	}

	private Rectangle2D.Double getOnPaperBounds() {
		return onPaperBounds;
	}

	public void setOnPaperBounds (Rectangle2D.Double onThePaperBounds) {
		onPaperBounds = onThePaperBounds;
	}

	@Override
	public String toString() {
		return "RegionContent";
	}
}
