/*
 * Keeps a map from rectangles to files, filled through addMapping.
 */
package edu.stanford.hci.gigapixel.modules.flickr.retriever;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.HashMap;

public class SinglePhotoRetriever {

  /**
   * Rectangle2D keys compare by value, so adding an equal rectangle again replaces its file.
   */
  private HashMap<Rectangle2D, File> buttonToFile;

  public SinglePhotoRetriever() {

    this.buttonToFile = new HashMap<Rectangle2D, File>();

  }

  public void addMapping(Rectangle2D button, File fileToRetrieve) {
    this.buttonToFile.put(button, fileToRetrieve);
  }

  public void readFromFile(File f) {

  }

  public void saveToFile(File f) {

  }

}
