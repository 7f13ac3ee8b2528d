/*
 * Builds three image URLs per tile: the street and overlay layers come from the standard endpoint
 * with x and y query values, and the satellite layer comes from the satellite endpoint with the
 * tile's quadtree string. The constructor creates the output folder and its three layer subfolders
 * and turns the center and per-side counts into inclusive bounds. generateTilesNow then walks the
 * tiles and writes one PNG per layer through JAIUtils. An empty .tile token in the output folder
 * records each finished tile, so a later run skips its downloads.
 */
package edu.stanford.hci.gigapixel.modules.googlemap;

import edu.stanford.hci.gigapixel.designer.GigapixelPrintDesigner;
import edu.stanford.hci.lib.graphics.JAIUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * Starting from a center tile, this scraper works outward and saves the street map, hybrid
 * overlay and satellite tiles within the given bounds into separate directories.
 * 
 */
public class GoogleMapTileScraper {

  /**
   * XXX and YYY are replaced by the tile's x and y, e.g. Tile [21055, 50820]; the result names the
   * PNGs, the token file and the seen-set entry.
   */
  private static final String TILE_NAME = "Tile [XXX, YYY]";

  private static final String DIR_HYBRID_OVERLAY = "Hybrid Overlay";

  private static final String DIR_MAP = "Street Map";

  private static final String DIR_SATELLITE = "Satellite Imagery";

  /**
   * HYBRID_OVERLAY and STREET are appended to MAP_URL_STANDARD to pick the layer it returns.
   */
  private static final String HYBRID_OVERLAY = "&v=w2t.3";

  private static final String MAP_URL_SATELLITE = "http://kh3.google.com/kh?n=404&v=5";

  private static final String MAP_URL_STANDARD = "http://mt3.google.com/mt?n=404&zoom=0";

  private static final String OVAL_COORD_SATELLITE_ENCODING = "&t=tqtsqrqtsqtqrrrsrr";

  private static final String OVAL_COORD_TILE_ENCODING = "&x=21055&y=50820";
  /**
   * Center tile used by main and testStanfordOval.
   */
  private static final int OVAL_TILE_X = 21055;
  private static final int OVAL_TILE_Y = 50820;
  private static final String STREET = "&v=w2.8";

  public static URL getMapTileURL(GoogleMapTile tile) throws MalformedURLException {
    return new URL(MAP_URL_STANDARD + STREET + "&x=" + tile.getX() + "&y=" + tile.getY());
  }

  public static URL getOverlayTileURL(GoogleMapTile tile) throws MalformedURLException {
    return new URL(MAP_URL_STANDARD + HYBRID_OVERLAY + "&x=" + tile.getX() + "&y=" + tile.getY());
  }

  public static URL getSatelliteTileURL(GoogleMapTile tile) throws MalformedURLException {
    // The satellite request carries the letter t followed by the tile's 17-letter string.
    return new URL(MAP_URL_SATELLITE + "&t=t" + tile.getGoogleString());
  }

  public static void main(String[] args) {

    // Two tiles each way around the center gives a 5 by 5 grid of 25 tiles, written under
    // content/.
    GoogleMapTileScraper scraper = new GoogleMapTileScraper(OVAL_TILE_X, OVAL_TILE_Y, 2, 2, 2, 2,
        new File("content/"));
    scraper.generateTilesNow();
  }

  private static void testStanfordOval() {

    // Generates a quick test at Stanford.
    File pathToDocumentForCurrentUser = GigapixelPrintDesigner.getInstance()
        .getPathToDocumentForCurrentUser("Stanford GMap");
    GoogleMapTile tile = new GoogleMapTile(OVAL_TILE_X, OVAL_TILE_Y);

    try {
      // Writes the three layers of the center tile into the current user's document folder; a
      // malformed URL is only printed.
      JAIUtils.writeImageToPNG(getOverlayTileURL(tile), new File(pathToDocumentForCurrentUser,
          "OvalOverlay.png"));
      JAIUtils.writeImageToPNG(getMapTileURL(tile), new File(pathToDocumentForCurrentUser,
          "OvalStreetMap.png"));
      JAIUtils.writeImageToPNG(getSatelliteTileURL(tile), new File(pathToDocumentForCurrentUser,
          "OvalSatellite.png"));
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }

  }

  private int numTilesRendered = 0;

  private int centerX;
  private int centerY;
  private int maxX;
  private int maxY;
  private int minX;

  private int minY;

  private File outputPath;

  private File outputPathMap;

  private File outputPathOverlay;

  private File outputPathSatellite;

  private int totalTilesHoriz;

  private int totalTilesVert;

  public GoogleMapTileScraper(int centerTileX, int centerTileY, int numTilesUp, int numTilesDown,
      int numTilesLeft, int numTilesRight, File writePath) {

    this.outputPath = writePath;
    // mkdir creates a single level, so writePath's parent must exist; the layer folders are then
    // created inside it.
    if (!this.outputPath.exists()) {
      this.outputPath.mkdir();
    }

    this.outputPathSatellite = new File(this.outputPath, DIR_SATELLITE);
    if (!this.outputPathSatellite.exists()) {
      this.outputPathSatellite.mkdir();
    }

    this.outputPathOverlay = new File(this.outputPath, DIR_HYBRID_OVERLAY);
    if (!this.outputPathOverlay.exists()) {
      this.outputPathOverlay.mkdir();
    }

    this.outputPathMap = new File(this.outputPath, DIR_MAP);
    if (!this.outputPathMap.exists()) {
      this.outputPathMap.mkdir();
    }

    this.centerX = centerTileX;
    this.centerY = centerTileY;

    // Grid size, e.g. 2 up and 2 down give 5 rows.
    this.totalTilesVert = 1 + numTilesUp + numTilesDown;
    this.totalTilesHoriz = 1 + numTilesLeft + numTilesRight;

    // Bounds are inclusive: center x 21055 with 2 left and 2 right covers x 21053 to 21057.
    this.minX = this.centerX - numTilesLeft;
    this.minY = this.centerY - numTilesUp;

    this.maxX = this.centerX + numTilesRight;
    this.maxY = this.centerY + numTilesDown;

  }

  /**
   * Breadth-first fill outward from the center. A tile comes off the queue once per neighbour that
   * queued it and is taken the first time. Out-of-bounds tiles are dropped on removal.
   */
  public void generateTilesNow() {

    // Used as a FIFO queue: tiles are appended at the end and taken from index 0.
    List<GoogleMapTile> tilesToRender = new ArrayList<GoogleMapTile>();
    Set<String> tilesSeen = new HashSet<String>();
    tilesToRender.add(new GoogleMapTile(this.centerX, this.centerY));

    // Counts every tile offered, including out-of-range and repeated ones; each in-range tile is
    // expanded once, so a 5 by 5 grid ends at 1 + 4 × 25 = 101.
    int numTilesAddedToQueue = 1;
    GoogleMapTile currTile;
    int currX;
    int currY;

    while (tilesToRender.size() > 0) {
      currTile = tilesToRender.remove(0);
      currX = currTile.getX();
      currY = currTile.getY();

      // Out-of-range tiles are dropped before the seen check and never expanded, which is what
      // stops the walk at the edges.
      if (currX < this.minX || currX > this.maxX || currY < this.minY || currY > this.maxY) {
        continue;
      }

      String tileName = TILE_NAME;
      tileName = tileName.replace("XXX", "" + currX);
      tileName = tileName.replace("YYY", "" + currY);

      // Each tile is taken once per run, however many neighbours queued it.
      if (!tilesSeen.add(tileName)) {
        continue;
      }

      // A token file marks tiles that have already been generated. Such a tile is not fetched
      // again, but it is still expanded, so a run after an interrupted one reaches the rest.
      File tokenFile = new File(this.outputPath, tileName + ".tile");

      String fileName = tileName + ".png";
      if (!tokenFile.exists()) {
        try {
          // The token is created only if the three writes before it return without throwing;
          // otherwise this tile is fetched again on the next run.
          JAIUtils.writeImageToPNG(getOverlayTileURL(currTile),
              new File(this.outputPathOverlay, fileName));
          JAIUtils.writeImageToPNG(getMapTileURL(currTile), new File(this.outputPathMap, fileName));
          JAIUtils.writeImageToPNG(getSatelliteTileURL(currTile), new File(this.outputPathSatellite,
              fileName));

          tokenFile.createNewFile();

          System.out.println("Generating " + tileName);

          // Counts only tiles downloaded in this run, not those skipped by a token.
          this.numTilesRendered++;
        } catch (MalformedURLException e) {
          e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      // Neighbours are queued even if this tile's download failed, so one error does not cut the
      // rest of the grid off.
      tilesToRender.add(currTile.moveNorth());
      tilesToRender.add(currTile.moveEast());
      tilesToRender.add(currTile.moveWest());
      tilesToRender.add(currTile.moveSouth());

      numTilesAddedToQueue += 4;
    }

    System.out.println("Generated " + this.numTilesRendered + " tiles in total.");
    System.out.println("Added " + numTilesAddedToQueue + " tiles to the queue in total.");

  }

}
