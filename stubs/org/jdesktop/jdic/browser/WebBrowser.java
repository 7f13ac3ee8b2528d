/*
 * Stand-in for the JDIC browser, a native web renderer that no registry serves: a plain Swing
 * JEditorPane that loads the URL or HTML it is given and tells the listeners when the page has
 * loaded or could not be.
 */
package org.jdesktop.jdic.browser;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class WebBrowser extends JPanel {
  private static boolean debug;
  private final JEditorPane pane = new JEditorPane();
  private final List<WebBrowserListener> listeners = new ArrayList<WebBrowserListener>();

  public WebBrowser() {
    super(new BorderLayout());
    pane.setEditable(false);
    add(new JScrollPane(pane), BorderLayout.CENTER);
  }

  public static void setDebug(boolean on) {
    debug = on;
  }

  public void addWebBrowserListener(WebBrowserListener l) {
    listeners.add(l);
  }

  public void setURL(URL url) {
    if (debug)
      System.out.println("WebBrowser: loading " + url);
    for (WebBrowserListener l : listeners)
      l.downloadStarted(new WebBrowserEvent(this, url));
    try {
      pane.setPage(url);
      completed(url);
    } catch (IOException e) {
      System.out.println("WebBrowser: " + url + ": " + e);
      for (WebBrowserListener l : listeners)
        l.downloadError(new WebBrowserEvent(this, e.toString()));
    }
  }

  public void setContent(String html) {
    pane.setContentType("text/html");
    pane.setText(html);
    completed(html);
  }

  private void completed(Object page) {
    for (WebBrowserListener l : listeners) {
      l.downloadCompleted(new WebBrowserEvent(this, page));
      l.documentCompleted(new WebBrowserEvent(this, page));
    }
  }
}
