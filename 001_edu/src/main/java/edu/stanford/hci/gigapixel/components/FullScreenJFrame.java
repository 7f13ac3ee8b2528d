package edu.stanford.hci.gigapixel.components;

import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;

/**
 * An undecorated frame that fills the default screen as its full-screen window.
 */
public class FullScreenJFrame extends JFrame {

  private static final long serialVersionUID = 1L;

  public FullScreenJFrame() {
    setUndecorated(true);
    GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().setFullScreenWindow(this);
  }
}
