package edu.stanford.hci.lib;

public class MathUtils {

  /** True if v lies between a and b inclusive, whichever of the two is larger. */
  public static boolean isBetween(double v, double a, double b) {
    return Math.min(a, b) <= v && v <= Math.max(a, b);
  }
}
