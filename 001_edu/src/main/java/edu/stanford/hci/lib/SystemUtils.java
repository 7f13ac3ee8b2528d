package edu.stanford.hci.lib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Timing, file listing, copying and memory helpers.
 */
public class SystemUtils {

  public enum OperatingSystem {
    Mac, Other, Windows
  }

  /** The one stopwatch that tic starts and toc reads. */
  private static long ticTime;

  public static void tic() {
    ticTime = System.currentTimeMillis();
  }

  /** Prints the time since the last tic. */
  public static void toc() {
    tocLocal(ticTime);
  }

  /** Returns the current time in ms since the epoch, for a later tocLocal. */
  public static long ticLocal() {
    return System.currentTimeMillis();
  }

  /** Prints and returns the ms since start. */
  public static long tocLocal(long start) {
    long diff = System.currentTimeMillis() - start;
    System.out.println(diff + " ms");
    return diff;
  }

  /**
   * Lists the files in dir (one level) whose names end with one of the extensions, ignoring case;
   * an extension may be given with or without its dot. Sorted by name; never null.
   */
  public static File[] listFiles(File dir, String[] extensions) {
    List<File> found = new ArrayList<File>();
    for (File f : list(dir)) {
      String name = f.getName().toLowerCase();
      for (String ext : extensions) {
        String e = ext.toLowerCase();
        if (f.isFile() && name.endsWith(e.startsWith(".") ? e : "." + e)) {
          found.add(f);
          break;
        }
      }
    }
    return found.toArray(new File[found.size()]);
  }

  public static File[] listVisibleFiles(File dir) {
    return listVisible(dir, false);
  }

  public static File[] listVisibleDirs(File dir) {
    return listVisible(dir, true);
  }

  /** The visible folders of dir, or its visible files; none if dir is missing. */
  private static File[] listVisible(File dir, boolean dirs) {
    List<File> found = new ArrayList<File>();
    for (File f : list(dir)) {
      if ((dirs ? f.isDirectory() : f.isFile()) && !f.isHidden())
        found.add(f);
    }
    return found.toArray(new File[found.size()]);
  }

  /** The files in dir (one level) modified after time. */
  public static Collection<File> listFilesNewerThan(File dir, long time) {
    List<File> found = new ArrayList<File>();
    for (File f : list(dir)) {
      if (f.isFile() && f.lastModified() > time)
        found.add(f);
    }
    return found;
  }

  /** The entries of dir sorted by name, or none if it is missing. */
  private static File[] list(File dir) {
    File[] files = dir.listFiles();
    if (files == null)
      return new File[0];
    Arrays.sort(files);
    return files;
  }

  /** Copies a file into the folder destDir. */
  public static void copy(File src, File destDir) throws IOException {
    copy(src, new File(destDir, src.getName()), false);
  }

  /**
   * Copies src to the path dest. A folder's contents are copied into dest, and with recursive
   * also its sub-folders.
   */
  public static void copy(File src, File dest, boolean recursive) throws IOException {
    if (src.isDirectory()) {
      dest.mkdirs();
      for (File f : list(src)) {
        if (f.isFile() || recursive)
          copy(f, new File(dest, f.getName()), recursive);
      }
    } else {
      InputStream in = new FileInputStream(src);
      OutputStream out = new FileOutputStream(dest);
      byte[] buf = new byte[8192];
      for (int n = in.read(buf); n > 0; n = in.read(buf))
        out.write(buf, 0, n);
      in.close();
      out.close();
    }
  }

  public static StringBuffer readFileIntoStringBuffer(File file) {
    try {
      return new StringBuffer(new String(Files.readAllBytes(file.toPath()), Charset.forName("UTF-8")));
    } catch (IOException e) {
      e.printStackTrace();
      return new StringBuffer();
    }
  }

  /** Writes s to file unless the file already exists. */
  public static void writeStringToFileOnlyIfNew(String s, File file) {
    if (file.exists())
      return;
    try {
      Files.write(file.toPath(), s.getBytes("UTF-8"));
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static void makeSurePathsExist(File[] paths) {
    for (File path : paths)
      path.mkdirs();
  }

  /** Several collections, so soft references to large images are let go. */
  public static void runAggressiveGC() {
    for (int i = 0; i < 4; i++)
      System.gc();
  }

  public static void printMemoryProfile() {
    Runtime r = Runtime.getRuntime();
    System.out.println("Free: " + r.freeMemory() + " Total: " + r.totalMemory() + " Max: "
        + r.maxMemory() + " Used: " + (r.totalMemory() - r.freeMemory()));
  }

  /** Prints the memory figures and returns the bytes in use. */
  public static long printFreeAndTotalAndUsedMemory() {
    Runtime r = Runtime.getRuntime();
    long used = r.totalMemory() - r.freeMemory();
    System.out.println("Free: " + r.freeMemory() + " Total: " + r.totalMemory() + " Used: " + used);
    return used;
  }

  public static void printArray(Object[] array) {
    System.out.println(Arrays.toString(array));
  }

  public static OperatingSystem getOperatingSystem() {
    String os = System.getProperty("os.name").toLowerCase();
    if (os.startsWith("mac"))
      return OperatingSystem.Mac;
    if (os.startsWith("windows"))
      return OperatingSystem.Windows;
    return OperatingSystem.Other;
  }
}
