package com.borland.primetime.vfs;

import com.borland.primetime.util.RegularExpression;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Url representing a file before it was saved to disk.
 */
public class NewFilesystem extends AbstractFilesystem implements Filesystem {

  /**
   * Single shared instance; the constructor is private.
   */
  public static final NewFilesystem FILESYSTEM = new NewFilesystem();
  public static final String PROTOCOL = "new";

  private NewFilesystem() {

  }

  /**
   * Provides the full name enclosed in angle brackets.
   * @param url the URL to get the full name for.
   * @return The full name in angle brackets.
   */
  public String getFullName(final Url url) {
    // Angle brackets mark a name as belonging to an unsaved resource.
    return "<" + super.getFullName(url) + '>';
  }

  /**
   * Provides the last part of the path enclosed in angle brackets.
   * @param url the URL to get the last part of the path for.
   * @return The last part of the path in angle brackets.
   */
  public String getName(final Url url) {
    return "<" + super.getName(url) + '>';
  }

  /**
   * Returns no children.
   * @return an empty array.
   */
  public Url[] getChildren(final Url url, final RegularExpression[] matchNames, final int type) {
    return Url.EMPTY_ARRAY;
  }

  /**
   * Tells if an url represents a directory.
   * @param url the url to check for.
   * @return always false.
   */
  public boolean isDirectory(final Url url) {
    // An unsaved resource is never a directory, so it has no children.
    return false;
  }

  /**
   * Does nothing, as nothing exists on disk yet.
   * @param url the url to delete.
   */
  public void delete(final Url url) {}

  /**
   * Tells if the file represented by this URL exists.
   * @param url the url to check for.
   * @return always false.
   */
  public boolean exists(final Url url) {
    // Nothing exists on disk until the resource is saved elsewhere.
    return false;
  }

  /**
   * Provides the canonical form of a URL, which is the url itself.
   */
  public Url getCanonicalUrl(final Url url) {
    return url;
  }

  /**
   * Provides the modification date.
   * @param url the url to use.
   * @return always Long.MIN_VALUE.
   */
  public long getLastModified(final Url url) {
    // Long.MIN_VALUE is the same "no timestamp" value FileFilesystem gives for missing files.
    return Long.MIN_VALUE;
  }

  /**
   * Tells if the filesystem granted read only access to the resource represented by the URL.
   * @param url the url to check for.
   * @return always false.
   */
  public boolean isReadOnly(final Url url) {
    return false;
  }

  /**
   * Writing is not supported.
   * @param url the url to write to.
   * @throws IOException always.
   */
  public OutputStream getOutputStream(final Url url) throws IOException {
    // Content cannot be written through this filesystem.
    throw new IOException();
  }

  /**
   * Writing is not supported.
   * @param url the url to write to.
   * @param makeBackup ignored.
   * @throws IOException always.
   */
  public OutputStream getOutputStream(final Url url, final boolean makeBackup) throws IOException {
    throw new IOException();
  }

  /**
   * Reading is not supported.
   * @param url the url to read from.
   * @throws FileNotFoundException always.
   */
  public InputStream getInputStream(final Url url) throws FileNotFoundException {
    // FileNotFoundException is an IOException, so callers catching IOException handle it.
    throw new FileNotFoundException();
  }

  /**
   * Provides the protocol for this filesystem. It is all in lowercase.
   * @return The protocol this filesystem handles.
   */
  public String getProtocol() {
    // Static field reached through the instance; this is the same value as PROTOCOL.
    return FILESYSTEM.PROTOCOL;
  }

  /**
   * Registers this filesystem with Url.
   */
  public static void initOpenTool(final byte arg1, final byte arg2) {
    // Unlike FileFilesystem, registration here has no condition.
    Url.registerFilesystem(FILESYSTEM);
  }

}
