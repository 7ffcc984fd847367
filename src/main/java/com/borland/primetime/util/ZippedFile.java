/*
 * Presents one path inside a ZIP archive as a read-only Storage. Reads and metadata go through the
 * archive's index: the matching entry is looked up on first use and then kept, and every write or
 * create call throws.
 */
package com.borland.primetime.util;

import com.borland.compiler.interfaces.Storage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A Storage implementation that presents a view of a zipped file.
 */
public class ZippedFile implements Storage {
  ZipDir zipDir; // the archive holding this file
  String path; // the archive-relative reference to this file
  ZipIndexEntry entry; // the ZipIndex entry for this file
  /**
   * Starts equal to path; it is used to build the displayed paths and for equality.
   */
  String name;

  public void close() {
  }

  /**
   * Creation and writing are refused because the archive is read-only through this view.
   */
  public Storage createDir(String childName) throws IOException {
    throw new IOException(ResourceStrings.getString(6));
  }

  public Storage create(String childName) throws IOException {
    throw new IOException(ResourceStrings.getString(6));
  }

  public Storage openDir(String childRelativePath) {
    return open(childRelativePath);
  }

  /**
   * An empty path is the archive root, so children get no leading separator.
   */
  public Storage open(String childRelativePath) {
    if (path.length() == 0)
      return new ZippedFile(zipDir, childRelativePath);
    return new ZippedFile(zipDir, path + File.separatorChar + childRelativePath);
  }

  public String[] list() throws IOException {
    if (!isDirectory())
      throw new IOException(ResourceStrings.getString(17));
    // Lists only files; the index filters subdirectories out of getFilenames.
    return listDirectory(zipDir, path);
  }

  static String[] listDirectory(ZipDir zipDir, String path) {
    return zipDir.index.getFilenames(path);
  }

  public void write(byte[] buffer, int off, int count) throws IOException {
    throw new IOException(ResourceStrings.getString(6));
  }

  /**
   * Read uses the entry information and reads an uncompressed file from
   * the zip archive of zipDir.
   */
  public int read(byte[] buffer) throws IOException {
    // The entry is resolved once and reused by later reads, isDirectory and modDate.
    if (entry == null) {
      entry = zipDir.index.getZipIndexEntry(path);
      if (entry == null)
        throw new FileNotFoundException();
    }
    return zipDir.index.read(entry, buffer);
  }

  public byte[] read() throws IOException {
    if (entry == null) {
      entry = zipDir.index.getZipIndexEntry(path);
      if (entry == null)
        throw new FileNotFoundException();
    }
    return zipDir.index.read(entry);
  }

  public boolean isDirectory() {
    if (entry == null) {
      entry = zipDir.index.getZipIndexEntry(path);
      if (entry == null)
        return false;
    }
    return entry.isDirectory();
  }

  public boolean exists() {
    return zipDir.contains(path);
  }

  /**
   * A name with no separator has the archive itself as its parent.
   */
  public String getParent() {
    int slashPos = name.lastIndexOf(File.separatorChar);
    return slashPos < 0 ? zipDir.getPath() : zipDir.getPath() + File.separatorChar + name.substring(0, slashPos);
  }

  public String getCanonicalPath() {
    return zipDir.getCanonicalPath() + File.separatorChar + name;
  }

  public String getPath() {
    return zipDir.getPath() + File.separatorChar + name;
  }

  public String getName() {
    int slashPos = name.lastIndexOf(File.separatorChar);
    return slashPos < 0 ? name : name.substring(slashPos + 1);
  }

  public long modDate() {
    if (entry == null) {
      entry = zipDir.index.getZipIndexEntry(path);
      if (entry == null)
        return 0;
    }
    // Returns the packed value from the entry, not the decoded time that getLastModified gives; a
    // missing entry yields 0.
    return zipDir.index.getRawLastModified(entry);
  }

  public String toString() {
    return getCanonicalPath();
  }

  /**
   * Combines the archive and the name in the same way equals compares them.
   */
  public int hashCode() {
    return zipDir.hashCode() + (name.hashCode() << 10);
  }

  public boolean equals(Object b) {
    return b instanceof ZippedFile && zipDir.equals(((ZippedFile)b).zipDir) && name.equals(((ZippedFile)b).name);
  }

  public ZippedFile(ZipDir zipDir, String name) {
    this.zipDir = zipDir;
    this.name = name;
    path = name;
  }

}
