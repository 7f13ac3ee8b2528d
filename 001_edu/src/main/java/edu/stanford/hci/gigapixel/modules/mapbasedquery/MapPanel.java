/*
 * Draws the map image with one dot per photo and lets the user drag out a rectangle to select
 * photos. All query state lives in the parent frame: dots, highlighted UIDs, press and release
 * points, and counts. Mouse press, drag and release write the rectangle corners there, release
 * runs the query, and the wheel changes the pen query size. paintComponent reads that state back
 * on each repaint and colors each dot by whether it is highlighted, inside the rectangle or
 * neither. The last pen mark, set by setLastPenMark, is drawn as a square linked to the
 * highlighted dots.
 */
package edu.stanford.hci.gigapixel.modules.mapbasedquery;

import com.sun.media.jai.widget.DisplayJAI;

import edu.stanford.hci.lib.MathUtils;
import edu.stanford.hci.lib.graphics.GraphicsUtils;
import edu.stanford.hci.lib.graphics.cache.ImageCache;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.media.jai.PlanarImage;

public class MapPanel extends DisplayJAI {

  private static final Font FONT = new Font("Verdana", Font.BOLD, 24);
  private static final Color PEN_COLOR = new Color(100, 255, 80, 200);
  private static final int PEN_W_HALF = 4;
  private static final int PEN_WIDTH = 9;
  private static final Color PHOTO_COLOR = new Color(255, 220, 20, 210);
  private static final Color PHOTO_HIGHLIGHTED_COLOR = new Color(55, 55, 255, 200);
  private static final Color PHOTO_HIGHLIGHTED_LINE_COLOR = new Color(55, 55, 255, 100);
  private static final Color PHOTO_SELECTED_COLOR = new Color(255, 55, 55, 200);
  private static final double RAD = 6;
  private static final Color SELECT_COLOR = new Color(255, 255, 255, 100);
  private static final Stroke STROKE_1 = new BasicStroke(1);
  private static final Stroke STROKE_3 = new BasicStroke(3);
  /**
   * Holds the pen position as fractions of the printed map. It stays null until the first pen
   * mark, and while it is null no square or lines are drawn.
   */
  private Point2D lastPenMark;

  /**
   * Pixel size of the current map image, set by setMap and used to scale lastPenMark onto the
   * image; both are 0 before setMap runs.
   */
  private int mapHeight, mapWidth;

  private MouseListener mapMouseListener;
  private MouseMotionListener mapMouseMotionListener;

  private PhotoDisplayFrame parent;

  public MapPanel(PhotoDisplayFrame p) {
    this.parent = p;
    setBackground(Color.DARK_GRAY);
    this.addMouseListener(getMouseListener());
    this.addMouseMotionListener(getMouseMotionListener());
    this.addMouseWheelListener(getMouseWheelListener());
  }

  /**
   * Built once and cached, so repeated calls return the same listener.
   */
  private MouseListener getMouseListener() {
    if (mapMouseListener == null) {
      mapMouseListener = new MouseListener() {

        @Override
        public void mouseClicked(MouseEvent e) {
          System.out.println(e.getPoint());

        }

        @Override
        public void mouseEntered(MouseEvent e) {

        }

        @Override
        public void mouseExited(MouseEvent e) {

        }

        @Override
        public void mousePressed(MouseEvent e) {
          parent.setDownPoint(e.getPoint());
        }

        @Override
        public void mouseReleased(MouseEvent e) {
          // The release point closes the rectangle before the query runs, so the query sees the
          // final corners.
          parent.setUpPoint(e.getPoint());
          parent.runRealQuery();

        }

      };
    }
    return mapMouseListener;
  }

  private MouseMotionListener getMouseMotionListener() {
    if (mapMouseMotionListener == null) {
      mapMouseMotionListener = new MouseMotionListener() {

        @Override
        public void mouseDragged(MouseEvent e) {
          // Dragging moves the free corner so the rectangle follows the mouse between press and
          // release.
          parent.setUpPoint(e.getPoint());
        }

        @Override
        public void mouseMoved(MouseEvent e) {

        }

      };
    }
    return mapMouseMotionListener;
  }

  private MouseWheelListener getMouseWheelListener() {
    return new MouseWheelListener() {

      @Override
      public void mouseWheelMoved(MouseWheelEvent e) {
        // Negative rotation (wheel turned away from the user) enlarges the pen query; any other
        // value, including 0, shrinks it.
        if (e.getWheelRotation() < 0) {
          parent.increasePenQuerySize();
        } else {
          parent.decreasePenQuerySize();
        }
      }
    };
  }

  @Override
  public synchronized void paintComponent(Graphics g) {
    super.paintComponent(g);
    Graphics2D g2d = (Graphics2D) g;

    Point downPoint = parent.getDownPoint();
    Point upPoint = parent.getUpPoint();

    double dnx = downPoint.getX();
    double dny = downPoint.getY();
    double upx = upPoint.getX();
    double upy = upPoint.getY();
    g2d.setRenderingHints(GraphicsUtils.getGoodRenderingHints());

    Map<Integer, Point2D.Double> dots = parent.getDots();
    List<Integer> dotsToHighlight = parent.getDotsToHighlight();

    // The map image has already been painted by super, so when there are no dots only the overlay
    // is skipped.
    if (dots == null) {
      return;
    }

    double penX = 0;
    double penY = 0;

    if (lastPenMark != null) {
      g2d.setColor(PEN_COLOR);
      // Scales the fraction to image pixels. The 9-pixel square starts 4 pixels left of and above
      // the point so it is centered: penX 200 fills 196 to 204.
      penX = (lastPenMark.getX() * mapWidth);
      penY = (lastPenMark.getY() * mapHeight);
      g2d.fillRect((int) (penX - PEN_W_HALF), (int) (penY - PEN_W_HALF), PEN_WIDTH, PEN_WIDTH);
    }

    for (Integer uid : dots.keySet()) {
      Point2D.Double dot = dots.get(uid);
      double dotX = dot.getX();
      double dotY = dot.getY();

      // Highlighting takes priority over the selection rectangle. A highlighted dot also gets a
      // line to the pen mark, but only once a mark exists, since penX and penY stay 0 otherwise.
      if (dotsToHighlight.contains(uid)) {

        if (lastPenMark != null) {
          g2d.setColor(PHOTO_HIGHLIGHTED_LINE_COLOR);
          g2d.setStroke(STROKE_3);
          g2d.drawLine((int) dotX, (int) dotY, (int) penX, (int) penY);
          g2d.setStroke(STROKE_1);
        }
        g2d.setColor(PHOTO_HIGHLIGHTED_COLOR);

      } else if (MathUtils.isBetween(dotX, dnx, upx)
          && MathUtils.isBetween(dotY, dny, upy)) {
        g2d.setColor(PHOTO_SELECTED_COLOR);
        // This runs on every repaint, so each selected dot's coordinates are printed again
        // whenever the panel redraws.
        parent.printGPSCoordOfPhoto(uid);
      } else {
        g2d.setColor(PHOTO_COLOR);
      }

      // Draws a circle of diameter 13 centered on the dot, with the .5 rounding the corner. For
      // example, dotX 100.0 gives a left edge of (int) 94.5 = 94, so the circle covers 94 to 106.
      g2d.fillOval((int) (dotX - RAD + .5), (int) (dotY - RAD + .5), (int) (RAD * 2 + 1),
          (int) (RAD * 2 + 1));

    }

    // Using min and abs lets the rectangle be dragged in any direction; with no drag it has zero
    // size.
    g2d.setColor(SELECT_COLOR);
    g2d.fillRect((int) Math.min(dnx, upx), (int) Math.min(dny, upy),
        (int) Math.abs(dnx - upx), (int) Math.abs(dny - upy));

    g2d.setFont(FONT);
    // The preview result count is drawn below the pen query size, both at fixed pixel positions.
    g2d.drawString("" + parent.getPreviewResultCount(), 740, 230);

    g2d.setFont(FONT);
    g2d.drawString("" + parent.getPenQuerySize(), 740, 180);

  }

  public void refreshMap() {
    repaint();
  }

  public void setLastPenMark(Point2D pointRelativeToPrint) {
    lastPenMark = pointRelativeToPrint;
  }

  /**
   * Records the image size before showing the image, so later pen marks scale to this map.
   */
  public void setMap(File mapJPG) {
    PlanarImage img = ImageCache.getInstance().getPlanarImage(mapJPG);
    mapWidth = img.getWidth();
    mapHeight = img.getHeight();
    set(img);
  }
}
