/*
 * Builds a plant-survey document in a temporary data directory, with a map image, photos and a
 * tab-separated plant file. It then checks the database import and the map query window. The
 * import test reads the tab file into a PhotoDatabase and compares the result with raw SQL. The
 * window tests share one MapBasedQuery, find its PhotoDisplayFrame among the open frames, and
 * drive it with synthetic mouse events and pen samples.
 */
package edu.stanford.hci.gigapixel.modules.mapbasedquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.stanford.hci.gigapixel.modules.flickr.WebFolder;
import edu.stanford.hci.gigapixel.pen.PenSample;
import edu.stanford.hci.gigapixel.pattern.conversion.BNetTiledPatternCoordinateConverter;
import edu.stanford.hci.lib.database.HSQLDBBridge;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** The JRBP Plants document: a map, four plants in the tab file and their photos. */
public class MapBasedQueryTest {
  private static File doc;

  @BeforeClass
  public static void makeDocument() throws Exception {
    // loaded before any window shows: AWT's event thread and this one would wait on each other
    Class.forName(MouseEvent.class.getName());
    File data = Files.createTempDirectory("gpixel").toFile();
    Files.write(new File("system.ini").toPath(),
        ("GPixelData=" + data.getPath() + "\nUserName=Alex Sample\n").getBytes());
    doc = new File(data, "Users/Alex Sample/Gigapixel Documents/JRBP Plants");
    WebFolder.image(new File(doc, "Map.jpg"), "jpeg", 0x99cc88);
    for (String photo : new String[] { "P431_a", "P431_b", "P012_a", "P007_a" })
      WebFolder.image(new File(doc, "photos/" + photo + ".jpg"), "jpeg", 0x336699);
    // Each row has 14 tab-separated fields, the last two being latitude and longitude. Several
    // rows leave the flower-or-fruit and comments fields empty, and the import test reads these
    // back.
    Files.write(new File(doc, "PLANTS_PREJOINED.tabtxt").toPath(), (
        "1\t2006-04-01\tCoast live oak\tQuercus agrifolia\t431\ttrue\tQUAG\tJ. Doe\t10\tfruit\t\t120.5\t37.4100\t-122.2400\n"
      + "2\t2006-04-02\tCalifornia buckeye\tAesculus californica\t12\ttrue\tAECA\tJ. Doe\t3\tflower\t\t135.0\t37.4050\t-122.2300\n"
      + "3\t2006-04-03\tToyon\tHeteromeles arbutifolia\t7\ttrue\tHEAR\tA. Sample\t5\tfruit\tslope\t150.0\t37.3950\t-122.2100\n"
      + "4\t2006-04-04\tBlue oak\tQuercus douglasii\t431\tfalse\tQUDO\tA. Sample\t1\t\t\t160.2\t37.3960\t-122.2450\n").getBytes());
  }

  @Test
  public void theTabFileIsImportedOnceIntoThePlantTable() throws Exception {
    File db = new File(doc, "ImportTest");
    PhotoDatabase first = new PhotoDatabase(db);
    first.createPlantInfoTable(new File(doc, "PLANTS_PREJOINED.tabtxt"));
    assertEquals(4, first.getGPSPoints().size());
    first.close();

    PhotoDatabase again = new PhotoDatabase(db);
    // A missing file on the second open must neither empty nor replace the table. The four rows
    // and plant 3's name come from the first import.
    again.createPlantInfoTable(new File(doc, "no-such-file"));
    assertEquals(4, again.getGPSPoints().size());
    assertEquals("Toyon", again.getInfoForUID(3).getName());
    again.close();

    // empty fields stay empty, on the first row too
    HSQLDBBridge bridge = new HSQLDBBridge(db);
    ResultSet comments = bridge.executeSQL("SELECT COMMENTS, FLOWER_FRUIT FROM PLANT_INFO ORDER BY UID");
    String read = "";
    // A field stored as NULL would come back from getString as null and be concatenated as "null".
    // The expected text needs empty strings, so row 1 gives /fruit.
    while (comments.next())
      read += comments.getString(1) + "/" + comments.getString(2) + ";";
    assertEquals("/fruit;/flower;slope/fruit;/;", read);

    // each query keeps its own columns
    PlantInfoTable table = new PlantInfoTable(bridge);
    table.selectAll();
    assertEquals(3, table.selectLatLon().getMetaData().getColumnCount());
  }

  private static MapBasedQuery query;

  private static MapBasedQuery open() {
    // Created once and shared, since the tests find its PhotoDisplayFrame among the open frames.
    // The arguments are the map's latitude and longitude bounds and its pixel range 0–716 by
    // 0–479. Plant 1, at longitude −122.24, lies 0.0105 of the 0.0475 degrees from the west edge,
    // and 0.221 × 716 ≈ 158 px.
    if (query == null)
      query = new MapBasedQuery(37.3907544694108, 37.4157091590104, -122.250484228134,
          -122.203019857407, 0, 716, 0, 479);
    return query;
  }

  private static PhotoDisplayFrame frame() {
    for (Frame f : Frame.getFrames())
      if (f instanceof PhotoDisplayFrame)
        return (PhotoDisplayFrame) f;
    return null;
  }

  private static void mouse(Component c, int id, int x, int y) {
    // dispatchEvent delivers the event on the calling thread, so the frame's state can be asserted
    // straight after each call.
    c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
        x, y, 1, false, MouseEvent.BUTTON1));
  }

  @Test
  public void aBoxDraggedOnTheMapShowsThePhotosOfThePlantsInside() throws Exception {
    open();
    PhotoDisplayFrame frame = frame();
    frame.showMapPanel();
    Component map = frame.getContentPane().getComponent(0);
    PrintStream old = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    try {
      // plants 1 and 2 are at (158, 110) and (309, 206) on the map
      mouse(map, MouseEvent.MOUSE_PRESSED, 120, 80);
      mouse(map, MouseEvent.MOUSE_DRAGGED, 200, 150);
      // The box from 120–200 by 80–150 holds plant 1 at (158, 110) but not plant 2. Widening it to
      // 340 by 240 takes in both plants.
      assertEquals(1, frame.getPreviewResultCount());
      mouse(map, MouseEvent.MOUSE_DRAGGED, 340, 240);
      assertEquals(2, frame.getPreviewResultCount());
      mouse(map, MouseEvent.MOUSE_RELEASED, 340, 240);
    } finally {
      System.setOut(old);
    }
    // Only output after the Matches: marker is checked. If the marker never appears, indexOf gives
    // −1 and substring throws, which fails the test.
    String matches = out.toString().substring(out.toString().indexOf("Matches:"));
    assertTrue(matches, matches.contains("Plant Number: 1") && matches.contains("Plant Number: 2"));
    assertFalse(matches, matches.contains("Plant Number: 3") || matches.contains("Plant Number: 4"));
    assertTrue(frame.isPhotoPanelShowing());

    // a click on the photos goes back to the map
    Component photos = frame.getContentPane().getComponent(1);
    mouse(photos, MouseEvent.MOUSE_PRESSED, 10, 10);
    assertFalse(frame.isPhotoPanelShowing());
  }

  @Test
  public void aPenPointHighlightsTheNearestPlants() {
    MapBasedQuery q = open();
    q.showMapPanel();
    // With a query size of 2, the pen point highlights the two nearest plants, nearest first:
    // plant 2, then plant 1.
    q.setPenQuerySize(2);
    MapPenListener pen = new MapPenListener(new BNetTiledPatternCoordinateConverter(0, 4, 2734.625, 1792.25), q);
    // on the print near plant 2 (37.405, -122.23)
    pen.sample(new PenSample(184023598, 7956, 150, 0));
    assertEquals(Arrays.asList(2, 1), frame().getDotsToHighlight());

    // Lifting the pen with force 0 at the same point must bring up the photo panel.
    pen.penUp(new PenSample(184023598, 7956, 0, 20));
    assertTrue(q.photoPanelShowing());
  }
}
