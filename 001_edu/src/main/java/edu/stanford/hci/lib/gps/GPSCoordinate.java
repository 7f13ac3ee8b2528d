/*
 * An immutable latitude and longitude pair, set once in the constructor and read through getters.
 */
package edu.stanford.hci.lib.gps;

/**
 * A latitude and longitude in degrees.
 */
public class GPSCoordinate {

  private final double latitude;
  private final double longitude;

  public GPSCoordinate(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  /**
   * Prints as (latitude, longitude), for example (37.4, -122.2).
   */
  public String toString() {
    return "(" + latitude + ", " + longitude + ")";
  }
}
