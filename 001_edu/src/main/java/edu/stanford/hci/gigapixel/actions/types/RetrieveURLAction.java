package edu.stanford.hci.gigapixel.actions.types;

import java.net.URL;

/**
 * Asks a remote display to open a URL. It travels as one line of text, "RetrieveURL <url>".
 */
public class RetrieveURLAction {

  private final URL url;

  public RetrieveURLAction(URL url) {
    this.url = url;
  }

  public String toString() {
    return "RetrieveURL " + url;
  }
}
