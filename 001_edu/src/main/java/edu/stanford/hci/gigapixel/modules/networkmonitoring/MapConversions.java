/*
 * Converts between longitude/latitude, relative coordinates in a trimmed Mercator map image, and
 * pen positions on a grid of printed map pages. getPointForPenPoint turns a page and dot position
 * into relative map coordinates, and getLngLatForPoint turns those into degrees.
 * getLngLatRangeForPenEvent chains the two over each map page a pen event touches to build a
 * bounding box. getPointForLngLat goes the other way, from degrees to relative coordinates.
 */
package edu.stanford.hci.gigapixel.modules.networkmonitoring;

import edu.stanford.hci.gigapixel.pen.PenEvent;
import edu.stanford.hci.gigapixel.pen.PenEventPage;

import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.Map;

public class MapConversions {
	
	/**
	 * Map pages are numbers 235 through 255, laid out MAP_PAGE_COLS per row, so 21 pages form
	 * three rows of seven.
	 */
	public final static int MAP_MIN_PAGE = 235;
	public final static int MAP_NUM_PAGES = 21;
	private final static int MAP_PAGE_COLS = 7;
	
	private final static int MAP_PAGE_DOT_WIDTH = 721;
	private final static int MAP_PAGE_DOT_HEIGHT = 932;
	private final static int MAP_DOT_ROWS = 2630;
	private final static int MAP_DOT_COLS = 4680;
	
	private final static int MAP_WIDTH = 8192;
	private final static int MAP_HEIGHT = 8192;
	private final static int MAP_WIDTH_TRIMMED = 8192;
	/**
	 * The full map is an 8192 square; y is shifted by MAP_HEIGHT_OFFSET and then divided by this
	 * trimmed height, so relative y spans only the trimmed strip.
	 */
	private final static int MAP_HEIGHT_TRIMMED = 4606;
	private final static int MAP_WIDTH_OFFSET = 0;
	private final static int MAP_HEIGHT_OFFSET = -1175;
	
	public static class LngLatRange {
		double minLng, maxLng, minLat, maxLat;

		public LngLatRange(double _minLng, double _minLat, double _maxLng, double _maxLat) {
			this.minLng = _minLng;
			this.minLat = _minLat;
			this.maxLng = _maxLng;
			this.maxLat = _maxLat;
		}
		
		public String toString() {
			return "LngLatRnage: (" + minLng + ", " + minLat + "), (" + maxLng + ", " + maxLat + ")";
		}
	}
	
	/**
	 * Example: lng 0, lat 0 gives x = 4096 / 8192 = 0.5 and y = (4096 - 1175) / 4606 ≈ 0.634.
	 */
	public static Point2D.Double getPointForLngLat(double lng, double lat) {
		// convert lng/lat to radians
		lat = (lat * Math.PI) / 180;
		lng = (lng * Math.PI) / 180;
		
		// normalize
		while (lat < -Math.PI/2) lat += 2*Math.PI;
		while (lat >= Math.PI/2) lat -= 2*Math.PI;
		while (lng < -Math.PI) lng += 2*Math.PI;
		while (lng >= Math.PI) lng -= 2*Math.PI;
		
		double x, y;
		final double pixelsPerLngRad = MAP_WIDTH / (2 * Math.PI);
		
		x = (MAP_WIDTH/2) + (lng * pixelsPerLngRad) + MAP_WIDTH_OFFSET;

		double sin_lat = Math.sin(lat);
		// Clamping keeps the log finite at the poles, where sin would reach ±1 and the denominator
		// or numerator would hit zero.
		if (sin_lat > 0.9999) sin_lat = 0.9999;
		if (sin_lat < -0.9999) sin_lat = -0.9999;
		y = (MAP_HEIGHT/2) - pixelsPerLngRad * 0.5 * Math.log((1+sin_lat)/(1-sin_lat)) + MAP_HEIGHT_OFFSET;
		
		x /= MAP_WIDTH_TRIMMED;
		y /= MAP_HEIGHT_TRIMMED;
		
		return new Point2D.Double(x, y);
	}
	
	public static Point2D.Double getLngLatForPoint(Point2D.Double point) {
		double x = point.x;
		double y = point.y;
		
		x *= MAP_WIDTH_TRIMMED;
		y *= MAP_HEIGHT_TRIMMED;
		
		x = x - MAP_WIDTH_OFFSET;
		y = y - MAP_HEIGHT_OFFSET;

		x = x / MAP_WIDTH;
		// Both full map dimensions are 8192, so dividing by the width gives the same value as
		// dividing by the height.
		y = y / MAP_WIDTH; // sic
		
		double lng = (x - 0.5) * 360;
		// This is the inverse Mercator step; y = 0.5 after un-trimming gives latitude 0, and
		// smaller y gives northern latitudes.
		double lat_rad = Math.atan(Math.sinh(-2 * (y - 0.5) * Math.PI));
		double lat_deg = lat_rad * 180.0 / Math.PI;
		
		return new Point2D.Double(lng, lat_deg);
	}

	public static Point2D.Double getPointForPenPoint(int page, double x, double y) {
		// Example: page 244 is offset 9, so row 1 and column 2, and page_x = 2 * 721 + x.
		int page_row = (page - MAP_MIN_PAGE) / MAP_PAGE_COLS;
		int page_col = (page - MAP_MIN_PAGE) % MAP_PAGE_COLS;
		
		double page_x = (page_col * MAP_PAGE_DOT_WIDTH) + x;
		double page_y = (page_row * MAP_PAGE_DOT_HEIGHT) + y;
		
		double rel_x = page_x / MAP_DOT_COLS;
		double rel_y = page_y / MAP_DOT_ROWS;
		
		System.out.println("Pixel: " + (int) (rel_x*MAP_WIDTH_TRIMMED) + ", " + (int) (rel_y*MAP_HEIGHT_TRIMMED));
		return new Point2D.Double(rel_x, rel_y);
	}

	/**
	 * Returns null when none of the event's pages is a map page. A page's minimum pen corner
	 * yields minLng and maxLat, because latitude falls as y grows.
	 */
	public static LngLatRange getLngLatRangeForPenEvent(PenEvent pe) {
		// Starting from infinities lets the first map page's values replace them through min and
		// max.
		LngLatRange result = new LngLatRange(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY,
				Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
		
		boolean foundSomething = false;
		Iterator it = pe.pages.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry)it.next();
			PenEventPage page = (PenEventPage) entry.getValue();
			if (page.pageNumber < MAP_MIN_PAGE || page.pageNumber >= MAP_MIN_PAGE + MAP_NUM_PAGES)
				continue;
			
			Point2D.Double point;
			
			foundSomething = true;
			point = getLngLatForPoint(getPointForPenPoint(page.pageNumber, page.getMinX(), page.getMinY()));
			result.minLng = Math.min(result.minLng, point.x);
			result.maxLat = Math.max(result.maxLat, point.y);
			
			point = getLngLatForPoint(getPointForPenPoint(page.pageNumber, page.getMaxX(), page.getMaxY()));
			result.maxLng = Math.max(result.maxLng, point.x);
			result.minLat = Math.min(result.minLat, point.y);
		}
		
		if (foundSomething)
			return result;
		return null;
	}
}
