/*
 * Runs a background thread that on each cycle sleeps, steps a calendar back one day and asks
 * FlickrBridge for interesting photos for that date. Each photo not already stored is downloaded
 * as a JPEG under content/<year>_<month>_<day>/. Downloaded photos go into a lifetime list and a
 * batch list; when the batch reaches the threshold, every listener is called on the monitor thread
 * and the batch is replaced by a fresh list. pauseMonitoring, resumeMonitoring and stopMonitoring
 * only set flags that the loop reads under the object's lock at the top of each cycle. main starts
 * the thread and shows a window whose three buttons call those methods.
 */
package edu.stanford.hci.gigapixel.modules.flickr.monitor;

import com.aetrion.flickr.FlickrException;
import com.aetrion.flickr.photos.Photo;

import edu.stanford.hci.gigapixel.modules.flickr.FlickrBridge;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class FlickrMonitor extends Thread {

  public static void main(String[] args) {
    // Declared final so the anonymous listener and button handlers can refer to it; the listener
    // prints the threshold numPhotosBetweenUpdates, not the size of the batch.
    final FlickrMonitor f = new FlickrMonitor();
    f.addListener(new FlickrMonitorListener() {

      @Override
      public void newPhotosHaveArrived() {
        System.out.println("FlickrMonitor :: New Photos Have Arrived. N="
            + f.numPhotosBetweenUpdates);
      }

    });

    f.start();

    JFrame frame = new JFrame();
    JPanel p = new JPanel();
    frame.setContentPane(p);

    JButton bPause = new JButton("Pause");
    JButton bResume = new JButton("Resume");
    JButton bStop = new JButton("Stop");
    bPause.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        f.pauseMonitoring();
      }

    });
    bResume.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        f.resumeMonitoring();
      }

    });
    bStop.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        f.stopMonitoring();
      }

    });

    p.add(bPause);
    p.add(bResume);
    p.add(bStop);

    frame.setTitle("Flickr Monitor Daemon");
    // EXIT_ON_CLOSE exits the JVM, which also ends the monitor thread even if Stop was never
    // pressed.
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.pack();
    frame.setVisible(true);
  }

  /**
   * With the default of 1, listeners are called after any cycle that downloads at least one photo.
   */
  private static final int DEFAULT_NUM_PHOTOS_BETWEEN_LISTENER_UPDATES = 1;
  /**
   * Number of photos requested per cycle, always from the first page.
   */
  private static final int DEFAULT_UPDATE_SIZE = 10;

  private static final boolean VERBOSE = false;
  /**
   * Starts at construction time and moves one day earlier at the top of every cycle, so successive
   * cycles cover successive earlier days.
   */
  private Calendar calendar = new GregorianCalendar();
  /**
   * Grows for the monitor's lifetime and is returned as-is by getInterestingPhotos, so callers see
   * the same list the loop appends to.
   */
  private Collection<Photo> interestingPhotos;
  private boolean killMonitor = false;

  private List<FlickrMonitorListener> listeners;
  private boolean monitoringPaused = false;
  /**
   * Current batch; run swaps in a new list after notifying, so a listener calling
   * getNewInterestingPhotos during the callback sees the batch that triggered it.
   */
  private Collection<Photo> newInterestingPhotos;
  private int numPhotosBetweenUpdates = DEFAULT_NUM_PHOTOS_BETWEEN_LISTENER_UPDATES;
  /**
   * Counts photos skipped because their file already exists; it is only incremented.
   */
  private int oldHits;
  /**
   * Milliseconds slept per cycle; read at every cycle, so setSleepTime takes effect from the next
   * sleep.
   */
  private long sleepTime = 1000;

  public FlickrMonitor() {
    this.listeners = new ArrayList<FlickrMonitorListener>();
    this.interestingPhotos = new ArrayList<Photo>();
    this.newInterestingPhotos = new ArrayList<Photo>();
  }

  public void addListener(FlickrMonitorListener listener) {
    this.listeners.add(listener);
  }

  public Collection<Photo> getInterestingPhotos() {
    return this.interestingPhotos;
  }

  public Collection<Photo> getNewInterestingPhotos() {
    return this.newInterestingPhotos;
  }

  public int getNumPhotosBetweenUpdates() {
    return this.numPhotosBetweenUpdates;
  }

  public long getSleepTime() {
    return this.sleepTime;
  }

  /**
   * Synchronized on the same lock run holds while sleeping, so this call waits until the current
   * sleep ends; resumeMonitoring and stopMonitoring behave the same way.
   */
  public synchronized void pauseMonitoring() {
    this.monitoringPaused = true;
  }

  public synchronized void resumeMonitoring() {
    this.monitoringPaused = false;
  }

  @Override
  public void run() {

    while (true) {

      synchronized (this) {

        try {

          System.out.println("Sleep for " + sleepTime + " ms");
          // The date steps back before the pause check, so every paused cycle still moves it one
          // day earlier.
          calendar.add(Calendar.DAY_OF_YEAR, -1);
          System.out.println("Setting the date to "
              + calendar.getTime().toString());
          Thread.sleep(this.sleepTime);

        } catch (InterruptedException e) {
          // An interrupt only prints a trace; the cycle carries on as if the sleep had completed.
          e.printStackTrace();
        }

        // Pause is checked first, so stopMonitoring while paused does not end the loop until
        // monitoring is resumed; the stop flag is the only way out of the loop.
        if (this.monitoringPaused) {
          System.out.println("Paused");
          continue;
        } else if (this.killMonitor) {
          System.out.println("Stopping....");
          break;
        }

      }

      // Fetched outside the lock so the network call does not hold up the control methods.
      Collection<Photo> currentPhotos = FlickrBridge.getInstance()
          .getInterestingPhotos(DEFAULT_UPDATE_SIZE, calendar.getTime(), 1);

      for (Photo p : currentPhotos) {

        try {
          // Calendar.MONTH is zero-based; e.g. March gives 2, becomes 3 and is padded to "03".
          int month = calendar.get(Calendar.MONTH) + 1;
          String monthString = null;
          if (month < 10) {
            monthString = "0" + month;
          } else {
            monthString = "" + month;
          }

          String dayOfMonthString = null;

          int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
          if (dayOfMonth < 10) {
            dayOfMonthString = "0" + dayOfMonth;
          } else {
            dayOfMonthString = "" + dayOfMonth;
          }

          // mkdir creates only this last level, so content/ must already exist; day 5 of month 3
          // gives a folder name ending in _03_05.
          File parentDir = new File("content/" + calendar.get(Calendar.YEAR)
              + "_" + monthString + "_" + dayOfMonthString + "/");
          if (!parentDir.exists()) {
            parentDir.mkdir();
          }

          // The file doubles as the seen-marker: a photo whose id already has a file, from this or
          // an earlier run, is not downloaded again.
          File file = new File(parentDir, p.getId() + ".jpeg");
          if (file.exists()) {
            oldHits++;
          } else {
            // The photo is recorded before the download so each catch below can take it back out
            // if any later step throws.
            interestingPhotos.add(p);
            newInterestingPhotos.add(p);

            System.out.println(p.getTitle());
            System.out.println(p.getOriginalUrl());

            URL origURL = new URL(p.getOriginalUrl());
            // ImageIO.read returns null when no reader fits, and ImageIO.write then throws
            // IllegalArgumentException, which the last catch handles.
            BufferedImage image = ImageIO.read(origURL);
            ImageIO.write(image, "JPEG", file);

            System.out.println("Size of file: " + file.length() + " bytes");
          }

        } catch (MalformedURLException e) {
          e.printStackTrace();
          interestingPhotos.remove(p);
          newInterestingPhotos.remove(p);
        } catch (IOException e) {
          e.printStackTrace();
          interestingPhotos.remove(p);
          newInterestingPhotos.remove(p);
        } catch (FlickrException e) {
          System.out.println(e.getMessage());
          interestingPhotos.remove(p);
          newInterestingPhotos.remove(p);
        } catch (IllegalArgumentException e) {
          // The image could not be read or written; forget this photo.
          interestingPhotos.remove(p);
          newInterestingPhotos.remove(p);
        }

      }

      // A batch below the threshold is kept and grows over later cycles until it reaches it.
      if (newInterestingPhotos.size() >= numPhotosBetweenUpdates) {
        for (FlickrMonitorListener f : this.listeners) {
          // Listeners run on the monitor thread, before the batch list is replaced.
          f.newPhotosHaveArrived();
        }
        newInterestingPhotos = new ArrayList<Photo>();
      }

    }

  }

  public void setNumPhotosBetweenUpdates(int num) {
    this.numPhotosBetweenUpdates = num;
  }

  public void setSleepTime(long s) {
    this.sleepTime = s;
  }

  public synchronized void stopMonitoring() {
    this.killMonitor = true;
  }

}
