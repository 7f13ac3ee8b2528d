package edu.stanford.hci.lib.ui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.UIManager;

public class WindowUtils {

  public static void setNativeLookAndFeel() {
    setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
  }

  public static void setJavaLookAndFeel() {
    setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
  }

  private static void setLookAndFeel(String className) {
    try {
      UIManager.setLookAndFeel(className);
    } catch (Exception e) {
      System.err.println("Could not set the look and feel " + className + ": " + e);
    }
  }

  /**
   * Where to put a window so that it sits at a numeric-keypad position on the screen: 7 8 9 along
   * the top, 4 5 6 across the middle, 1 2 3 along the bottom.
   */
  public static Point getWindowOrigin(Window window, int position) {
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    int freeX = Math.max(0, screen.width - window.getWidth());
    int freeY = Math.max(0, screen.height - window.getHeight());
    int column = (position - 1) % 3; // 0 left, 1 centre, 2 right
    int row = 2 - (position - 1) / 3; // 0 top, 1 middle, 2 bottom
    return new Point(freeX * column / 2, freeY * row / 2);
  }
}
