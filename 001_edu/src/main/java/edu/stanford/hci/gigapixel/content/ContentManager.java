/*
 * Stores region contents keyed by their bounding polygons, and also keeps pattern snippets in a
 * list so they can be found by dot or pixel position. Adding and removing take both the polygon
 * and the content, which keeps the map and the list in step.
 */
package edu.stanford.hci.gigapixel.content;

import edu.stanford.hci.gigapixel.units.PatternDots;
import edu.stanford.hci.gigapixel.units.Points;

import java.awt.Polygon;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ContentManager {
	/**
	 * Polygon does not override equals or hashCode, so keys match by identity, and removal needs
	 * the same Polygon instance that was added.
	 */
	private HashMap<Polygon, RegionContent> contentMap;
	private ArrayList<PatternSnippet> patternSnippets;

	public ContentManager() {
		contentMap = new HashMap<Polygon, RegionContent>();
		patternSnippets = new ArrayList<PatternSnippet>();
	}

	public void addContent (Polygon bounds, RegionContent regionContent) {
		contentMap.put (bounds, regionContent);

		// Adding the same snippet twice puts two entries in the list, while the map just
		// overwrites the earlier value.
		if (regionContent instanceof PatternSnippet) patternSnippets.add ((PatternSnippet)regionContent);
	}

	/**
	 * Returns the PatternSnippet which contains that specific dot (using the
	 * PatternDots coordinates). If no PatternSnippet contains that dot,
	 * returns null.
	 */
	public PatternSnippet getAnotoSnippet (PatternDots patternCoord) {
		// An exact hit in any snippet takes priority over the edge tolerance, and when snippets
		// overlap the earliest added one wins.
		for (PatternSnippet snippet : patternSnippets) {
			if (snippet.contains (patternCoord)) return snippet;
		}
		// fall back to a snippet whose bounds lie near the dot.
		for (PatternSnippet snippet : patternSnippets) {
			if (snippet.containsOnEdge (patternCoord)) return snippet;
		}
		return null;
	}

	public PatternSnippet getAnotoSnippet (Points pixelCoord) {
		for (PatternSnippet snippet : patternSnippets) {
			if (snippet.contains (pixelCoord)) return snippet;
		}
		return null;
	}

	public RegionContent getContent (Polygon bounds) {
		Set<Polygon> keys = contentMap.keySet();
		for (Polygon key : keys) {
			// Matching uses only the bounding rectangle of the query, and HashMap iteration order
			// is unspecified, so the result is arbitrary when several keys intersect it.
			if (key.intersects (bounds.getBounds2D())) return contentMap.get (key);
		}
		return null;
	}

	public void removeContent (Polygon bounds, RegionContent regionContent) {
		contentMap.remove (bounds);

		// List.remove takes out only the first matching entry.
		if (regionContent instanceof PatternSnippet) patternSnippets.remove (regionContent);
	}
}
