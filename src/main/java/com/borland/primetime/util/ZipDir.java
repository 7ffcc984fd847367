package com.borland.primetime.util;

import com.borland.compiler.interfaces.Storage;

import java.io.File;
import java.io.IOException;

/**
 * A read-only Storage for the root of a zip or jar archive, read through the archive's shared
 * {@link ZipIndex}. Its entries are {@link ZippedFile}s.
 */
public class ZipDir implements Storage {
  ZipIndex index; // the index of the archive
  File dirFile; // the archive

  public void close() {
  }

  /**
   * The archive is read-only, so every call that would create or write throws.
   */
  public Storage createDir(String childName) throws IOException {
    throw new IOException(ResourceStrings.getString(6));
  }

  public Storage create(String childName) throws IOException {
    throw new IOException(ResourceStrings.getString(6));
  }

  /**
   * "." names the archive root, which is this object. Any other path goes through open and may
   * give null.
   */
  public Storage openDir(String childRelativePath) {
    if (childRelativePath.equals("."))
      return this;
    return open(childRelativePath);
  }

  /**
   * The entry at the archive-relative path, or null when the archive holds none.
   */
  public Storage open(String childRelativePath) {
    ZippedFile entry = new ZippedFile(this, childRelativePath);
    return entry.exists() ? entry : null;
  }

  public String[] list() throws IOException {
    return ZippedFile.listDirectory(this, "");
  }

  public void write(byte[] buffer, int off, int count) throws IOException {
    throw new IOException(ResourceStrings.getString(6));
  }

  /**
   * The root is a directory and has no contents to read.
   */
  public int read(byte[] buffer) throws IOException {
    throw new IOException(ResourceStrings.getString(36));
  }

  public byte[] read() throws IOException {
    throw new IOException(ResourceStrings.getString(36));
  }

  /**
   * The root counts as a directory exactly when the archive exists as a regular file.
   */
  public boolean isDirectory() {
    return dirFile.isFile();
  }

  public boolean exists() {
    return dirFile.exists();
  }

  /**
   * True when the archive holds the entry at the archive-relative path ("" is the root).
   */
  public boolean contains(String path) {
    return index.contains(path);
  }

  public String getParent() {
    return dirFile.getParent();
  }

  /**
   * Falls back to the absolute path when the canonical path cannot be resolved.
   */
  public String getCanonicalPath() {
    try {
      return dirFile.getCanonicalPath();
    }
    catch (IOException e) {
      return dirFile.getAbsolutePath();
    }
  }

  public String getPath() {
    return dirFile.getPath();
  }

  public String getName() {
    return dirFile.getName();
  }

  public long modDate() {
    return dirFile.lastModified();
  }

  public String toString() {
    return getCanonicalPath();
  }

  /**
   * Equality and hash both use the absolute path, so two ZipDirs over the same archive are equal.
   */
  public int hashCode() {
    return dirFile.getAbsolutePath().hashCode();
  }

  public boolean equals(Object o) {
    return o instanceof ZipDir && dirFile.getAbsolutePath().equals(((ZipDir)o).dirFile.getAbsolutePath());
  }

  public ZipDir(File file) {
    dirFile = file;
    index = ZipIndex.getZipIndex(file);
  }
}
