package edu.stanford.hci.lib.file;

import java.io.File;
import java.util.Collection;

/**
 * An interface watchers can implement that will be notified during a file
 * system change.
 * 
 */
public interface FileSystemChangeListener {

  /**
   * Called on the monitor thread once per watched directory each pass, and may receive an empty
   * collection.
   */
  public void handleNewOrModifiedFiles(Collection<File> newFiles);

}
