/*
 * Feeds one stroke through the pseudo-terminal named by the pen.port property into
 * PaperButtonSaver.main, and checks the bounding box it prints to standard output.
 */
package edu.stanford.hci.gigapixel.pattern.buttons;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

import standin.Pseudoterminal;

public class PaperButtonSaverTest {

  @Test
  public void printsTheBoundingBoxOfAStroke() throws Exception {
    String port = Files.createTempDirectory("pen") + "/pen";
    File pen = Pseudoterminal.open(port);
    System.setProperty("pen.port", port);
    PrintStream old = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    try {
      PaperButtonSaver.main(new String[0]);
      Thread.sleep(500);
      // Lines are x, y, force and time, and the force-0 line ends the stroke. x spans
      // 184024490–184024510 and y 7960–7980. These are printed through Double.toString, which
      // writes 184024490 as 1.8402449E8.
      Files.write(pen.toPath(), ("184024490 7960 200 0\n184024510 7965 210 20\n184024500 7980 220 40\n"
          + "184024500 7980 0 60\n").getBytes());
      for (int i = 0; i < 50 && !out.toString().contains("-->"); i++)
        Thread.sleep(100);
    } finally {
      System.setOut(old);
    }
    assertTrue(out.toString(), out.toString().contains("1.8402449E8, 7960.0 --> 1.8402451E8, 7980.0"));
  }
}
