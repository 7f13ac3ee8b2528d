/*
 * Wraps an HSQLDB-backed store of plant photo records and turns query results into Java maps and
 * lists. The PlantInfoTable built in createPlantInfoTable runs the queries, so that method has to
 * be called before any lookup. Each lookup reads columns by position from the returned ResultSet.
 * A null set gives an empty result, or null for getInfoForUID. An SQLException is printed, and
 * whatever was read so far is returned. A shutdown hook closes the database when the JVM exits.
 */
package edu.stanford.hci.gigapixel.modules.mapbasedquery;

import edu.stanford.hci.lib.database.HSQLDBBridge;
import edu.stanford.hci.lib.gps.GPSCoordinate;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoDatabase {
  private HSQLDBBridge db;
  private PlantInfoTable plantInfoTable;

  public PhotoDatabase(File dbFilePath) {
    db = new HSQLDBBridge(dbFilePath);

    // Registered in the constructor so the database is shut down on normal JVM exit, even if close
    // is never called directly.
    Runtime.getRuntime().addShutdownHook(new Thread() {
      @Override
      public void run() {
        System.out.println("Shutting Down PhotoDatabase");
        close();
      }
    });

  }

  public void close() {
    db.shutDown();
  }

  /**
   * A first run creates the table and fills it from the tab-delimited file; later runs use the
   * table already in the database.
   */
  public void createPlantInfoTable(File initialTabDelimitedTable) {
    plantInfoTable = new PlantInfoTable(db);
    db.createNewTable(plantInfoTable);
    if (db.tablesCreated()) {
      plantInfoTable.initialImport(initialTabDelimitedTable);
    }
  }

  /**
   * Keys are photo UIDs from column 1, and values are built from latitude and longitude in columns
   * 2 and 3. A repeated UID keeps the last row read.
   */
  public Map<Integer, GPSCoordinate> getGPSPoints() {
    ResultSet rs = plantInfoTable.selectLatLon();
    HashMap<Integer, GPSCoordinate> gpsPoints = new HashMap<Integer, GPSCoordinate>();
    try {
      while (rs.next()) {
        gpsPoints.put(rs.getInt(1), new GPSCoordinate(rs.getDouble(2), rs.getDouble(3)));
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }

    return gpsPoints;
  }

  /**
   * Only the first row is read. The UID comes from the argument, and name, scientific name,
   * latitude and longitude come from columns 2 to 5.
   */
  public PlantPhotoInfo getInfoForUID(int id) {
    ResultSet set = plantInfoTable.selectUID(id);
    if (set == null) {
      return null;
    }
    PlantPhotoInfo info = new PlantPhotoInfo();
    info.setUniqueID(id);
    try {
      set.next();
      info.setName(set.getString(2));
      info.setScientificName(set.getString(3));
      info.setLat(set.getDouble(4));
      info.setLon(set.getDouble(5));
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return info;

  }

  /**
   * Each matching row yields a record holding just the unique ID (column 1) and the plant ID
   * (column 2); other fields stay unset.
   */
  public List<PlantPhotoInfo> getLatLonMatches(double minLat, double maxLat, double minLon,
      double maxLon) {
    ResultSet set = plantInfoTable
        .selectPlantsInLatLonRange(minLat, maxLat, minLon, maxLon);
    List<PlantPhotoInfo> plantsFound = new ArrayList<PlantPhotoInfo>();
    if (set == null) {
      return plantsFound;
    }
    try {
      while (set.next()) {
        PlantPhotoInfo newPlant = new PlantPhotoInfo();
        newPlant.setUniqueID(set.getInt(1));
        newPlant.setPlantID(set.getInt(2));
        plantsFound.add(newPlant);
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return plantsFound;
  }

  /**
   * UIDs are collected from column 1 in the order the result set returns them, and num is passed
   * through to the table query.
   */
  public List<Integer> getPhotosClosestTo(GPSCoordinate gpsCoord, int num) {

    ResultSet set = plantInfoTable.selectPlantsClosestTo(gpsCoord, num);
    List<Integer> selectedPlantUIDs = new ArrayList<Integer>();
    if (set == null) {
      return selectedPlantUIDs;
    }
    try {
      while (set.next()) {
        selectedPlantUIDs.add(set.getInt(1));
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return selectedPlantUIDs;

  }

  /**
   * Prints the latitude and longitude from the first row as "lat, lon" on standard output.
   */
  public void printGPSCoordOfPhoto(Integer uid) {
    ResultSet set = plantInfoTable.selectGPSCoords(uid);
    if (set == null) {
      return;
    }
    try {
      set.next();
      System.out.println(set.getDouble(1) + ", " + set.getDouble(2));
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Runs one query per UID. A UID with no result set or no rows adds nothing, and one with several
   * rows adds one record per row, so the list may be longer or shorter than uids. Column 1 is read
   * as the plant ID.
   */
  public List<PlantPhotoInfo> getUIDMatches(List<Integer> uids) {
    List<PlantPhotoInfo> plantsFound = new ArrayList<PlantPhotoInfo>();
    for (Integer uid : uids) {
      ResultSet set = plantInfoTable.selectUID(uid);
      if (set == null) {
        continue;
      }
      try {
        while (set.next()) {
          PlantPhotoInfo newPlant = new PlantPhotoInfo();
          newPlant.setUniqueID(uid);
          newPlant.setPlantID(set.getInt(1));
          plantsFound.add(newPlant);
        }
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
    return plantsFound;
  }

}
