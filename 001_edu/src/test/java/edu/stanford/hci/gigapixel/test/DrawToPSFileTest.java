/*
 * Runs DrawToPSFile.main and reads the EPS file it writes to the working directory as ASCII text.
 */
package edu.stanford.hci.gigapixel.test;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class DrawToPSFileTest {

  @Test
  public void writesTheScaledShapesIntoAnEpsFile() throws Exception {
    File eps = new File("DrawToPSFile.eps");
    eps.delete();
    DrawToPSFile.main(new String[0]);
    String s = new String(Files.readAllBytes(eps.toPath()), "US-ASCII");
    assertTrue(s.startsWith("%!PS-Adobe-3.0 EPSF-3.0"));
    assertTrue(s.contains("%%BoundingBox: 0 0 100 100"));
    // the blue 20x20 square at (10, 0), scaled by 0.24
    assertTrue(s.contains("0.0 0.0 1.0 setrgbcolor"));
    // 10 × 0.24 = 2.4, and (10 + 20) × 0.24 gives 7.199999999999999 in double arithmetic. y is
    // negated, hence −4.8 and −0.0.
    assertTrue(s.contains("2.4 -0.0 moveto\n7.199999999999999 -0.0 lineto\n7.199999999999999 -4.8 lineto"));
    assertTrue(s.contains("fill"));
  }
}
