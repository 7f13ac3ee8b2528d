/*
 * Runs the cs247 grabber twice against a local WebFolder. The first run must save an original, a
 * square thumbnail and an XML file for each photo tagged cs247, and none for the photo with
 * another tag.
 */
package edu.stanford.hci.gigapixel.modules.flickr.cs247;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import edu.stanford.hci.gigapixel.modules.flickr.WebFolder;

import java.io.File;

import org.junit.Test;

public class GrabbrTest {

  @Test
  public void savesEveryPageOfCs247PhotosAndSkipsSavedOnes() throws Exception {
    WebFolder web = new WebFolder();
    // 101 photos: two pages of 100, then the empty page that ends the search
    for (int id = 1000; id <= 1100; id++)
      web.photo(id, "2007-05-01", id == 1100 ? "cs247,late" : "cs247", 0x336699);
    web.photo(2000, "2007-05-01", "other", 0x000000);

    Grabbr.main(new String[0]);

    File doc = web.document("cs247");
    assertEquals(101, new File(doc, "original").list().length);
    assertEquals(101, new File(doc, "squarethumbnail").list().length);
    assertEquals(101, new File(doc, "xml").list().length);
    assertFalse(new File(doc, "original/2000.jpeg").exists());
    assertEquals(12, javax.imageio.ImageIO.read(new File(doc, "original/1100.jpeg")).getHeight());

    File saved = new File(doc, "original/1000.jpeg");
    // Only the original is removed, so finding it still absent after the second run shows that a
    // photo saved before is not downloaded again.
    saved.delete();
    Grabbr.main(new String[0]);
    assertFalse(saved.exists());
  }
}
