/*
 * On loadData, adds three components in order: an action component, a 4800×4800 pattern component
 * at (1200, 1200), and, if the directory holds any photo, an image component for the first one.
 */
package edu.stanford.hci.gigapixel.document.types;

import edu.stanford.hci.gigapixel.content.ContentType;
import edu.stanford.hci.gigapixel.document.Document;
import edu.stanford.hci.gigapixel.document.contentcomponents.ActionContentComponent;
import edu.stanford.hci.gigapixel.document.contentcomponents.ImageContentComponent;
import edu.stanford.hci.gigapixel.document.contentcomponents.PatternContentComponent;
import edu.stanford.hci.lib.SystemUtils;

import java.awt.Rectangle;
import java.io.File;

public class PatternDocumentHierarchical extends Document {

	public PatternDocumentHierarchical(File path) {
		super(path);
	}

	public void loadData() {
	  // Create the action content component (top layer)
      Rectangle aBounds = new Rectangle(1200, 1200, 1200, 1200);
      ActionContentComponent actionComponent = new ActionContentComponent(aBounds);
      add(actionComponent);
      // Create the pattern content component (middle layer)
      Rectangle pBounds = new Rectangle(1200, 1200, 4800, 4800);
      // Constructing this component also registers its snippet with the ContentManager.
      PatternContentComponent patternComponent = new PatternContentComponent(pBounds, 6, 9, 4, 4, 0);
      add(patternComponent);
      // Create an image (bottom layer)
      File[] files = SystemUtils.listFiles(documentPath, ContentType.PHOTOS.getExtensions());
      // Only the first listed photo is used, with 0×0 bounds and no image handlers; with no photos
      // this layer is left out.
      if (files.length > 0) {
        Rectangle imgBounds = new Rectangle(0, 0, 0, 0);
        ImageContentComponent imgComponent = new ImageContentComponent(imgBounds, files[0], null, null);
        add(imgComponent);
      }
	}
	
}
