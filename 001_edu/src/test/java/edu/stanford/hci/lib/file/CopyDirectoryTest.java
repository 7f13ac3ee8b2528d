/*
 * Builds a small folder tree inside a JUnit temporary folder and runs CopyDirectory.main with the
 * source and target paths. It then reads the copied files back and checks their contents.
 */
package edu.stanford.hci.lib.file;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CopyDirectoryTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void copiesTheFolderWithItsSubFoldersIntoTheTarget() throws Exception {
    File src = tmp.newFolder("photos");
    new File(src, "sub").mkdir();
    Files.write(new File(src, "a.txt").toPath(), "one".getBytes());
    Files.write(new File(src, "sub/b.txt").toPath(), "two".getBytes());
    File dest = tmp.newFolder("backup");

    // The expected paths below show that the source folder itself lands inside dest, not just its
    // contents. Nested sub-folders come along with it.
    CopyDirectory.main(new String[] { src.getPath(), dest.getPath() });

    assertEquals("one", new String(Files.readAllBytes(new File(dest, "photos/a.txt").toPath())));
    assertEquals("two", new String(Files.readAllBytes(new File(dest, "photos/sub/b.txt").toPath())));
  }
}
