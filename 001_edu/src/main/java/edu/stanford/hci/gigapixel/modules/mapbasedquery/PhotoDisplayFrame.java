/*
 * Shows a borderless 800 by 480 window that switches between a map card and a photo card. It holds
 * the screen position of each plant dot, keyed by UID, along with a drag box that runs from a down
 * point to an up point and a list of dots to highlight. Each setUpPoint call recounts the dots
 * inside the box. runRealQuery converts the box corners to GPS coordinates and asks the
 * MapBasedQuery for plants in that range. Any matches go to the PhotoPanel and its card is shown;
 * a press on that panel returns to the map through showMapPanel.
 */
package edu.stanford.hci.gigapixel.modules.mapbasedquery;

import edu.stanford.hci.lib.gps.GPSCoordinate;
import edu.stanford.hci.lib.ui.WindowUtils;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class PhotoDisplayFrame extends JFrame {
	
	public static final String MAP_PANEL_NAME = "map";
	
	private static final Dimension OQO_DIMENSION = new Dimension(800, 480);

	private static final String PHOTO_PANEL_NAME = "photo";
	
	/**
	 * Screen position of each plant dot, keyed by UID; adding a UID that is already present
	 * replaces its earlier point.
	 */
	private Map<Integer, Point2D.Double> dots = new HashMap<Integer, Point2D.Double>();
	/**
	 * highLight replaces this with the caller's own list object, so later changes the caller makes
	 * to that list show up here.
	 */
	private List<Integer> dotsToHighlight = new ArrayList<Integer>();
	private Point downPoint = new Point(0,0);
	
	private CardLayout mainCardLayout;
	private JPanel mainPanel;
	
	private MapPanel mapPanel;
	
	private MapBasedQuery	mapQuery;
	private PhotoPanel photoPanel;
	/**
	 * Kept in step with the visible card: showPhotosFor sets it and showMapPanel clears it.
	 */
	private boolean photoPanelShowing;

	/**
	 * Number of dots inside the current drag box; each setUpPoint call recomputes it and
	 * setDownPoint sets it back to zero.
	 */
	private int previewResultCount;

	private Point upPoint = new Point(0,0);
	
	
	public PhotoDisplayFrame(MapBasedQuery parent) {
		this.mapQuery = parent;
		
		this.setupGUI();
	}

	
	public void addPhotoDot(Integer keyUID, Point2D.Double pt) {
		this.dots.put(keyUID, pt);
	}
	
	public void decreasePenQuerySize() {
		this.mapQuery.decreasePenQuerySize();
	}
	
	/**
	 * Returns the live map rather than a snapshot, so the caller's changes affect later preview
	 * counts.
	 */
	public Map<Integer, Point2D.Double> getDots() {
		return dots;
	}

	public List<Integer> getDotsToHighlight() {
		return dotsToHighlight;
	}
	
	public Point getDownPoint() {
		return downPoint;
	}

	/**
	 * The card layout and panel must be assigned before getPhotoPanel runs, because the PhotoPanel
	 * constructor receives both. This is also the only place mapPanel is created, so refreshMap,
	 * placeMarkAt and setMap depend on setupGUI having run first.
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setBackground(Color.BLACK);
			this.setContentPane(mainPanel);
			mainCardLayout = new CardLayout();
			mainPanel.setLayout(mainCardLayout);
			
			mainPanel.add(this.getMapPanel(), MAP_PANEL_NAME);
			mainPanel.add(this.getPhotoPanel(), PHOTO_PANEL_NAME);
		}
		
		return mainPanel;
	}


	private JPanel getMapPanel() {
		if (mapPanel == null) {
			mapPanel = new MapPanel(this);
		}
		
		return mapPanel;
	}

	public int getPenQuerySize() {
		return this.mapQuery.getPenQuerySize();
	}

	private PhotoPanel getPhotoPanel() {
		if (photoPanel == null) {
			photoPanel = new PhotoPanel(mainCardLayout, mainPanel, MAP_PANEL_NAME);
		}
		return photoPanel;
	}

	public int getPreviewResultCount() {
		return previewResultCount;
	}


	public Point getUpPoint() {
		return this.upPoint;
	}


	public void highLight(List<Integer> highlightList) {
		dotsToHighlight = highlightList;
		
		this.refreshMap();
	}


	public void increasePenQuerySize() {
		this.mapQuery.increasePenQuerySize();
	}

	public boolean isPhotoPanelShowing() {
		return photoPanelShowing;
	}


	public void placeMarkAt(Point2D pointRelativeToPrint) {
		this.mapPanel.setLastPenMark(pointRelativeToPrint);
		this.mapPanel.repaint();
	}

	public void printGPSCoordOfPhoto(Integer uid) {
		this.mapQuery.printGPSCoordOfPhoto(uid);
	}

	private void refreshMap() {
		mapPanel.refreshMap();	
	}
	
	/**
	 * Shows the photos of the currently highlighted dots.
	 */
	public void runPenQuery() {
		// Looks up photos by the highlighted UIDs, not by the drag box.
		this.showPhotosFor(this.mapQuery.getPhotosForUIDs(dotsToHighlight));
	}
	
	/**
	 * Counts the dots inside the box spanned by the down and up points.
	 */
	private void runPreviewQuery() {
		previewResultCount = 0;
		
		for (Point2D.Double dot : dots.values()) {			
			double dotx = dot.getX();
			double doty = dot.getY();
			
			double upx = upPoint.getX();
			double upy = upPoint.getY();
			
			double dnx = downPoint.getX();
			double dny = downPoint.getY();
			
			// Corners are sorted on each axis, so the box works whichever way the drag went. For
			// example, down (30,50) and up (10,20) give x from 10 to 30 and y from 20 to 50, and a
			// dot at (10,20) counts because the edges are inclusive.
			double minX = Math.min(upx, dnx);
			double maxX = Math.max(upx, dnx);
			
			double minY = Math.min(upy, dny);
			double maxY = Math.max(upy, dny);
			
			if ( (dotx >= minX)		&&
				 (dotx <= maxX)		&&
				 (doty >= minY) 	&&
				 (doty <= maxY)		) {
				previewResultCount++;
			}
		}
	}
	
	void runRealQuery() {
		// Both corners are converted before they are sorted, so the range stays valid no matter
		// which screen corner maps to the smaller latitude or longitude.
		GPSCoordinate pup = this.mapQuery.convertFromScreenToGPS(upPoint.getX(), upPoint.getY());
		GPSCoordinate pdn = this.mapQuery.convertFromScreenToGPS(downPoint.getX(), downPoint.getY());
		
		double upLon = pup.getLongitude();
		double upLat = pup.getLatitude();
		
		double dnLon = pdn.getLongitude();
		double dnLat = pdn.getLatitude();
		
		double minLat = Math.min(dnLat, upLat);
		double maxLat = Math.max(dnLat, upLat);
		
		double minLon = Math.min(dnLon, upLon);
		double maxLon = Math.max(dnLon, upLon);
		
		this.showPhotosFor(this.mapQuery.getPhotosForGPSRange(minLat, minLon, maxLat, maxLon));
		// Clears the box and the preview count once the query has run, so the next drag starts
		// from zero.
		this.setDownPoint(new Point());
	}


	/**
	 * Resets the Down and Up points to the Point passed in.
	 */
	void setDownPoint(Point point) {
		// Down and up are set to the same Point instance, giving a zero-size box until setUpPoint
		// replaces upPoint.
		previewResultCount = 0;
		downPoint = point;
		upPoint= point;
		
		this.refreshMap();
	}


	public void setMap(File mapJPG) {
		mapPanel.setMap(mapJPG);
		this.showMapPanel();
	}
	
	private void setupGUI() {
		
		this.getMainPanel(); // side effect -- this "creates" the main panel with the desired parents.
		
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		this.setSize(OQO_DIMENSION);

		this.setLocation(
			WindowUtils.getWindowOrigin(this, 9)
		);
		
		this.setUndecorated(true);
	
	}

	public void setUpPoint(Point point) {
		upPoint = point;
		this.refreshMap();
		// Every move of the up point rescans all stored dots.
		this.runPreviewQuery();
	}

	private void showPhotosFor(List<PlantPhotoInfo> photoIDs) {
		// An empty result only prints a message and leaves the map card showing; a non-empty
		// result switches to the photo card.
		if (photoIDs.size() == 0) {
			System.out.println("No Matches!");
		}
		else {
			System.out.println("Matches: " + photoIDs);
			// The panel is given the records that MapBasedQuery builds from these matches, not the
			// match list itself.
			this.getPhotoPanel().showThesePlants(this.mapQuery.getPhotosFor(photoIDs));
			mainCardLayout.show(mainPanel, PHOTO_PANEL_NAME);
			photoPanelShowing = true;
		}
	}
	
	public void showMapPanel() {
		mainCardLayout.show(mainPanel, MAP_PANEL_NAME);
		photoPanelShowing = false;
	}
	
}
