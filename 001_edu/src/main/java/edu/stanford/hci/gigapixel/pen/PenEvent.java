package edu.stanford.hci.gigapixel.pen;

import java.util.List;
import java.util.Map;

/**
 * Represents a completed "interaction" with the paper (a pen down that leads
 * to a pen up). This object keeps track of all the samples and their maximum
 * span across and down.
 */
public class PenEvent {

  /* Fieldz! **/

  public int minPage;
  public double minX;
  public double minY;
  public double maxX;
  public double maxY;
  public Map<Integer, PenEventPage> pages;
  public List<PenSample> samples;
  public long timestampStart;
  public long timestampEnd;

  /* Constructor **/
  
  public PenEvent(double minX, double minY, double maxX, double maxY,
      long timestampStart, long timestampEnd, List<PenSample> samples,
      Map<Integer, PenEventPage> pages, int minPage) {

    this.minX = minX;
    this.maxX = maxX;
    this.minY = minY;
    this.maxY = maxY;
    this.timestampStart = timestampStart;
    this.timestampEnd = timestampEnd;
    this.samples = samples;
    this.pages = pages;
    this.minPage = minPage;

  }

  /** For console printouts of the PenEvent object. */
  public String toString() {
    String result = "";
    result += "PenEvent: (" + minX + ", " + minY + "), (" + maxX + ", "
        + maxY + ")\n";
    result += "  Pages: " + pages.size() + "\n";
    // Calls toString on each page, so this fails if pages is null.
    for (Map.Entry<Integer, PenEventPage> m : pages.entrySet()) {
      PenEventPage p = m.getValue();
      result += "    [" + m.getKey() + "]: " + p + "\n";
    }
    return result;
  }

}
