package edu.stanford.hci.gigapixel.modules.flickr.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.stanford.hci.gigapixel.modules.flickr.WebFolder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class FlickrMonitorTest {

  @Test
  public void monitorStepsBackADayAtATimeUntilStopped() throws Exception {
    new WebFolder();
    PrintStream old = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    FlickrMonitor monitor = new FlickrMonitor();
    monitor.setSleepTime(20);
    try {
      monitor.start();
      for (int i = 0; i < 100 && !out.toString().contains(date(3)); i++)
        Thread.sleep(100);
      monitor.stopMonitoring();
      monitor.join(5000);
    } finally {
      System.setOut(old);
    }
    String log = out.toString();
    assertTrue(log, log.indexOf(date(1)) < log.indexOf(date(2)));
    assertTrue(log, log.indexOf(date(2)) < log.indexOf(date(3)));
    assertFalse(monitor.isAlive());
  }

  private static String date(int daysBack) {
    return "date=" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysBack * 24 * 3600 * 1000L));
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
    assertEquals(0x0000ff, near(shown.getRGB(31, 10)));
    assertTrue(near(shown.getRGB(52, 10)) != 0x00ff00);
  }

  /** Rounds each channel, since the photos come back through JPEG. */
  private static int near(int rgb) {
    int r = (rgb >> 16 & 0xff) > 127 ? 0xff : 0, g = (rgb >> 8 & 0xff) > 127 ? 0xff : 0, b = (rgb & 0xff) > 127 ? 0xff : 0;
    return r << 16 | g << 8 | b;
  }
}
