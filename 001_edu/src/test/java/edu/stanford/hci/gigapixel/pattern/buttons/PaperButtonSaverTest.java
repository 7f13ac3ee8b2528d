package edu.stanford.hci.gigapixel.pattern.buttons;

import static org.junit.Assert.assertTrue;

import edu.stanford.hci.dtools.serial.PtyPair;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class PaperButtonSaverTest {

  @Test
  public void printsTheBoundingBoxOfAStroke() throws Exception {
    PtyPair pen = new PtyPair("pen");
    System.setProperty("pen.port", pen.port());
    PrintStream old = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    try {
      PaperButtonSaver.main(new String[0]);
      Thread.sleep(500);
      pen.write(("184024490 7960 200 0\n184024510 7965 210 20\n184024500 7980 220 40\n"
          + "184024500 7980 0 60\n").getBytes());
      for (int i = 0; i < 50 && !out.toString().contains("-->"); i++)
        Thread.sleep(100);
    } finally {
      System.setOut(old);
      pen.close();
    }
    assertTrue(out.toString(), out.toString().contains("1.8402449E8, 7960.0 --> 1.8402451E8, 7980.0"));
  }
}
