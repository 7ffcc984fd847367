package com.borland.primetime.help;

import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A book of help pages: a zip archive (such as "jb_ui.jar") in the doc folder of the installation.
 * Its topics are entries of the archive, shown through jar: URLs.
 */
public class ZipHelpBook {
  public static final String HELP_FOLDER = "doc";

  /**
   * Every book made is added here and never removed; it is locked on itself.
   */
  private static final ArrayList books = new ArrayList();

  private String fileName;
  private HashSet entries;

  /**
   * Every book made so far.
   */
  public static ZipHelpBook[] getBooks() {
    synchronized (books) {
      // A copy, so callers iterate without holding the lock.
      return (ZipHelpBook[])books.toArray(new ZipHelpBook[books.size()]);
    }
  }

  /**
   * The archive file, or null when the installation folder is unknown.
   */
  public File getFile() {
    // Resolved on each call, so the place follows the current install root.
    Url root = PropertyManager.getInstallRootUrl();
    if (root == null) {
      return null;
    }
    File folder = root.getRelativeUrl(HELP_FOLDER).getFileObject();
    return folder != null ? new File(folder, fileName) : null;
  }

  /**
   * Entry names are read once and kept. A missing archive caches an empty set. A read error
   * returns what was read without caching it, so the next call reads again.
   */
  private synchronized HashSet getEntries() {
    if (entries == null) {
      HashSet names = new HashSet();
      File file = getFile();
      if (file != null && file.isFile()) {
        try {
          ZipFile zip = new ZipFile(file);
          try {
            for (Enumeration e = zip.entries(); e.hasMoreElements(); ) {
              names.add(((ZipEntry)e.nextElement()).getName());
            }
          }
          finally {
            zip.close();
          }
        }
        catch (IOException ex) {
          return names;
        }
      }
      entries = names;
    }
    return entries;
  }

  /**
   * Whether the archive holds the page (an anchor after '#' is ignored).
   */
  public boolean containsPage(String path) {
    return getEntries().contains(stripAnchor(path));
  }

  /**
   * The path of the page in the archive whose file name is the given one, or null.
   */
  public String findPage(String fileName) {
    String name = stripAnchor(fileName);
    for (java.util.Iterator i = getEntries().iterator(); i.hasNext(); ) {
      String entry = (String)i.next();
      // Matches the whole path or its last segment: "a.html" finds "x/a.html" but not "xa.html".
      // When two entries share a file name, which one is found follows the set's undefined order.
      if (entry.equals(name) || entry.endsWith("/" + name)) {
        return entry;
      }
    }
    return null;
  }

  static String stripAnchor(String path) {
    // "a/b.html#top" gives "a/b.html".
    int hash = path.indexOf('#');
    return hash >= 0 ? path.substring(0, hash) : path;
  }

  /**
   * The jar: URL of a page of the book, or null when the archive's place is unknown.
   */
  public String getPageUrlString(String path) {
    File file = getFile();
    if (file == null) {
      return null;
    }
    try {
      // The anchor stays: "x/p.html#s" gives "jar:file:...book.jar!/x/p.html#s".
      return "jar:" + file.toURI().toURL().toExternalForm() + "!/" + path;
    }
    catch (MalformedURLException ex) {
      return null;
    }
  }

  public String toString() {
    return fileName;
  }

  /**
   * Each new book is added to the list every lookup goes through.
   */
  public ZipHelpBook(String fileName) {
    this.fileName = fileName;
    synchronized (books) {
      books.add(this);
    }
  }
}
