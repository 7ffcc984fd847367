package com.borland.primetime.vfs;

import com.borland.primetime.util.RegularExpression;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Filesystem abstraction for Urls. Also provides types for the Filesystem and Url classes.
 */
public interface Filesystem {
  /**
   * Must return if the specified url represents the same file as the receiver.
   *
   * Both urls belong to this Filesystem.
   */
  boolean fileEquals(Url key, Url anObject);

  /**
   * Must return a hashcode that is the same for all URLs pointing to the same resource.
   */
  int fileHashCode(Url key);

  /**
   * Must return if the url is valid and belongs to the filesystem.
   */
  boolean isValid(Url key);

  /**
   * relationship is one of the RELATIONSHIP constants; null is returned when the urls do not
   * satisfy it.
   */
  String getRelativePath(Url url, Url relativeUrl, int relationship);

  /**
   *  Returns a Url for relativePath resolved against 'parent'.
   */
  Url getRelativeUrl(Url parent, final String relativePath);

  /**
   * Must return an Url representing the same resource but not containing any double dots or any alternative names.
   */
  Url getCanonicalUrl(final Url key);

  /**
   * Must provide a File pointing to the resource represented by the url.
   */
  File getFileObject(final Url key);

  /**
   * Must return the parent Url of the receiver in its filesystem.
   */
  Url getParent(final Url key);

  /**
   * Must return a child URL of the receiver with the name given.
   */
  Url getChild(final Url key, final String child);

  /**
   * Must return the children URLs of the receiver implementing the filters set in parameter.
   */
  Url[] getChildren(final Url key, final RegularExpression filters[], final int relationShip);

  /**
   * Must return the full display name of the resource; NewFilesystem wraps it in angle brackets.
   */
  String getFullName(final Url key);

  /**
   * Must return the last path part; for a root FileFilesystem gives the absolute path instead.
   */
  String getName(final Url key);

  /**
   * Must tell if the receiver can only have children URLs.
   */
  boolean isDirectory(final Url key);

  /**
   * Must delete the resource represented by the URL or throw an IOException.
   */
  void delete(final Url key) throws IOException;

  /**
   * Must tell if the resource represented by the URL exists.
   */
  boolean exists(final Url key);

  /**
   * Must set the timestamp associated with the resource represented by the URL to newTime.
   * If successful, returns true, false if not.
   */
  boolean setLastModified(final Url key, final long newTime);

  /**
   * Must return the timestamp associated with the resource represented by the URL.
   */
  long getLastModified(final Url key);

  /**
   * Must returns true if the receiver should be readonly in the editor window.
   */
  boolean isReadOnly(final Url key);

  /**
   * Must return a stream to write the Url contents.
   */
  OutputStream getOutputStream(final Url key) throws IOException;

  /**
   * Must return a stream to write the Url contents, making a backup first if makeBackup is true.
   */
  OutputStream getOutputStream(final Url key, boolean makeBackup) throws IOException;


  /**
   * Must return a stream to read the Url contents.
   */
  InputStream getInputStream(final Url key) throws IOException;

  /**
   * Provide the protocol for this filesystem. It is lowercase.
   * @return The protocol this filesystem is for.
   */
  String getProtocol();
  /**
   * Relationship values for getRelativePath, 0 to 2.
   */
  final static int RELATIONSHIP_ANY = 0;
  final static int RELATIONSHIP_CHILD = 1;
  final static int RELATIONSHIP_CHILD_OR_ABSOLUTE = 2;

  /**
   * Type values for getChildren. Implementations compare them with ==, not as bit flags.
   */
  final static int TYPE_BOTH = 3;
  final static int TYPE_FILE = 2;
  final static int TYPE_DIRECTORY = 1;
}
