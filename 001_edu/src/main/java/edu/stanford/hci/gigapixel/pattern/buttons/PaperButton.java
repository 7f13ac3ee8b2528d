/*
 * A named axis-aligned rectangle in pattern coordinates that tests whether a pen point lies inside
 * it and describes itself as text.
 */
package edu.stanford.hci.gigapixel.pattern.buttons;

import java.awt.geom.Rectangle2D;

public class PaperButton {

    private Rectangle2D buttonBounds = new Rectangle2D.Double();

    private String name = "Button"; // default

    public PaperButton(double x, double y, double width, double height) {
        buttonBounds.setRect(x, y, width, height);
    }
    public PaperButton(String string, double x, double y, double w, double h) {
        this(x,y,w,h);
        setName(string);
    }

    /**
     * Left and top edges count as inside, right and bottom edges do not, and a zero-width or
     * zero-height button contains nothing.
     */
    public boolean contains(double xPattern, double yPattern) {
        return buttonBounds.contains(xPattern, yPattern);
    }

    public void setName(String n) {
        name = n;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PaperButton(")
                .append(name)
                .append(", ")
                .append(buttonBounds)
                .append(")");
        return sb.toString();
    }
}
