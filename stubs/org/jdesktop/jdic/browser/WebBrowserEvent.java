/*
 * Stand-in for the JDIC browser (a native web renderer served by no registry): see WebBrowser.
 */
package org.jdesktop.jdic.browser;

import java.util.EventObject;

public class WebBrowserEvent extends EventObject {
  private final Object data;

  public WebBrowserEvent(WebBrowser source, Object data) {
    super(source);
    this.data = data;
  }

  public Object getData() {
    return data;
  }
}
