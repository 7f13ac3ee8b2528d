/*
 * Stand-in for the GUI builder's runtime class of the same name (served by no registry): SWT
 * colours cached by RGB, shared by the registered widgets and disposed with the last of them.
 */
package com.cloudgarden.resource;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.swt.SWT;

public class SWTResourceManager {
  private static final Map<RGB, Color> colors = new HashMap<RGB, Color>();
  private static final Set<Widget> users = new HashSet<Widget>();

  public static void registerResourceUser(final Widget widget) {
    if (users.add(widget)) {
      widget.addListener(SWT.Dispose, new Listener() {
        public void handleEvent(Event e) {
          users.remove(widget);
          if (users.isEmpty()) {
            for (Color c : colors.values())
              c.dispose();
            colors.clear();
          }
        }
      });
    }
  }

  public static Color getColor(int red, int green, int blue) {
    RGB rgb = new RGB(red, green, blue);
    Color c = colors.get(rgb);
    if (c == null) {
      c = new Color(Display.getDefault(), rgb);
      colors.put(rgb, c);
    }
    return c;
  }
}
