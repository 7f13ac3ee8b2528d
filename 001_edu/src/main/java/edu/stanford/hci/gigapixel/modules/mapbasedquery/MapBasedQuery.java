/*
 * Ties a map image on screen to a GPS rectangle so that plant photos can be queried by location.
 * The constructor loads the photo database, opens the display frame and plots one dot per photo by
 * turning each stored GPS point into a screen position. Afterwards, pen events and frame actions
 * call back in to convert positions and to look up nearest or in-range photos. Three coordinate
 * spaces meet here: GPS, screen pixels and fractions of the printed map. All three are linked by
 * the min, max and delta fields, which are set once in the constructor.
 */
package edu.stanford.hci.gigapixel.modules.mapbasedquery;

import edu.stanford.hci.gigapixel.designer.GigapixelPrintDesigner;
import edu.stanford.hci.lib.gps.GPSCoordinate;

import java.awt.geom.Point2D;
import java.io.File;
import java.util.List;
import java.util.Map;

public class MapBasedQuery {

  private PhotoDisplayFrame frame;

  private Map<Integer, GPSCoordinate> gpsPoints;

  /**
   * These are the bounds of the map in GPS and in screen pixels. Each delta is max minus min and
   * serves as the divisor or scale in every conversion, so a zero span gives infinite or NaN
   * positions.
   */
  private double minLat, deltaLat, maxLat;
  private double minLon, deltaLon, maxLon;
  private int minX, deltaX, maxX;
  private int minY, deltaY, maxY;

  private File pathToMBQ;

  /**
   * Opens the map with fixed GPS and pixel bounds, then hooks up the pen so that its samples drive
   * queries on this same instance.
   */
  public static void main(String[] args) {
    MapBasedQuery query = new MapBasedQuery(37.3907544694108, 37.4157091590104, -122.250484228134,
        -122.203019857407, 0, 716, 0, 479);

    new MapConversion(query);
  }

  /**
   * Sets how many nearest photos a pen query asks for; decreasePenQuerySize never takes it below
   * 1.
   */
  private int penQuerySize = 5;

  private PhotoDatabase photoDB;

  private PhotoFileFinder photoFinder;

  public MapBasedQuery(double theMinLat, double theMaxLat, double theMinLon, double theMaxLon,
      int theMinX, int theMaxX, int theMinY, int theMaxY) {

    minX = theMinX;
    maxX = theMaxX;
    deltaX = maxX - minX;
    minY = theMinY;
    maxY = theMaxY;
    deltaY = maxY - minY;

    maxLat = theMaxLat;
    minLat = theMinLat;
    deltaLat = theMaxLat - theMinLat;

    minLon = theMinLon;
    maxLon = theMaxLon;
    deltaLon = theMaxLon - theMinLon;

    pathToMBQ = GigapixelPrintDesigner.getInstance().getPathToDocumentForCurrentUser(
        "JRBP Plants");

    photoDB = new PhotoDatabase(new File(pathToMBQ, "PhotoDB"));
    // createPlantInfoTable must run before getGPSPoints below, because that call reads the table
    // it sets up.
    photoDB.createPlantInfoTable(new File(pathToMBQ, "PLANTS_PREJOINED.tabtxt"));
    photoFinder = new PhotoFileFinder(pathToMBQ);

    frame = new PhotoDisplayFrame(this);
    frame.setMap(new File(pathToMBQ, "Map.jpg"));
    frame.setVisible(true);

    gpsPoints = photoDB.getGPSPoints();
    for (Integer keyUID : gpsPoints.keySet()) {
      GPSCoordinate coord = gpsPoints.get(keyUID);
      frame.addPhotoDot(keyUID,
          convertFromGPSToScreen(coord.getLatitude(), coord.getLongitude()));
    }
    // The frame is shown first and then repainted once, after every dot has been added.
    frame.repaint();

  }

  /**
   * Maps GPS to pixels linearly, with latitude flipped because screen y grows downward. With the
   * bounds in main (x 0 to 716, y 0 to 479), a longitude halfway between minLon and maxLon gives x
   * = 0 + 0.5 * 716 = 358. A latitude equal to maxLat gives y = 479 - 1 * 479 = 0.
   */
  public Point2D.Double convertFromGPSToScreen(double lat, double lon) {

    double pctLon = (lon - minLon) / deltaLon;
    double pctLat = (lat - minLat) / deltaLat;
    Point2D.Double pt = new Point2D.Double(minX + pctLon * deltaX, maxY - pctLat * deltaY);

    return pt;
  }

  /**
   * Takes a point given as fractions of the printed map (0 to 1 on each axis, origin at top left)
   * and scales it across the GPS span. For example, with minLat 10 and maxLat 20, y = 0.25 gives
   * 20 - 0.25 * 10 = 17.5.
   */
  public GPSCoordinate convertFromPrintRelativeToGPS(Point2D pointRelativeToPrint) {
    return new GPSCoordinate((maxLat - (pointRelativeToPrint.getY() * deltaLat)),
        minLon + (pointRelativeToPrint.getX() * deltaLon));
  }

  /**
   * Inverse of convertFromGPSToScreen: the pixel position is first turned into fractions of the
   * screen span, then handled as in convertFromPrintRelativeToGPS.
   */
  public GPSCoordinate convertFromScreenToGPS(double x, double y) {
    double pctY = (y - minY) / deltaY;
    double pctX = (x - minX) / deltaX;
    return new GPSCoordinate((maxLat - (pctY * deltaLat)), minLon + (pctX * deltaLon));
  }

  /**
   * Applies a floor of 1; increasePenQuerySize has no upper bound, and setPenQuerySize stores its
   * value as given.
   */
  public void decreasePenQuerySize() {
    penQuerySize--;
    if (penQuerySize < 1) {
      penQuerySize = 1;
    }
  }

  /**
   * Asks the database for the getPenQuerySize() nearest photos and hands their UIDs to the frame
   * for highlighting.
   */
  public void displayNearestPhotosOnMap(GPSCoordinate gpsCoord) {
    List<Integer> photosClosestTo = photoDB.getPhotosClosestTo(gpsCoord, getPenQuerySize());
    frame.highLight(photosClosestTo);

  }

  public PlantPhotoInfo getOtherInfoForUID(int id) {
    return photoDB.getInfoForUID(id);
  }

  public int getPenQuerySize() {
    return this.penQuerySize;
  }

  public List<PlantPhotoInfo> getPhotosFor(List<PlantPhotoInfo> photoIDs) {
    return photoFinder.getPhotoFiles(photoIDs, this);
  }

  /**
   * The parameters arrive as minLat, minLon, maxLat, maxLon, but the database call wants both
   * latitude bounds first.
   */
  public List<PlantPhotoInfo> getPhotosForGPSRange(double minLat, double minLon, double maxLat,
      double maxLon) {
    return photoDB.getLatLonMatches(minLat, maxLat, minLon, maxLon);
  }

  public List<PlantPhotoInfo> getPhotosForUIDs(List<Integer> uids) {
    return photoDB.getUIDMatches(uids);
  }

  public void increasePenQuerySize() {
    penQuerySize++;

  }

  public boolean photoPanelShowing() {
    return frame.isPhotoPanelShowing();
  }

  public void placePenMarkAt(Point2D pointRelativeToPrint) {
    frame.placeMarkAt(pointRelativeToPrint);

  }

  public void printGPSCoordOfPhoto(Integer uid) {
    photoDB.printGPSCoordOfPhoto(uid);

  }

  public void runPenQuery() {
    frame.runPenQuery();
  }

  public void setPenQuerySize(int size) {
    penQuerySize = size;
  }

  public void showMapPanel() {
    frame.showMapPanel();

  }

}
