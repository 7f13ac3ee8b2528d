package edu.stanford.hci.gigapixel.modules.mapbasedquery;

import edu.stanford.hci.gigapixel.pattern.conversion.TiledPatternCoordinateConverter;
import edu.stanford.hci.gigapixel.pen.PenListener;
import edu.stanford.hci.gigapixel.pen.PenSample;
import edu.stanford.hci.lib.gps.GPSCoordinate;

import java.awt.geom.Point2D;

public class MapPenListener implements PenListener {

  private TiledPatternCoordinateConverter converter;
  private MapBasedQuery mapQuery;
  private GPSCoordinate gpsCoord;

  public MapPenListener(TiledPatternCoordinateConverter conv, MapBasedQuery query) {
    converter = conv;
    mapQuery = query;
  }

  @Override
  public void penDown(PenSample s) {
    System.out.println("DOWN");
  }

  /**
   * Lifting the pen closes an open photo panel; otherwise it runs the query for the current pen
   * position.
   */
  @Override
  public void penUp(PenSample s) {

    if (mapQuery.photoPanelShowing()) {
      mapQuery.showMapPanel();
    } else {
      mapQuery.runPenQuery();
    }
  }

  @Override
  public void sample(PenSample sample) {

    // Pen samples are ignored while the photo panel covers the map.
    if (!mapQuery.photoPanelShowing()) {
      Point2D pointRelativeToPrint = converter.getPointRelativeToPrint(sample);

      // display the pen position onscreen
      mapQuery.placePenMarkAt(pointRelativeToPrint);

      // all of the map stuff happens in GPS
      gpsCoord = mapQuery.convertFromPrintRelativeToGPS(pointRelativeToPrint);
      System.out.println("GPS Coord: " + gpsCoord);

      // find n-nearest photos and display on map (also look up the photo list
      // from the database here)
      mapQuery.displayNearestPhotosOnMap(gpsCoord);

    }
  }

}
