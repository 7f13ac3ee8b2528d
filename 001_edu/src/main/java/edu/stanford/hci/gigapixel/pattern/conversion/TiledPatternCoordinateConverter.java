package edu.stanford.hci.gigapixel.pattern.conversion;

import edu.stanford.hci.gigapixel.pen.PenSample;

import java.awt.geom.Point2D;

/**
 * Maps raw pattern coordinates from a horizontal strip of pages onto a grid of printed tiles, then
 * to fractions of the whole printout.
 */
public class TiledPatternCoordinateConverter {

    private int startPage;
    private int numPagesAcross;

    private int dotsPerPageHoriz;
    private int dotsPerPageVert;
    private double patternMinX;
    private double patternMinY;
    private int pagesOwned;
    private double numDotsBetweenStartOfPages;

    // these are the *total* number of dots across/down that the application is
    // dealing with
    // i.e. if the application created a 2048x2048 canvas, these will be 2048
    // and 2048
    private double numTotalDotsAcross;
    private double numTotalDotsDown;

    public TiledPatternCoordinateConverter(int appStartPage, int numPagesHoriz, int dppHoriz, int dppVert,
            double leftMostX, double topMostY, int pgsOwned, double numDotsAcross, double numDotsDown,
            double numDotsBetweenPages) {
        startPage = appStartPage;
        numPagesAcross = numPagesHoriz;
        dotsPerPageHoriz = dppHoriz;
        dotsPerPageVert = dppVert;
        patternMinX = leftMostX;
        patternMinY = topMostY;
        pagesOwned = pgsOwned;
        numTotalDotsAcross = numDotsAcross;
        numTotalDotsDown = numDotsDown;
        numDotsBetweenStartOfPages = numDotsBetweenPages;
    }

    private int getPageNumber(PenSample sample) {
        // Truncation toward zero means a sample left of patternMinX by less than one span still
        // gives page 0, e.g. x = patternMinX - 500 gives 0.
        return (int) ((sample.x - (patternMinX)) / numDotsBetweenStartOfPages);
    }

    private Point2D getPointInDotsRelativeToOrigin(int page, double xRelativeToPage, double yRelativeToPage) {
        int currentPage = page - startPage;
        // Pages are laid out row by row: with startPage 0 and 4 across, page 6 is row 1, column 2.
        int pageRow = currentPage / numPagesAcross; // integer division result
                                                    // truncated
        int pageColumn = currentPage % numPagesAcross; // remainder after
                                                       // divising
        // out the next lowest number evenly divisible by numPagesAcross from
        // page

        // convert pageRow and pageColumn to dots
        double totalDotsX = pageColumn * dotsPerPageHoriz + xRelativeToPage;
        double totalDotsY = pageRow * dotsPerPageVert + yRelativeToPage;
        return new Point2D.Double(totalDotsX, totalDotsY);
    }

    private Point2D getPointInDotsRelativeToOrigin(PenSample s) {
        int pageNumber = getPageNumber(s);
        // Subtracting the page's start leaves x within one span, e.g. x = patternMinX + 2700 with
        // span 1330 gives page 2 and x 40.
        double xRelativeToPage = s.x - patternMinX - pageNumber * numDotsBetweenStartOfPages;
        // y is not reduced per page, since the pages sit side by side in the pattern and share one
        // y origin.
        double yRelativeToPage = s.y - patternMinY;
        return getPointInDotsRelativeToOrigin(pageNumber, xRelativeToPage, yRelativeToPage);
    }

    private Point2D getPointRelativeToPage(PenSample s) {
        int pageNumber = getPageNumber(s);
        double xRelativeToPage = s.x - patternMinX - pageNumber * numDotsBetweenStartOfPages;
        double yRelativeToPage = s.y - patternMinY;
        return new Point2D.Double(xRelativeToPage, yRelativeToPage);
    }

    // given a page number and X and Y coordinates relative to that page,
    // return the position as a fraction of the whole printout
    private Point2D getPointRelativeToPrint(int pageNumber, double xRelativeToPage, double yRelativeToPage) {
        int currentPage = pageNumber - startPage;
        int pageRow = currentPage / numPagesAcross; // integer division result
                                                    // truncated
        int pageColumn = currentPage % numPagesAcross; // remainder after
                                                       // divising
        // out the next lowest number evenly divisible by numPagesAcross from
        // page

        // convert pageRow and pageColumn to dots
        double totalDotsX = pageColumn * dotsPerPageHoriz + xRelativeToPage;
        double totalDotsY = pageRow * dotsPerPageVert + yRelativeToPage;

        // return dots, relative to printout
        double relativeX = totalDotsX / numTotalDotsAcross;
        double relativeY = totalDotsY / numTotalDotsDown;

        return new Point2D.Double(relativeX, relativeY);
    }

    // given a pen sample in pattern coordinates,
    // return its position as a fraction of the whole printout
    public Point2D getPointRelativeToPrint(PenSample s) {
        int pageNumber = getPageNumber(s);
        double xRelativeToPage = s.x - patternMinX - pageNumber * numDotsBetweenStartOfPages;
        double yRelativeToPage = s.y - patternMinY;
        return getPointRelativeToPrint(pageNumber, xRelativeToPage, yRelativeToPage);
    }

}
