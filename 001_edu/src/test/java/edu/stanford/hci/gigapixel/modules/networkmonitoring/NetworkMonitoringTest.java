/*
 * Runs the network monitoring projector on a real database built from the schema file, with a few
 * machines and one ASN. It checks how flows and pen strokes light entries in the windowsIntens,
 * linuxIntens and asnIntens arrays. Each test gets a new projector in a shown frame, calibrated by
 * thirteen synthetic clicks. The tests drive it through live flow lines, through pen strokes
 * turned into PenEvents, and through an action-server socket, sharing one database connection.
 */
package edu.stanford.hci.gigapixel.modules.networkmonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.stanford.hci.gigapixel.actions.remote.ActionServer;
import edu.stanford.hci.gigapixel.pen.PenEvent;
import edu.stanford.hci.gigapixel.pen.PenEventGenerator;
import edu.stanford.hci.gigapixel.pen.PenEventListener;
import edu.stanford.hci.gigapixel.pen.PenSample;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

import javax.swing.JFrame;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.FlowFeedStandIn;

/**
 * The projector over the MariaDB database that .ci/run starts (database aware, user dbuser,
 * password dbpass on 127.0.0.1), calibrated with 13 clicks.
 */
public class NetworkMonitoringTest {
  private static final String WIN_LAB = "171050002", LINUX = "171050003";
  private static Connection db;
  private static Statement sql;
  private NetworkMonitoringProjector projector;

  @BeforeClass
  public static void fillDatabase() throws Exception {
    // loaded before any window shows: AWT's event thread and this one would wait on each other
    Class.forName(MouseEvent.class.getName());
    db = DriverManager.getConnection("jdbc:mysql://127.0.0.1/aware", "dbuser", "dbpass");
    sql = db.createStatement();
    // Dropping both tables first lets the schema's CREATE statements run on a database left from
    // an earlier run.
    sql.execute("DROP TABLE IF EXISTS gigapixel_2006_03_07, flows_2006_03_07_memory");
    String schema = new String(Files.readAllBytes(new File(System.getProperty("basedir"),
        "001_edu/src/main/sql/networkmonitoring.sql").toPath()));
    // Line comments are cut from each -- to the end of the line before splitting on semicolons.
    // Blank pieces, such as the text after the last semicolon, are skipped.
    for (String create : schema.replaceAll("--.*", "").split(";"))
      if (create.trim().length() > 0)
        sql.execute(create);
    String machine = "INSERT INTO gigapixel_2006_03_07 VALUES (?,?,?,?,?)";
    // The second column indexes the projector's intensity arrays and the third is the pidget
    // number. So win-lab-3 is windowsIntens[3] and pidget 10, linux-build is linuxIntens[5], and
    // AS7018 is asnIntens[2].
    insert(machine, 171050001, 0, 9, 1, "mail");
    insert(machine, WIN_LAB, 3, 10, 2, "win-lab-3");
    insert(machine, LINUX, 5, 11, 3, "linux-build");
    insert(machine, 7018, 2, 12, 4, "AS7018");
  }

  private static void insert(String statement, Object... values) throws Exception {
    PreparedStatement insert = db.prepareStatement(statement);
    for (int i = 0; i < values.length; i++)
      insert.setObject(i + 1, values[i]);
    insert.executeUpdate();
  }

  @Before
  public void calibrate() {
    projector = new NetworkMonitoringProjector(new NetworkDatabase("127.0.0.1", "aware", "dbuser", "dbpass"));
    JFrame frame = new JFrame();
    frame.add(projector);
    frame.setSize(1024, 768);
    frame.setVisible(true);
    // servers, Windows, Linux, ASNs, map and actions, two corners each, then confirm
    int[] clicks = { 10, 10, 500, 40, 10, 50, 500, 200, 10, 210, 500, 340, 520, 10, 1010, 340,
        10, 360, 1010, 700, 10, 710, 1010, 758, 5, 5 };
    // Each pair is one MOUSE_PRESSED at (x, y). The 26 numbers make thirteen clicks: six regions
    // of two corners each, plus the confirming click.
    for (int i = 0; i < clicks.length; i += 2)
      projector.dispatchEvent(new MouseEvent(projector, MouseEvent.MOUSE_PRESSED, 0,
          InputEvent.BUTTON1_DOWN_MASK, clicks[i], clicks[i + 1], 1, false, MouseEvent.BUTTON1));
  }

  /**
   * A pen stroke near (x, y) of a page, made into a PenEvent by the program's own generator and
   * handed to the listener. Page 11 holds the mode pidgets, pages 235 to 255 the map.
   */
  private static void stroke(int page, int x, int y, PenEventListener to) {
    // A new generator per stroke keeps one stroke's state from reaching the next.
    PenEventGenerator pen = new PenEventGenerator();
    pen.addPenEventListener(to);
    // Pages are 1330 units apart along x, starting from 184022418. Page 11 at x = 10 gives
    // 184022418 + 14630 + 10 = 184037058.
    double px = 184022418 + page * 1330 + x, py = 7187 + y;
    pen.sample(new PenSample(px, py, 100, 0));
    pen.sample(new PenSample(px + 30, py + 20, 100, 10));
    pen.penUp(new PenSample(px + 30, py + 20, 0, 20));
  }

  private void stroke(int page, int x, int y) {
    stroke(page, x, y, projector);
  }

  @Test
  public void flowLinesFromTheFeedLightTheirMachines() throws Exception {
    File flows = File.createTempFile("flows", ".txt");
    // a line with a field that is no number is dropped, and reading goes on
    Files.write(flows.toPath(), ("x,7018,-122.17,37.43\n" + WIN_LAB + ",7018,-122.17,37.43\nnot a flow\n").getBytes());
    // The arguments are the flow file and the port that LiveFlowClient connects to below.
    final String[] args = { flows.getPath(), "50013", "10" };
    Thread feed = new Thread() {
      public void run() {
        try {
          FlowFeedStandIn.main(args);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };
    feed.setDaemon(true);
    feed.start();
    // Gives the feed time to open its port before the client connects.
    Thread.sleep(300);
    LiveFlowClient client = new LiveFlowClient(null, 50013);
    client.addListener(projector);
    client.start();
    // Polls up to 50 × 100 ms for the ASN entry to light, which shows that the valid line has
    // arrived. linux-build has no line in the feed and so stays dark.
    for (int i = 0; i < 50 && projector.asnIntens[2] == 0; i++)
      Thread.sleep(100);
    assertEquals(255, projector.windowsIntens[3]);
    assertEquals(255, projector.asnIntens[2]);
    assertEquals(0, projector.linuxIntens[5]);
  }

  @Test
  public void aPidgetTapSelectsItsMachine() {
    stroke(11, 10, 340); // FILTER
    stroke(0, 170, 90); // pidget 10: win-lab-3
    // In FILTER mode a pidget tap sets its machine to 511, not the 255 that a flow gives.
    assertEquals(511, projector.windowsIntens[3]);
    assertEquals(0, projector.linuxIntens[5]);
  }

  @Test
  public void aBoxOnTheMapSelectsTheMachinesWithFlowsThere() throws Exception {
    stroke(11, 90, 340); // YESTERDAY
    // Flows left by an earlier run or test would light other machines, so the memory table is
    // emptied first.
    sql.execute("DELETE FROM flows_2006_03_07_memory");
    // find where a box on map page 240 lies, and put one flow inside it and one far away
    final MapConversions.LngLatRange[] r = new MapConversions.LngLatRange[1];
    // A throwaway listener receives the same stroke and records the longitude-latitude box that
    // MapConversions gives for it, storing it through the one-element array.
    stroke(240, 300, 400, new PenEventListener() {
      public void penEvent(PenEvent pe) {
        r[0] = MapConversions.getLngLatRangeForPenEvent(pe);
      }
    });
    double lng = (r[0].minLng + r[0].maxLng) / 2, lat = (r[0].minLat + r[0].maxLat) / 2;
    String flow = "INSERT INTO flows_2006_03_07_memory VALUES (?,?,?,?)";
    insert(flow, LINUX, 7018, lng, lat);
    // A point 90 degrees east and 40 south of the box's centre is far outside it, so win-lab-3
    // must stay dark.
    insert(flow, WIN_LAB, 3356, lng + 90, lat - 40);

    stroke(240, 300, 400);

    assertEquals(255, projector.linuxIntens[5]);
    assertEquals(255, projector.asnIntens[2]);
    assertEquals(0, projector.windowsIntens[3]);
  }

  @Test
  public void infoSendsTheMachinesUrlToTheDisplays() throws Exception {
    Socket display = new Socket("127.0.0.1", ActionServer.PORT);
    // A five-second read timeout makes a missing line fail the test rather than hang it.
    display.setSoTimeout(5000);
    Thread.sleep(300);
    stroke(11, 260, 340); // INFO
    stroke(0, 170, 90); // win-lab-3
    BufferedReader in = new BufferedReader(new InputStreamReader(display.getInputStream()));
    assertTrue(in.readLine().equals("RetrieveURL https://info.example/private/ip.php?num=" + WIN_LAB));
    display.close();
  }
}
