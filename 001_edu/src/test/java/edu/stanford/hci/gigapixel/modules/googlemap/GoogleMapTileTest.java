/*
 * Checks the tile code that GoogleMapTile.main prints to standard error.
 */
package edu.stanford.hci.gigapixel.modules.googlemap;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class GoogleMapTileTest {

  @Test
  public void mainPrintsTheTileCode() {
    PrintStream old = System.err;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setErr(new PrintStream(buf, true));
    try {
      GoogleMapTile.main(new String[0]);
    } finally {
      // Restored in finally, so an exception from main does not leave System.err pointing at the
      // buffer.
      System.setErr(old);
    }
    assertEquals("qtsqrqtsqtqrrrsrr", buf.toString().trim());
  }
}
