/*
 * Pins the tiled converter to one pattern: 721 by 932 dots per page, origin 184022418, 7187, 256
 * owned pages, 1330 dots between page starts; callers choose the rest.
 */
package edu.stanford.hci.gigapixel.pattern.conversion;

public class BNetTiledPatternCoordinateConverter extends
    TiledPatternCoordinateConverter {

  public BNetTiledPatternCoordinateConverter(int startPage, int numPagesAcross,
      double numDotsAcross, double numDotsDown) {
    super(startPage, numPagesAcross, 721, 932, 184022418, 7187, 256,
        numDotsAcross, numDotsDown, 1330);
  }

  // this constructor uses 1000, 1000 as numDotsAcross and numDotsDown
  private BNetTiledPatternCoordinateConverter() {
    super(0, 256, 721, 932, 184022418, 7187, 256, 1000, 1000, 1330);
  }

}
