package edu.stanford.hci.gigapixel.pen;

/**
 * Processes a "page" during the course of a pen event.
 */
public class PenEventPage {

  /** The furthest X. */
  private double maxX = Double.NEGATIVE_INFINITY;

  /** The furthest Y. */
  private double maxY = Double.NEGATIVE_INFINITY;

  /** The minimum X. */
  private double minX = Double.POSITIVE_INFINITY;

  /** The minimum Y. */
  private double minY = Double.POSITIVE_INFINITY;

  /** The page number for this interaction. */
  public int pageNumber;

  /**
   * Bounds start at the opposite infinities until the first processMinAndMaxCoordinates call, so a
   * page with no points reports inverted infinite bounds.
   */
  public PenEventPage(int pageNum) {
    pageNumber = pageNum;
  }

  public double getMaxX() {
    return maxX;
  }

  public double getMaxY() {
    return maxY;
  }

  public double getMinX() {
    return minX;
  }

  public double getMinY() {
    return minY;
  }

  /**
   * Keeps track of the most extreme points of the pen on this page.
   */
  public void processMinAndMaxCoordinates(double xRelativeToPage,
      double yRelativeToPage) {
    // Coordinates are relative to this page's top left corner in pattern dots.
    minX = Math.min(minX, xRelativeToPage);
    minY = Math.min(minY, yRelativeToPage);
    maxX = Math.max(maxX, xRelativeToPage);
    maxY = Math.max(maxY, yRelativeToPage);
  }

  @Override
  public String toString() {
    String result = "";
    result += "PenEventPage " + pageNumber + " Bounds: (" + minX + ", "
        + minY + "), (" + maxX + ", " + maxY + ")";
    return result;
  }

}
