/*
 * Gives a FileMonitor the temporary root recursively, with a *.txt filter that rejects
 * directories. It lets the monitor poll for half a second, then checks which file names the
 * listener collected.
 */
package edu.stanford.hci.lib.file;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileMonitorTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Creates a file and moves its modification time age milliseconds from now. Positive ages put
   * files in the future, which fixes their order in time.
   */
  private File file(String name, long age) throws Exception {
    File f = tmp.newFile(name);
    f.setLastModified(System.currentTimeMillis() + age);
    return f;
  }

  @Test
  public void newFilesOfEveryFolderThatMatchAFilterAreReported() throws Exception {
    tmp.newFolder("a");
    tmp.newFolder("b");
    // whichever folder comes first, the other has a file older than its newest
    file("a/1.txt", 10000);
    file("b/2.txt", 10000);
    file("b/3.txt.txt", 20000);
    file("b/4.jpg", 30000);
    final Set<String> reported = new HashSet<String>();
    FileMonitor monitor = new FileMonitor(50L);
    monitor.addPath(tmp.getRoot(), true);
    monitor.setUsingTimecheck(true);
    monitor.addORFilter(new WildcardFileNameFilter("*.txt", WildcardFileNameFilter.DirectoryPolicy.REJECTALL));
    monitor.addFileSystemChangeListener(new FileSystemChangeListener() {
      public void handleNewOrModifiedFiles(Collection<File> newFiles) {
        for (File f : newFiles)
          reported.add(f.getName());
      }
    });
    monitor.startMonitoring();
    Thread.sleep(500);
    monitor.stopMonitoring();
    // Waits before reading the set, so a callback already under way can finish.
    Thread.sleep(200);
    // The expected set shows that *.txt matches 3.txt.txt while 4.jpg is left out.
    assertEquals(new HashSet<String>(Arrays.asList("1.txt", "2.txt", "3.txt.txt")), reported);
  }
}
