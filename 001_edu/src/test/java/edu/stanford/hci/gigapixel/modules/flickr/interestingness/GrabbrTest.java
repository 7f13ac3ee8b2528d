/*
 * Checks that the interestingness grabber files each day's photos under a yyyy_MM_dd folder with
 * medium, squarethumbnail, xml and original subfolders. The grabber works back from today, so the
 * test checks the first days once the fourth day has been reached.
 */
package edu.stanford.hci.gigapixel.modules.flickr.interestingness;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import edu.stanford.hci.gigapixel.modules.flickr.WebFolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class GrabbrTest {

  @Test
  public void savesEachDaysInterestingPhotos() throws Exception {
    WebFolder web = new WebFolder();
    long day = 24 * 3600 * 1000L;
    SimpleDateFormat rest = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat folder = new SimpleDateFormat("yyyy_MM_dd");
    Date today = new Date();
    Date yesterday = new Date(today.getTime() - day);
    web.photo(1, rest.format(today), "sky", 0xff0000);
    web.photo(2, rest.format(today), "sea", 0x00ff00);
    web.photo(3, rest.format(yesterday), "sun", 0x0000ff);
    web.photo(4, rest.format(new Date(today.getTime() - 3 * day)), "sun", 0x0000ff);

    // it goes back a year, half a second a day: watch the first days, then leave it
    Thread grabbr = new Thread() {
      public void run() {
        Grabbr.main(new String[0]);
      }
    };
    // A daemon thread does not keep the JVM alive after the tests, so the long run is simply
    // abandoned.
    grabbr.setDaemon(true);
    grabbr.start();
    File doc = web.document("Flickr_Interestingness2");
    File third = new File(doc, folder.format(new Date(today.getTime() - 3 * day)) + "/xml/4.xml");
    // Waits up to 100 × 100 ms, ten seconds, for the photo three days back. By then today,
    // yesterday and the empty day between must be done.
    for (int i = 0; i < 100 && !third.exists(); i++)
      Thread.sleep(100);

    File first = new File(doc, folder.format(today));
    assertArrayEquals(new String[] { "1.jpeg", "2.jpeg" }, sorted(new File(first, "medium").list()));
    assertArrayEquals(new String[] { "1.jpeg", "2.jpeg" }, sorted(new File(first, "squarethumbnail").list()));
    assertArrayEquals(new String[] { "1.xml", "2.xml" }, sorted(new File(first, "xml").list()));
    assertArrayEquals(new String[] { "1.jpeg", "2.jpeg" }, sorted(new File(first, "original").list()));
    File second = new File(doc, folder.format(yesterday));
    assertArrayEquals(new String[] { "3.jpeg" }, new File(second, "original").list());
    // list() would give null, and the test would fail, if no xml folder existed. A day with no
    // photos must therefore still get its folders.
    assertEquals(0, new File(doc, folder.format(new Date(today.getTime() - 2 * day)) + "/xml").list().length);
  }

  private static String[] sorted(String[] names) {
    // File.list gives no fixed order, so the names are sorted in place before comparing.
    java.util.Arrays.sort(names);
    return names;
  }
}
