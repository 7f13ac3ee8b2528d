/*
 * Holds the visible window of one sensor's buffer, measured in samples from startTime to endTime,
 * together with a zoom level that maps to the window's width. Zoom 100 gives 100 samples, zoom 80
 * the 600-sample canvas width, and zoom 0 the whole buffer; computeZoom inverts computeDelta. The
 * sensor must be set before any time or zoom computation.
 */
package edu.stanford.hci.exemplar;

public class BigViewModel {
  private static final int MIN_WIDTH = 100;
  private static final int CANVAS_WIDTH = 600;
  private static final int NEUTRAL_ZOOM = 80;
  int startTime = 0;
  int endTime = 1;
  Integer zoom = 1;
  int position = 1;
  boolean playing = true;
  Sensor sensor;

  public int getBufferSize() {
    return sensor.getBufferSize();
  }

  public int getEndTime() {
    return endTime;
  }

  public void setEndTime(int endTime) {
    this.endTime = endTime;
  }

  public boolean isPlaying() {
    return playing;
  }

  public void setPlaying(boolean playing) {
    this.playing = playing;
  }

  public int getZoom() {
    return zoom;
  }

  public void setZoom(int zoom) {
    this.zoom = zoom;
    computeCenteredStartEndTime();
  }

  public Sensor getSensor() {
    return sensor;
  }

  public void setSensor(Sensor sensor) {
    this.sensor = sensor;
  }

  public int getStartTime() {
    return startTime;
  }

  /**
   * Example: start 10, end 110, new start 50 gives delta 40 and end 150, or the buffer size if
   * that is smaller. A negative start becomes 0.
   */
  public void setStartTime(int startTime) {
    // Sanity check
    startTime = Math.max(0, startTime);
    int delta = startTime - this.startTime;
    this.startTime = startTime;
    // Update end time to preserve delta
    endTime = Math.min(getBufferSize(), endTime + delta);
  }

  public void computeCenteredStartEndTime() {
    int center = startTime + ((endTime - startTime) / 2);
    int delta = computeDelta();
    // For an odd width the extra sample goes to the end: centre 500 and width 101 give 450 to 551.
    startTime = Math.max(0, center - (delta / 2));
    endTime = Math.min(getBufferSize(), center + (delta - (delta / 2)));
  }

  public void computeStartTime() {
    int delta = computeDelta();
    // Caps the width so startTime stays at least 1: end 300 with width 600 gives start 1.
    if (delta > (endTime - 1)) {
      delta = endTime - 1;
    }
    startTime = endTime - delta;
  }

  private int computeDelta() {
    int delta;
    if (zoom >= NEUTRAL_ZOOM) {
      // Zoom 90 gives 100 + 0.5 * 500 = 350 samples.
      delta = MIN_WIDTH
          + (int) (((100 - ((float) zoom)) / 20) * 500);
    } else {
      // Get the percentage between 0 and NEUTRAL_ZOOM
      delta = CANVAS_WIDTH
          + (int) (((NEUTRAL_ZOOM - ((float) zoom)) / NEUTRAL_ZOOM)
              * (sensor.getBufferSize() - CANVAS_WIDTH));
    }
    return delta;
  }

  public int computeZoom() {
    int delta = endTime - startTime;
    if (delta <= CANVAS_WIDTH) {
      zoom = (int) (-20.0f * (delta + (MIN_WIDTH * 4) - 3000) / 500.0f);
    } else {
      // Rescale the range between canvas width and sensor buffer size to 80 - 0
      zoom = (int) (NEUTRAL_ZOOM * (((float) delta) - sensor.getBufferSize()) / (-1 * sensor
          .getBufferSize() + CANVAS_WIDTH));
    }
    System.err.println("Computed zoom: " + zoom);
    return zoom;
  }

  public void computeEndTime() {
    endTime = getBufferSize();
  }

  public void computePlayingEndTime() {
    endTime = getBufferSize();
    computeStartTime();
  }

  public String getOscAddress() {
    return sensor.getOSCAddress();
  }

  public float getDelta() {
    return computeDelta();
  }
}
