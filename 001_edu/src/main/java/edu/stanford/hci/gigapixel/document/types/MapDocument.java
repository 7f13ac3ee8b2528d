/*
 * Loads one fixed-name JPEG from the document directory with JAI and draws it after the superclass
 * rendering, at 1.5 times its pixel size.
 */
package edu.stanford.hci.gigapixel.document.types;

import edu.stanford.hci.gigapixel.document.Document;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.File;

import javax.media.jai.GraphicsJAI;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

public class MapDocument extends Document {

  private PlanarImage img;
  
	public MapDocument(File path) {
		super(path);
	}

	public void loadData() {
    File file = new File(documentPath, "103156264.jpg");
    if (file.exists()) {
      img = JAI.create("fileload", file.getAbsolutePath());
    }
	}
	
  public void render(Graphics2D g2d) {
    super.render(g2d);

    GraphicsJAI gJ = GraphicsJAI.createGraphicsJAI(g2d, this);
    AffineTransform at = AffineTransform.getTranslateInstance(0, 0);
    // A translation of (0, 0) followed by a scale of 1.5, so a 1000-pixel-wide image spans 1500
    // units of user space.
    at.scale(1.5, 1.5);

    gJ.drawRenderedImage(img, at);  
  }
	
}
