/*
 * Checks two cs247 steps on a document folder inside a fresh temporary data directory. Scalr turns
 * original/ images into scaled/ copies, and Sortr groups scaled/ images into numbered folders
 * under sorted/. Both find the folder through the system.ini that writeSettings writes into the
 * working directory first. doc is built from the same GPixelData and UserName values, so the two
 * must change together.
 */
package edu.stanford.hci.gigapixel.modules.flickr.cs247;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

/** Scalr and Sortr on the cs247 document of the user that system.ini names. */
public class Cs247Test {
  private static File doc;

  @BeforeClass
  public static void writeSettings() throws Exception {
    File data = Files.createTempDirectory("gpixel").toFile();
    Files.write(new File("system.ini").toPath(),
        ("GPixelData=" + data.getPath() + "\nUserName=Alex Sample\n").getBytes());
    doc = new File(data, "Users/Alex Sample/Gigapixel Documents/cs247");
  }

  private static void image(File f, int w, int h) throws Exception {
    f.getParentFile().mkdirs();
    ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpeg", f);
  }

  @Test
  public void scalrScalesOriginalsToTwoInchesAt600DpiOnce() throws Exception {
    image(new File(doc, "original/a.jpeg"), 400, 100);
    image(new File(doc, "original/b.JPEG"), 150, 300);
    Scalr.main(new String[0]);
    BufferedImage a = ImageIO.read(new File(doc, "scaled/a.jpeg"));
    // Height becomes two inches at 600 dpi, which is 1200 px, and width keeps the ratio. a is 100
    // high, so it is scaled by 12 and 400 becomes 4800. b is 300 high, so it is scaled by 4 and
    // 150 becomes 600.
    assertEquals(4800, a.getWidth());
    assertEquals(1200, a.getHeight());
    assertEquals(600, ImageIO.read(new File(doc, "scaled/b.JPEG")).getWidth());

    File scaled = new File(doc, "scaled/a.jpeg");
    scaled.setLastModified(1000);
    Scalr.main(new String[0]);
    assertEquals(1000, scaled.lastModified());
  }

  @Test
  public void sortrFillsRowsUpTo35InchesAt600Dpi() throws Exception {
    File[] scaled = new File(doc, "scaled").listFiles();
    for (int i = 0; scaled != null && i < scaled.length; i++)
      scaled[i].delete();
    for (int i = 0; i < 10; i++)
      image(new File(doc, "scaled/row" + i + ".jpeg"), 4800, 20);
    Sortr.main(new String[0]);
    String[] row0 = new File(doc, "sorted/0").list();
    String[] row1 = new File(doc, "sorted/1").list();
    // Each image is 4800 px, or 8 inches, and a row holds up to 35 inches, or 21000 px. Four
    // images fill 19200 px and a fifth would make 24000 px, so the rows hold 4, 4 and 2.
    assertEquals(4, row0.length);
    assertEquals(4, row1.length);
    assertEquals(2, new File(doc, "sorted/2").list().length);
    assertEquals(false, Arrays.asList(row0).removeAll(Arrays.asList(row1)));
  }
}
