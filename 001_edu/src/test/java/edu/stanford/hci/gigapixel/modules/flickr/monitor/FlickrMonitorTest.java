/*
 * Drives the Flickr monitor thread against a local WebFolder and checks that it saves each past
 * day's readable original into content/<yyyy_MM_dd>. It also checks how FlickrPanel lays out the
 * results of a tag search.
 */
package edu.stanford.hci.gigapixel.modules.flickr.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.stanford.hci.gigapixel.modules.flickr.WebFolder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.Test;

public class FlickrMonitorTest {

  @Test
  public void monitorSavesEachPastDaysOriginalsUntilStopped() throws Exception {
    WebFolder web = new WebFolder();
    for (int i = 1; i <= 3; i++) {
      web.photo(i, date(i, "yyyy-MM-dd"), "sky", 0x00ff00);
      File day = new File("content/" + date(i, "yyyy_MM_dd"));
      new File(day, i + ".jpeg").delete();
      // The image is removed before its folder, because File.delete removes only empty
      // directories.
      day.delete();
    }
    // a photo whose original can't be read is not kept
    new File(web.root, "photos/2.jpg").delete();
    new File("content").mkdir();
    FlickrMonitor monitor = new FlickrMonitor();
    monitor.setSleepTime(20);
    monitor.start();
    File third = new File("content/" + date(3, "yyyy_MM_dd") + "/3.jpeg");
    for (int i = 0; i < 100 && !third.exists(); i++)
      Thread.sleep(100);
    // After at most ten seconds of waiting, the stop request must end the thread within the
    // five-second join, which isAlive then confirms.
    monitor.stopMonitoring();
    monitor.join(5000);

    for (int i = 1; i <= 3; i += 2)
      assertEquals(0x00ff00, near(ImageIO.read(new File("content/" + date(i, "yyyy_MM_dd") + "/" + i + ".jpeg")).getRGB(5, 5)));
    assertFalse(monitor.isAlive());
    assertEquals(2, monitor.getInterestingPhotos().size());
  }

  private static String date(int daysBack, String format) {
    // daysBack × 24 × 3600 stays in int range, and the final 1000L makes the product long; for
    // example, 3 days gives 259200000 ms.
    return new SimpleDateFormat(format).format(new Date(System.currentTimeMillis() - daysBack * 24 * 3600 * 1000L));
  }

  @Test
  public void panelShowsTheSmallImagesOfTheSearch() throws Exception {
    WebFolder web = new WebFolder();
    web.photo(1, "2007-01-01", "butterfly", 0xff0000);
    web.photo(2, "2007-01-01", "moth", 0x00ff00);
    web.photo(3, "2007-01-01", "butterfly,blue", 0x0000ff);

    FlickrPanel panel = new FlickrPanel();
    panel.setImageList(edu.stanford.hci.gigapixel.modules.flickr.FlickrBridge.getInstance()
        .getSearchedPhotos(new String[] { "butterfly" }, 12));
    BufferedImage shown = new BufferedImage(100, 30, BufferedImage.TYPE_INT_RGB);
    panel.setSize(100, 30);
    panel.paint(shown.getGraphics());

    // 16 px wide images, 5 px apart, from (5, 5)
    assertEquals(0xff0000, near(shown.getRGB(10, 10)));
    // Images start at x = 5 and step 16 + 5 = 21 px, so they fill columns 5–20, 26–41 and 47–62.
    // Pixel x = 31 is the second result, photo 3, and x = 52 must not show the moth.
    assertEquals(0x0000ff, near(shown.getRGB(31, 10)));
    assertTrue(near(shown.getRGB(52, 10)) != 0x00ff00);
  }

  /** Rounds each channel, since the photos come back through JPEG. */
  private static int near(int rgb) {
    // A channel above 127 counts as 255 and any other as 0; for example, 0x10f208 gives 0x00ff00.
    int r = (rgb >> 16 & 0xff) > 127 ? 0xff : 0, g = (rgb >> 8 & 0xff) > 127 ? 0xff : 0, b = (rgb & 0xff) > 127 ? 0xff : 0;
    return r << 16 | g << 8 | b;
  }
}
