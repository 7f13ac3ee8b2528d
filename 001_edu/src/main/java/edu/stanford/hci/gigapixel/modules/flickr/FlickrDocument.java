/*
 * Represents a folder of photos as a Document. On construction it collects, through SystemUtils,
 * the visible files under the path that have photo extensions, passing "thumbnails" as the
 * exclusion pattern. The name comes from the superclass field, and loadData does nothing.
 */
package edu.stanford.hci.gigapixel.modules.flickr;

import edu.stanford.hci.gigapixel.content.ContentType;
import edu.stanford.hci.gigapixel.document.Document;
import edu.stanford.hci.lib.SystemUtils;

import java.io.File;
import java.util.List;

public class FlickrDocument extends Document {

  private List<File> photoFiles;
  
  public FlickrDocument(File path) {
    super(path);
    
    photoFiles = SystemUtils.listVisibleFilesRecursivelyExcludingPattern(path, ContentType.PHOTOS.getExtensions(), "thumbnails");

  }

  @Override
  public String getName() {
    
    return this.name;
    
  }

  @Override
  public void loadData() {
    
  }

  @Override
  public String toString() {
    return "Flickr: " + name;
  }
  
  

}
