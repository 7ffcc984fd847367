package com.borland.primetime.util;

import java.io.File;
import java.util.Date;

/**
 * An entry of a ZipIndex, describing a file or directory in a ZIP archive.
 *
 * @see ZipIndex
 */
public final class ZipIndexEntry implements Comparable {
  public static final ZipIndexEntry[] EMPTY_ARRAY = new ZipIndexEntry[0];

  String name;
  String directoryPath; // in UTF8
  boolean directory; // true for directory entries synthesized from the paths of files
  int localHeaderOffset;
  int compressedSize;
  int uncompressedSize;
  int rawModified; // DOS date and time

  private long cachedTime; // calculated when getLastModified is called

  public String toString() {
    return directory ? directoryPath + " - " + name + " (directory)" : directoryPath + " - " + name;
  }

  /**
   * Orders by directory first, then name, so all entries of one directory are contiguous;
   * identical String instances skip the path comparison.
   */
  public int compareTo(Object o) {
    ZipIndexEntry ze = (ZipIndexEntry) o;
    String op = ze.directoryPath;
    int x = 0;
    // first compare the paths, if the paths are the same, then compare the filenames
    // by splitting the comparison of paths and filenames, we achieve an easy
    // iteration of all files of a particular path.
    // we have to test for sameness of strings first, because not all Strings
    // participating here are intern()-ed
    // the most common time (a sequence of files in the same directory) being
    // compared, the same String instance is used for the path
    if (directoryPath != op) {
      x = directoryPath.compareTo(op);
      if (x != 0)
        return x;
    }
    return name.compareTo(ze.name);
  }

  /**
   * Returns whether this entry is a directory
   */
  public boolean isDirectory() {
    return directory;
  }

  /**
   * Returns the last modified time of this instance.
   */
  public long getLastModified() {
    // Zero doubles as "not computed", so a time that converts to exactly 0 is recomputed each
    // call.
    if (cachedTime != 0)
      return cachedTime;
    // DOS packing: year since 1980 in bits 25-31, month 1-12, day, hours, minutes, and seconds
    // stored halved (bits 0-4, hence the shift by 1).
    Date d = new Date(((rawModified >> 25) & 0x7f) + 80,
      ((rawModified >> 21) & 0xf) - 1, (rawModified >> 16) & 0x1f,
      (rawModified >> 11) & 0x1f, (rawModified >> 5) & 0x3f,
      (rawModified << 1) & 0x3e);
    return cachedTime = d.getTime();
  }

  public int getRawLastModified() {
    return rawModified;
  }

  public String getName() {
    return name;
  }

  /**
   * Returns the directory name of this entry
   */
  public String getDirectory() {
    return directoryPath;
  }

  /**
   * Construct a new ZipIndexEntry with a specific directory and filename.
   */
  public ZipIndexEntry(String directory, String name) {
    this.directoryPath = directory;
    this.name = name;
  }

  /**
   * Construct an internal ZipIndexEntry with a directory name and filename concatenated together.
   */
  public ZipIndexEntry(String name) {
    int i = name.lastIndexOf(File.separatorChar);
    if (i == -1) {
      directoryPath = "";
      this.name = name;
    } else {
      this.directoryPath = name.substring(0, i).intern();
      this.name = name.substring(i + 1);
    }
  }

}
