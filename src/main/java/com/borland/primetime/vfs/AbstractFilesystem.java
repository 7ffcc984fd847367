package com.borland.primetime.vfs;

import com.borland.primetime.util.RegularExpression;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;

/**
 * This class makes it easier to write a filesystem implementation by taking
 * care of some extra details of a filesystem.  You do not <i>need</i> to extend
 * this class to write a filesystem, but it might be worth while to do so.
 */
public abstract class AbstractFilesystem
  implements Filesystem
{
  /** Gets the protocol type that this filesystem handles. */
  public abstract String getProtocol();

  /**
   *  Gets a stream for reading the specified url.
   *  This function should not return <code>null</code> value.
   *  For urls that represent nonexisting objects the {@link java.io.FileNotFoundException} should be thrown.
   */
  public abstract InputStream getInputStream(Url url) throws IOException;

  /**
   *  Get a stream for writing to the specified url.
   *  This function should not return <code>null</code> value.
   *  If url represents an nonexisting object this function should create new object.
   */
  public abstract OutputStream getOutputStream(final Url url, boolean append) throws IOException;

  /**
   *  Get a stream for writing to the specified url without appending.
   */
  public abstract OutputStream getOutputStream(final Url url) throws IOException;

  /**
   *  Tests whether the specified url is a read-only object.
   *  read-only objects can be read but not deleted or modified.
   */
  public abstract boolean isReadOnly(Url url);

  /**
   * Gets the last modification time of the specified object.
   */
  public abstract long getLastModified(Url url);

  /**
   * Tests whether the specified url exists.
   */
  public abstract boolean exists(Url url);

  /**
   *  Delete call should delete specified object on underlying filesystem.
   *  If operation cannot be performed an IOException should be thrown.
   */
  public abstract void delete(Url url) throws IOException;

  /**
   * Tests whether the specified url is a directory object.
   */
  public abstract boolean isDirectory(Url url);

  /**
   *  Returns child Urls of specified url.
   *  If url doesn't represent directory object (eg.: a normal file)
   *  then this function should return <code>null</code> value.
   *
   *  Filter parameter is a bit more complicated case.
   *  If filter is null or filter's length in 0 no restrictions are applied to files.
   *  If filter is non-null and it's length is greater than 0 then it contains
   *  one or more regular expressions.
   *  Only files whose name matches at least one of regular expressions should
   *  be returned.
   */
  public abstract Url[] getChildren(Url url, RegularExpression[] filter, int fetchType);

  /**
   * Timestamps are not supported by default; false tells the caller the time was left unchanged.
   */
  public boolean setLastModified(Url url, long timeStamp) {
    return false;
  }

  /**
   * Builds a path from parent to child, or returns null when they lie on different filesystems or
   * hosts. Hosts are compared by reference, so equal host strings held in different objects also
   * give null.
   */
  public String getRelativePath(Url parent, Url child, int rule) {
    if (parent.getFilesystem() != child.getFilesystem() || parent.getHost() != child.getHost())
      return null;

    Url origChild = child;
    String buf = "";
    String relative = "";

    // Each pass either strips the child's last name onto the relative path or, once the parent's
    // path is longer, moves the parent up. The loop ends when both point to the same location.
    while (parent != child && (parent == null || !parent.equals(child))) {
      // A null child means the walk from the child reached the root without meeting the parent.
      if (child == null || parent.getFile().length() > child.getFile().length()) {
        // rule 1 gives up, rule 2 falls back to the full path, others walk up with ".."
        if (rule == 1) {
          return null;
        } else if (rule == 2) {
          return origChild.getFile();
        } else {
          parent = parent.getParent();
          // buf is compared by reference to the "" literal; this holds because buf is only ever
          // assigned that literal or a concatenation.
          buf = ((buf == "") ? ".." : ("../" + buf));
        }
      } else {
        // A name that keeps its trailing '/' is joined without adding a second separator.
        String sub = getFileName(child);
        if (relative == "")
          relative = sub;
        else if (sub.endsWith("/"))
          relative = sub + relative;
        else
          relative = sub + "/" + relative;
        child = child.getParent();
      }
    }

    // The child chain ran out before meeting the parent, so the full path is returned instead.
    if (child == null)
      return origChild.getFile();
    if (buf != "")
      relative = buf + '/' + relative;
    // Equal parent and child give ".".
    if (relative == "")
      relative = ".";
    return relative;
  }

  /**
   * A relative string starting with '/' is resolved as absolute on the parent's host, and the
   * parent is ignored.
   */
  public Url getRelativeUrl(Url parent, String relative) {
    Url url = getAbsoluteUrl(parent.getHost(), relative);
    if (url != null)
      return url;

    url = parent;
    // The tokenizer also returns the '/' delimiters, so separators can be told apart from names.
    StringTokenizer tok = new StringTokenizer(relative, "/", true);
    int numRootTokens = 0;

    while (tok.hasMoreTokens()) {
      String t = tok.nextToken();
      if (t.equals("/")) {
        // A '/' seen before any name climbs to the root. Once a name has been read, later
        // separators are skipped.
        while (numRootTokens == 0) {
          Url parentUrl = url.getFilesystem().getParent(url);
          if (parentUrl == null)
            break;
          url = parentUrl;
        }
        continue;
      }
      numRootTokens++;
      // Empty and "." segments leave the location unchanged but still count as names.
      if (t.length() == 0 || t.equals("."))
        continue;
      if (t.equals("..")) {
        // ".." at the root stays at the root instead of failing.
        Url parentUrl = url.getFilesystem().getParent(url);
        if (parentUrl != null)
          url = parentUrl;
        continue;
      }
      url = url.getFilesystem().getChild(url, t);
    }
    return url;
  }

  public String getFullName(Url url) {
    return url.getFile();
  }

  public String getName(Url url) {
    return getFileName(url);
  }

  /**
   * Only paths are compared; the host and the filesystem play no part in equality.
   */
  public boolean fileEquals(Url url1, Url url2) {
    return url1.getFile().equals(url2.getFile());
  }

  public int fileHashCode(Url url) {
    return url.getFile().hashCode();
  }

  public boolean isValid(Url url) {
    return url.getFilesystem() != null && url.getHost() != null && url.getFile() != null;
  }

  public Url getCanonicalUrl(Url url) {
    return url;
  }

  public File getFileObject(Url url) {
    return null;
  }

  /**
   * The search starts before the last character, so a trailing '/' is not taken as the separator.
   * Example: "/a/b/" gives i=2.
   */
  public Url getParent(Url url) {
    String file = url.getFile();
    int i = file.lastIndexOf('/', file.length() - 2);
    if (i == -1) {
      return null;
    }
    // The leading '/' is kept, and a top-level name has the root as parent. Example: "/a/b" gives "/a".
    String parent = file.substring(0, Math.max(i, 1));
    return new Url(this, url.getHost(), parent, null);
  }

  /**
   * Adds a separator only when the path lacks one. Example: "/a" with "b" gives "/a/b".
   */
  public Url getChild(Url url, String name) {
    String file = url.getFile();
    if (!file.endsWith("/"))
      file += "/";
    file += name;
    return new Url(this, url.getHost(), file, null);
  }


  private String getFileName(Url url) {
    String file = url.getFile();
    String buf;
    // The result keeps any trailing '/'. Example: "/a/b/" gives "b/"; a path without '/' is
    // returned whole.
    int i = file.lastIndexOf('/', file.length() - 2);
    if (i == -1)
      buf = file;
    else
      buf = file.substring(i + 1);
    return buf;
  }

  /**
   * Returns null for a path that is not absolute, which tells getRelativeUrl to resolve it step by
   * step.
   */
  protected Url getAbsoluteUrl(String host, String file) {
    return file.startsWith("/")? new Url(this, host, file, null) : null;
  }
}
