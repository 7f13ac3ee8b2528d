/*
 * Stand-in for the JDIC browser (a native web renderer served by no registry): see WebBrowser.
 */
package org.jdesktop.jdic.browser;

public interface WebBrowserListener {
  void downloadStarted(WebBrowserEvent event);
  void downloadCompleted(WebBrowserEvent event);
  void downloadProgress(WebBrowserEvent event);
  void downloadError(WebBrowserEvent event);
  void documentCompleted(WebBrowserEvent event);
  void titleChange(WebBrowserEvent event);
  void statusTextChange(WebBrowserEvent event);
}
