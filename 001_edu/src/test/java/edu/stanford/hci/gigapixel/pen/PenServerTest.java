/*
 * Starts one pen server for the class on a pseudo-terminal pen, with a port for Java clients and a
 * port for text clients. It checks that every connected client gets each stroke written to the
 * pen. Java clients report through a Recorder, and text clients read raw lines.
 */
package edu.stanford.hci.gigapixel.pen;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.Pseudoterminal;

/** The pen server on a pseudo-terminal pen, with Java and text clients. */
public class PenServerTest {
  private static File pen;

  @BeforeClass
  public static void start() throws Exception {
    String port = Files.createTempDirectory("pen") + "/pen";
    pen = Pseudoterminal.open(port);
    PenServer.startServer(port, 21025, 21026);
  }

  /** Records what a listener is told, one line per call. */
  static class Recorder implements PenListener {
    /**
     * Synchronized because the listener methods may run on a thread other than the test's, while
     * the test reads the list.
     */
    final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public void penDown(PenSample s) {
      calls.add("down " + s);
    }

    public void sample(PenSample s) {
      calls.add("sample " + s);
    }

    public void penUp(PenSample s) {
      calls.add("up " + s);
    }
  }

  private static Recorder javaClient() throws Exception {
    Recorder r = new Recorder();
    PenClient client = new PenClient("localhost", 21025, ClientServerType.JAVA);
    client.connect();
    client.addPenListener(r);
    return r;
  }

  private static void stroke(long t) throws Exception {
    // The first sleep lets newly connected clients register before the pen writes, and the second
    // gives the stroke time to reach them.
    Thread.sleep(300);
    Files.write(pen.toPath(), ("10 20 100 " + t + "\n11 21 120 " + (t + 10) + "\n11 21 0 " + (t + 20) + "\n").getBytes());
    Thread.sleep(500);
  }

  @Test
  public void everyClientGetsTheStrokeInItsProtocol() throws Exception {
    Recorder a = javaClient();
    Recorder b = javaClient();
    Socket text = new Socket("localhost", 21026);
    BufferedReader lines = new BufferedReader(new InputStreamReader(text.getInputStream()));

    stroke(1000);

    // The first sample arrives both as pen-down and as a sample, so three pen lines make four Java
    // calls. Text clients get the three lines as written.
    List<String> expected = List.of("down 10.0 20.0 100 1000", "sample 10.0 20.0 100 1000",
        "sample 11.0 21.0 120 1010", "up 11.0 21.0 0 1020");
    assertEquals(expected, a.calls);
    assertEquals(expected, b.calls);
    assertEquals("10.0 20.0 100 1000", lines.readLine());
    assertEquals("11.0 21.0 120 1010", lines.readLine());
    assertEquals("11.0 21.0 0 1020", lines.readLine());
    text.close();
  }

  @Test
  public void aClientThatLeavesDoesNotStopTheOthers() throws Exception {
    // A raw socket that connects and closes at once acts as the client that leaves.
    Socket leaving = new Socket("localhost", 21025);
    Recorder staying = javaClient();
    leaving.close();

    stroke(2000);
    stroke(3000);

    // Two strokes of four calls each make eight, and the last call is the second stroke's pen-up.
    assertEquals(8, staying.calls.size());
    assertEquals("up 11.0 21.0 0 3020", staying.calls.get(7));
  }
}
