/*
 * Represents a map tile by integer x and y and a 17-letter quadtree string derived from them once,
 * in the constructor. Each bit position of x and y gives one letter from q, r, t or s, and the
 * letters are reversed so the highest bit comes first. Fields are only set through the private
 * setValue, so a tile never changes; the move methods return new neighbouring tiles instead.
 */
package edu.stanford.hci.gigapixel.modules.googlemap;

public class GoogleMapTile {

  /**
   * Only bits 0 to 16 of x and y are encoded; higher bits do not affect the string.
   */
  private static final int NUM_BITS = 17;
  /**
   * Letter codes are the x bit plus twice the y bit: q for neither, r for x only, t for y only, s
   * for both.
   */
  private static final int Q = 0;
  private static final int R = 1;
  private static final int S = 3;
  private static final int T = 2;

  public static void main(String[] args) {
    GoogleMapTile tile = new GoogleMapTile(21055, 50820);
    System.err.println(tile.getGoogleString());
  }

  private String gString;

  private int x;
  private int y;

  public GoogleMapTile(int xVal, int yVal) {
    this.setValue(xVal, yVal);
  }

  public String getGoogleString() {
    return this.gString;
  }

  public int getX() {
    return this.x;
  }

  public int getY() {
    return this.y;
  }

  private String makeGoogleString() {

    StringBuffer gStringBuffer = new StringBuffer();

    int horiz = this.x;
    int verti = this.y;
    int mask;
    int currentEncodedDirection;
    int currDigitHoriz;
    int currDigitVert;
    int currentDigit;

    // Interleave the bits of x and y into one quadrant letter per bit.
    for (currentDigit = 0; currentDigit < NUM_BITS; currentDigit++) {

      // E.g. x = 5 and y = 3: bit 0 gives s, bit 1 gives t, bit 2 gives r and bits 3 to 16 give q,
      // so the reversal yields fourteen q letters followed by rts.
      mask = 1 << currentDigit;
      currDigitHoriz = (horiz & mask) >> currentDigit;
      currDigitVert = (verti & mask) >> currentDigit;
      currentEncodedDirection = currDigitHoriz + (currDigitVert << 1);

      switch (currentEncodedDirection) {
        case Q:
          gStringBuffer.append("q");
          break;
        case R:
          gStringBuffer.append("r");
          break;
        case S:
          gStringBuffer.append("s");
          break;
        case T:
          gStringBuffer.append("t");
          break;
        default:
          System.err
              .println("Warning: GMapTile has encountered an error. The current digit value is: "
                  + currentEncodedDirection);
          break;
      }

    }

    return gStringBuffer.reverse().toString();
  }

  public GoogleMapTile moveEast() {
    return new GoogleMapTile(this.getX() + 1, this.getY());
  }

  /**
   * North decreases y and south increases it, so y grows downwards.
   */
  public GoogleMapTile moveNorth() {
    return new GoogleMapTile(this.getX(), this.getY() - 1);
  }

  public GoogleMapTile moveSouth() {
    return new GoogleMapTile(this.getX(), this.getY() + 1);
  }

  public GoogleMapTile moveWest() {
    return new GoogleMapTile(this.getX() - 1, this.getY());
  }

  private void setValue(int xVal, int yVal) {
    this.x = xVal;
    this.y = yVal;

    // Re-calculate the related G string....
    this.gString = this.makeGoogleString();
  }

}
