/*
 * Module entry whose field builds a FlickrDocument for an empty path. The default constructor
 * passes 2.0, 0 and 0 to a constructor that ignores them, and runModule does nothing.
 */
package edu.stanford.hci.gigapixel.modules.flickr;

import edu.stanford.hci.gigapixel.modules.ModuleEntry;

import java.io.File;

public class FlickrModule extends ModuleEntry {

  private FlickrDocument document = new FlickrDocument(new File(""));

  public FlickrModule() {
    this(2.0, 0, 0);
  }
  
  
  public FlickrModule(double photoHeight, double horizontalPadding,
      double verticalPadding) {

    
  }

  @Override
  public void runModule(String[] args) {
    
  }

}
