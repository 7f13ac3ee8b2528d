/*
 * Turns a stream of pen samples into one PenEvent per stroke. The first sample after a pen up
 * resets the shared accumulators; each sample widens the overall bounds and, on an owned page,
 * that page's bounds. penUp bundles them into a PenEvent for each registered listener.
 */
package edu.stanford.hci.gigapixel.pen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * @see PenListener
 */
public class PenEventGenerator implements PenListener {
  
  /**
   * Pattern x distance between successive page starts.
   */
  private static final double PAGE_SPAN = 1330;

  public static final int PAGES_OWNED = 256;

  private static final double X_MIN = 184022418;
  private static final double Y_MIN = 7187;

  /**
   * Set by a stroke's first sample, cleared by penUp.
   */
  private boolean penCurrentlyDown;

  private HashSet<PenEventListener> listeners = new HashSet<PenEventListener>();
  private int minPage;
  private double minX;
  private double maxX;
  private double minY;
  private double maxY;
  private HashMap<Integer, PenEventPage> pages;
  private List<PenSample> samples;
  private long startTimestamp;

  public void addPenEventListener(PenEventListener pel) {
    listeners.add(pel);
  }
  
  public void penDown(PenSample s) {}

  /**
   * Indicates that the pen has been lifted; creates a PenEvent and sends it to
   * PenEventListeners.
   */
  public void penUp(PenSample sample) {
    if (penCurrentlyDown) {
      penCurrentlyDown = false; // no longer down, it's up
      // The event holds the same list and map; the next stroke allocates new ones instead of
      // clearing these.
      PenEvent pe = new PenEvent(minX, minY, maxX, maxY, startTimestamp,
          sample.timestamp, samples, pages, minPage);

      for (PenEventListener pel : listeners) {
        pel.penEvent(pe);
      }
    } else {
      // should never happen...
      System.out.println("PenEventGenerator :: Oops... penCurrentlyDown "
          + "== false, yet we got a penUp event.");
    }
  }

  public void removePenEventListener(PenEventListener pel) {
    listeners.remove(pel);
  }
  
  /**
   * Processes a new sample from the server.
   */
  public void sample(PenSample sample) {
    
    if (!penCurrentlyDown) { // pen event is starting
      penCurrentlyDown = true;
      samples = new ArrayList<PenSample>();
      pages = new HashMap<Integer, PenEventPage>();
      // Stays Integer.MAX_VALUE if no sample of the stroke falls on an owned page.
      minPage = Integer.MAX_VALUE;
      minX = Double.POSITIVE_INFINITY;
      minY = Double.POSITIVE_INFINITY;
      maxX = Double.NEGATIVE_INFINITY;
      maxY = Double.NEGATIVE_INFINITY;
      startTimestamp = sample.timestamp;
    }
    
    samples.add(sample);
    
    minX = Math.min(minX, sample.x);
    minY = Math.min(minY, sample.y);
    maxX = Math.max(maxX, sample.x);
    maxY = Math.max(maxY, sample.y);

    // LEARN WHAT PAGE WAS TOUCHED
    int pageNumber = (int) Math.floor((sample.x - X_MIN) / PAGE_SPAN);
    
    // Example: x = X_MIN + 2700 gives floor(2.03) = 2 and x relative to page 40; floor rather than
    // a cast keeps x just below X_MIN at -1 so it is rejected.
    if (pageNumber >= 0 && pageNumber < PAGES_OWNED) {
    	minPage = Math.min(minPage, pageNumber);

    	PenEventPage page = pages.get(pageNumber);
    	if (page == null) {
    		page = new PenEventPage(pageNumber);
    		pages.put(pageNumber, page);
    	}
    	
    	// CALCULATE RELATIVE POSITIONS
    	double xRelativeToPage = sample.x - pageNumber * PAGE_SPAN - X_MIN;
    	double yRelativeToPage = sample.y - Y_MIN;
    	
    	page.processMinAndMaxCoordinates(xRelativeToPage, yRelativeToPage);
    } else {
      // Such samples still count in the stroke's overall bounds and sample list.
      System.err.println("We do not own this page! Sample {x:" + sample.x + ", y:" + sample.y + "}");
    }
  }

}
