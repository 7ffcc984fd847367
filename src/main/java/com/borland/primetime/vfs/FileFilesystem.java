package com.borland.primetime.vfs;

import com.borland.primetime.editor.EditorPropertyGroup;
import com.borland.primetime.info.InfoStore;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.util.RegularExpression;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A java.io.File-based Filesystem implementation.
 */
public class FileFilesystem extends AbstractFilesystem implements Filesystem {

  public static final FileFilesystem FILESYSTEM = new FileFilesystem();
  public static final String PROTOCOL = "file";

  private FileFilesystem() {
  }

  /**
   * Gets the relative path from startUrl to endUrl.
   * @param startUrl the relative URL to start the path at.
   * @param endUrl the relative URL to end the path at.
   * @param relationship the relationship between startPath and endPath. Must be one of RELATIONSHIP_ANY,
   * RELATIONSHIP_CHILD or RELATIONSHIP_CHILD_OR_ABSOLUTE. Returns null if relationship is not satisfied.
   * @return the relative path between startUrl and endUrl (startUrl is inclusive).
   */
  public String getRelativePath(final Url startUrl, final Url endUrl, final int relationship) {
    // a zip url is handled as a plain file path without its leading character
    Url end = endUrl;
    // A zip url's path starts with '[', which is dropped here so the end can be compared as a
    // plain file path against startUrl.
    if (end.getFilesystem() instanceof ZipFilesystem) {
      end = new Url(this, end.getHost(), end.getFile().substring(1), end.getAnchor());
    }
    String supResult = super.getRelativePath(startUrl, end, relationship);
    if (supResult == null) {
      return null;
    }
    // A relative result that enters an archive (contains ']') gets a leading '[', so
    // getRelativeUrl will try it as a zip path first.
    if ((supResult.indexOf(']') != -1) && (supResult.charAt(0) != '[')) {
      supResult = '[' + supResult;
    }
    return supResult;
  }

  /**
   * Tells if url is valid wrt this filesystem.
   * @param url the Url to verify.
   * @return true if this filesystem handles this url, false if not.
   */
  public boolean isValid(final Url url) {
    // Urls with any host are not handled by this filesystem, only host-less paths.
    return (url.getHost().length() == 0) && super.isValid(url);
  }

  /**
   * Gets the subUrl absolute to the baseUrl.
   * @param baseUrl the base relative URL.
   * @param subUrl the sub URL relative to the baseUrl.
   * @return the URL of the subUrl relative to baseUrl.
   */
  public Url getRelativeUrl(final Url baseUrl, final String subUrl) {
    // A leading '[' marks an archive path. It is first resolved as an absolute zip url; if that
    // gives null, the '[' is dropped and the rest is resolved relative to baseUrl.
    if ((subUrl.length() >= 1) && (subUrl.charAt(0) == '[')) {
      final Url result = ZipFilesystem.FILESYSTEM.getAbsoluteUrl("", subUrl);
      if (result != null) {
        return result;
      }
      return super.getRelativeUrl(baseUrl, subUrl.substring(1));
    }
    return super.getRelativeUrl(baseUrl, subUrl);
  }

  /**
   * Provides the file object for an Url.
   * @param url the url to return the i/o object for. File objects must always be absolute.
   * @return the i/o object for url.
   */
  public File getFileObject(final Url url) {
    // The File is cached on the Url, so the conversion runs once per Url instance.
    File file = (File)url.getFilesystemObject();
    if (file == null) {
      // The appended separator turns an empty path into the root and "C:" into "C:\". java.io.File
      // drops the trailing separator for any other path, so "a/b" still maps to "a\b".
      file = new File(url.getFile().replace('/', File.separatorChar) + File.separatorChar).getAbsoluteFile();
      url.setFilesystemObject(file);
    }
    return file;
  }

  /**
   * Provides the last part of the path.
   * @param url the URL to get the last part of the path for.
   * @return The last part of the path.
   */
  public String getName(final Url url) {
    final File file = getFileObject(url);
    if (file != null) {
      final String name = file.getName();
      // A root has an empty File name, so its absolute path (e.g. "C:\" or "/") is used as the
      // name.
      return (name.length() == 0) ? file.getAbsolutePath() : name;
    }
    else {
      return file.getName();
    }
  }

  /**
   * Compares two urls to determine if they represent the same file. Same file urls are considered equal no
   * matter what their anchors are.
   * @param a the first Url.
   * @param b the second Url.
   * @return true if the two Url represent the same file. They may have different anchors.
   */
  public boolean fileEquals(final Url a, final Url b) {
    final File fileA = getFileObject(a);
    // The second url is only converted when the first gives a File.
    if (fileA == null) {
      return false;
    }
    final File fileB = getFileObject(b);
    return fileA.equals(fileB);
  }

  /**
   * Provides a hash code that is the same for all equivalent instances of Url.
   */
  public int fileHashCode(final Url url) {
    // Urls that fileEquals treats as equal give the same File, so their hash codes agree.
    return getFileObject(url).hashCode();
  }

  /**
   * Provides an absolute Url from a String containing the path. If the path is relative null is returned.
   * If the path is defined but does not correspond to a valid object something is returned anyway.
   * @param host the host to place into the Url.
   * @param path the path for the Url.
   * @return the valid Url representing path or null if path represents a relative path.
   */
  public Url getAbsoluteUrl(final String host, String path) {
    // special case a plain drive on Windows
    if ((path.length() == 2) && (path.charAt(1) == ':')) {
      // A bare "C:" is drive-relative and not absolute, so it becomes "C:\", the drive root.
      path += File.separator;
    }
    final File f = new File(path);
    // The stored path always uses '/' separators; relative paths give null rather than a Url.
    return f.isAbsolute() ? new Url(this, host, f.getAbsolutePath().replace(File.separatorChar, '/'), null)
        : null;
  }

  /**
   * Returns the parent of this URL. null if none.
   * @param url the url to find the parent of.
   * @return an url for the parent, or null if there is no parent.
   */
  public Url getParent(final Url url) {
    final String parent = new File(url.getFile().replace('/', File.separatorChar)).getParent();

    // The root has no parent.
    if (parent == null) {
      return null;
    }
    return new Url(this, url.getHost(), parent.replace(File.separatorChar, '/'), null);
  }

  /**
   * Returns a child url of this url. This goes into zip files.
   * @param url the url to find the child of.
   * @param name the name of the child. Child url must always be relative.
   * @return the child url.
   */
  public Url getChild(final Url url, final String name) {
    final String path = url.getFile();
    // A separator is added only when the path lacks a trailing one: "/lib" + "x" gives "/lib/x",
    // "/" + "x" gives "/x".
    final String fullPath = path
        + (path.endsWith("/") ? name : '/' + name);

    // A name ending in ']' is an archive, so the child moves to the zip filesystem: "/lib" +
    // "a.jar]" gives "[/lib/a.jar]/".
    if (name.endsWith("]")) {
      return new Url(ZipFilesystem.FILESYSTEM, url.getHost(), '[' + fullPath + '/', null);
    }
    else {
      return new Url(this, url.getHost(), fullPath, null);
    }
  }

  /**
   * Returns the children Urls of this Url.
   * @param url the url to return the children of.
   * @param matchNames filter for file names. If null match names are ignored.
   * @param type the type of children to return, directory, urls or both.
   * @return the children Urls of url, or an empty array if url cannot be listed.
   */
  public Url[] getChildren(final Url url, final RegularExpression matchNames[], final int type) {
    final File directory = getFileObject(url);
    final String[] names = directory.list();
    // list() gives null when the url is not a listable directory, which becomes an empty result.
    if (names == null) {
      return Url.EMPTY_ARRAY;
    }

    final List urls = new ArrayList();
    if (matchNames == null) {
      for (int i = 0; i < names.length; i++) {
        final String name = names[i];
        // Without filters, TYPE_FILE keeps non-directories and TYPE_DIRECTORY keeps directories.
        // Children built here always get an empty host.
        if (type == Filesystem.TYPE_BOTH
            || new File(directory, name).isDirectory() == (type == Filesystem.TYPE_DIRECTORY)) {
          urls.add(new Url(FILESYSTEM, "", url.getFile() + '/' + name, null));
        }
      }
    }
    else {
      final int len = matchNames.length;
      for (int i = 0; i < names.length; i++) {
        final File file = new File(directory, names[i]);

        // Filters apply only to file names; directories are kept whatever their name.
        if (file.isDirectory()) {
          if (type == Filesystem.TYPE_BOTH || type == Filesystem.TYPE_DIRECTORY) {
            urls.add(new Url(file));
          }
        }
        else {
          final String name = file.getName();
          if (type == Filesystem.TYPE_BOTH || type == Filesystem.TYPE_FILE) {
            for (int j = 0; j < len; j++) {
              // The first matching expression adds the file and stops, so a file is never added
              // twice. An empty filter array adds no files.
              if (matchNames[j].exactMatch(name)) {
                urls.add(new Url(file));
                break;
              }
            }
          }
        }
      }
    }
    return (Url[])urls.toArray(new Url[urls.size()]);
  }

  /**
   * Tells if an url represents a directory.
   * @param url the url to check for.
   * @return true if the url represents a directory, false if it represents a file.
   */
  public boolean isDirectory(final Url url) {
    return getFileObject(url).isDirectory();
  }

  /**
   * Removes the resource represented by this URL.
   * @param url the url to delete.
   * @throws IOException if the file cannot be deleted.
   */
  public void delete(final Url url) throws IOException {
    final File file = getFileObject(url);
    // A missing file counts as already deleted and raises nothing.
    if (file.exists()) {
      // Read-only files fail before any delete is tried.
      if (!file.canWrite()) {
        throw new IOException();
      }
      if (!file.delete()) {
        throw new IOException();
      }
    }
  }

  /**
   * Tells if the file represented by this URL exists.
   * @param url the url to check for.
   * @return true if it exists, false if not.
   */
  public boolean exists(final Url url) {
    return getFileObject(url).exists();
  }

  /**
   * Provides the canonical form of a URL, with relative backsteps resolved.
   * If the canonical path cannot be determined, url is returned unchanged.
   */
  public Url getCanonicalUrl(Url url) {
    try {
      // Backslashes are turned into '/' so the canonical path matches the Url separator form.
      url = new Url(url.getProtocol(), url.getHost(), getFileObject(url).getCanonicalPath().replace('\\', '/'),
          url.getAnchor());
    } catch (final Exception ex) {
      // ignore silently
    }
    // On any failure the original url is returned.
    return url;
  }

  /**
   * Sets the modification date.
   * @param url the url to use.
   * @param time the modification data to use and set.
   * @return true if the modification date was changed, false if it cannot be changed.
   */
  public boolean setLastModified(final Url url, final long time) {
    return getFileObject(url).setLastModified(time);
  }

  /**
   * Provides the modification date.
   * @param url the url to use.
   * @return time the modification date of the Url.
   */
  public long getLastModified(final Url url) {
    final long lastModified = getFileObject(url).lastModified();
    // File.lastModified gives 0 for a missing file or an error; this maps it to Long.MIN_VALUE,
    // the value NewFilesystem also reports.
    return (lastModified == 0) ? Long.MIN_VALUE : lastModified;
  }

  /**
   * Tells if the filesystem granted read only access to the resource represented by the URL.
   * @param url the url to check for.
   * @return true if read only access is the default, false if not.
   */
  public boolean isReadOnly(final Url url) {
    final File f = getFileObject(url);
    // A missing file is not read-only, since it can still be created.
    if (f.exists()) {
      return !f.canWrite();
    }
    else {
      return false;
    }
  }

  /**
   * Provides a stream for writing to the resource represented by the URL.
   * @param url the url to write to.
   * @throws IOException if the file cannot be opened for writing.
   * @return a stream to write into.
   */
  public OutputStream getOutputStream(final Url url) throws IOException {
    // Make a file backup of the original before writing text to a new file
    final File file = getFileObject(url);
    if (file.exists()) {
      // The existing file moves aside to the same path plus '~' (e.g. "a.txt" to "a.txt~"), so the
      // stream writes a new file.
      file.renameTo(new File(file.getAbsolutePath() + '~'));
    }
    try {
      return new FileOutputStream(url.getFile());
    }
    catch (final FileNotFoundException ex) {
      // Missing parent directories are created and the open is retried once; a second failure
      // propagates.
      getFileObject(url).getParentFile().mkdirs();
      return new FileOutputStream(url.getFile());
    }
  }

  /**
   * Provides a stream for writing to the resource represented by the URL.
   * @param url the url to write to.
   * @param makeBackup make a backup in the default backup mechanism if true.
   * @throws IOException if the file cannot be opened for writing.
   * @return a stream to write into.
   */
  public OutputStream getOutputStream(final Url url, final boolean makeBackup) throws IOException {
    // Make a file backup of the original before writing text to a new file
    final File file = getFileObject(url);
    // The backup runs only when asked and only for an existing file, at the depth set in the
    // editor backup level.
    if (makeBackup && file.exists()) {
      VCSUtils.makeLocalBackup(url, EditorPropertyGroup.BACKUP_LEVEL.getInteger());
    }
    try {
      return new FileOutputStream(url.getFile());
    }
    catch (final FileNotFoundException ex) {
      // Missing parent directories are created and the open is retried once; a second failure
      // propagates.
      getFileObject(url).getParentFile().mkdirs();
      return new FileOutputStream(url.getFile());
    }
  }

  /**
   * Provides a stream for reading from the resource represented by the URL.
   * @param url the url to read from.
   * @throws IOException if the file cannot be opened for reading.
   * @return a stream to read from.
   */
  public InputStream getInputStream(final Url url) throws IOException {
    // The stream opens url.getFile() directly, not the cached File object.
    return new FileInputStream(url.getFile());
  }

  /**
   * Provides the protocol for this filesystem. It is all in lowercase.
   * @return The protocol this filesystem handles.
   */
  public String getProtocol() {
    return PROTOCOL;
  }

  /**
   * Registers this filesystem with Url when the info store check succeeds.
   */
  public static void initOpenTool(final byte arg1, final byte arg2) {
    final InfoStore store = new InfoStore();
    // Autoboxing yields Boolean.TRUE or Boolean.FALSE, so the identity test below follows the
    // equals result.
    final Object result = store.equals(Boolean.TRUE);
    if (result == Boolean.TRUE) {
      Url.registerFilesystem(FILESYSTEM);
    }
  }

}
