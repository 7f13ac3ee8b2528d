package edu.stanford.hci.gigapixel.pen;

import java.io.Serializable;

/**
 * One reading of the pen: its position in pattern coordinates, the force on the tip and the time
 * in ms. A force of 0 means the pen has been lifted.
 */
public class PenSample implements Serializable {

  private static final long serialVersionUID = 1L;

  public double x;
  public double y;
  public int force;
  public long timestamp;

  public PenSample(double x, double y, int force, long timestamp) {
    this.x = x;
    this.y = y;
    this.force = force;
    this.timestamp = timestamp;
  }

  /** Reads a sample in the text form written by toString, "x y force timestamp". */
  static PenSample parse(String line) {
    String[] f = line.trim().split("\\s+");
    return new PenSample(Double.parseDouble(f[0]), Double.parseDouble(f[1]),
        Integer.parseInt(f[2]), Long.parseLong(f[3]));
  }

  public String toString() {
    return x + " " + y + " " + force + " " + timestamp;
  }
}
