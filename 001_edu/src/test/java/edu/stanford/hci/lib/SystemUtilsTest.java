/*
 * Checks three helpers: file listing by extension, ISO 8601 date parsing and an inclusive range
 * test.
 */
package edu.stanford.hci.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SystemUtilsTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void extensionsMatchIgnoringCaseWithOrWithoutTheDot() throws Exception {
    File dir = tmp.getRoot();
    for (String name : new String[] { "b.jpeg", "a.JPEG", "c.jpg", "notes.txt", "jpeg" })
      new File(dir, name).createNewFile();
    new File(dir, "d.jpeg").mkdir();
    // Matching ignores case and a leading dot and takes regular files only, so the d.jpeg folder
    // and the dotless file jpeg are left out. Results come in name order.
    assertArrayEquals(new File[] { new File(dir, "a.JPEG"), new File(dir, "b.jpeg") },
        SystemUtils.listFiles(dir, new String[] { "JPEG" }));
    assertArrayEquals(new File[] { new File(dir, "c.jpg") },
        SystemUtils.listFiles(dir, new String[] { ".jpg" }));
    // A missing folder gives an empty array, not null.
    assertEquals(0, SystemUtils.listFiles(new File(dir, "missing"), new String[] { "jpg" }).length);
    assertEquals(0, SystemUtils.listVisibleDirs(new File(dir, "missing")).length);
  }

  @Test
  public void aTimeEndingInZIsUtcInAnyZone() throws Exception {
    // A default zone several hours behind UTC makes any ignored offset change the result. Both
    // strings name the same instant, 1059555600000 ms.
    java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/Los_Angeles"));
    assertEquals(1059555600000L, DateUtils.parse8601Date("2003-07-30T09:00:00Z"));
    assertEquals(1059555600000L, DateUtils.parse8601Date("2003-07-30T10:00:00+0100"));
  }

  @Test
  public void isBetweenTakesTheBoundsInEitherOrder() {
    assertTrue(MathUtils.isBetween(5, 1, 10));
    // Bounds are inclusive and may come in either order. 10 lies between 10 and 1, while 11 and
    // 0.5 do not.
    assertTrue(MathUtils.isBetween(5, 10, 1));
    assertTrue(MathUtils.isBetween(10, 10, 1));
    assertFalse(MathUtils.isBetween(11, 10, 1));
    assertFalse(MathUtils.isBetween(0.5, 1, 10));
  }
}
