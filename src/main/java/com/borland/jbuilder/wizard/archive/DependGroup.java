package com.borland.jbuilder.wizard.archive;

import com.borland.jbuilder.java.ClassInfo;
import com.borland.primetime.util.Streams;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.ZipIndex;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ZipFilesystem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The DependGroup serves as a group for gathering all of the paths and files
 * that will be included in the archive and also stores methods for writing
 * all the files into a target.
 */
public class DependGroup {
  private HashMap entries;
  private Map libraryNames;
  /**
   * An array of <code>DependPath</code> objects from
   * which <code>addRequiredUrls()</code> will be called.
   */
  public DependPath[] dependPaths = new DependPath[0];
  /**
   * Indicates that when calling <code>DependGroup.add()</code>, no
   * dependency searches should be performed since the URL does not
   * refer to a class.
   */
  public static final int NON_CLASS = -1;
  /**
   * Indicates that when calling <code>DependGroup.add()</code>, no
   * dependency searches should be performed, but the URL does refer to
   * a class.
   */
  public static final int CLASS_NO_DEPEND = 0;
  /**
   * Indicates that when calling <code>DependGroup.add()</code>, dependency
   * searches should be performed because the URL refers to a class.
   */
  public static final int CLASS_SCAN_DEPEND = 1;
  private String classPrefix;

  /**
   * Closes the zip indexes of all depend paths that lie in a zip filesystem.
   *
   */
  public void close() {
    for (int i = 0; i < dependPaths.length; ++i) {
      Url url = dependPaths[i].getUrl();
      if (url.getFilesystem() == ZipFilesystem.FILESYSTEM) {
        File jarFile = url.getFileObject();
        if (jarFile != null) {
          ZipIndex.getZipIndex(jarFile).close();
        }
      }
    }
  }

  /**
   * Opens the zip indexes of all depend paths that lie in a zip filesystem.
   *
   */
  public void open() {
    for (int i = 0; i < dependPaths.length; ++i) {
      Url url = dependPaths[i].getUrl();
      if (url.getFilesystem() == ZipFilesystem.FILESYSTEM) {
        File jarFile = url.getFileObject();
        if (jarFile != null) {
          ZipIndex.getZipIndex(jarFile).open();
        }
      }
    }
  }

  /**
   * Adds a class to the group and proactively looks through the depend paths
   * for dependent classes.
   *
   * @param className the class (dot delimited) to add to the group
   */
  public void addRequiredClass(String className) {
    String name = className.replace('.', '/') + ".class";
    String fullName = classPrefix + name;
    // The key is marked with a null value before the search, so a cycle of class dependencies ends
    // here instead of recursing forever.
    if (entries.containsKey(fullName))
      return;
    entries.put(fullName, null);
    DependPath[] paths = dependPaths;
    // Only the first depend path that holds the class is used; a class that is never found stays
    // as a null entry, which writeFiles skips.
    for (int j = 0; j < paths.length; ++j) {
      Url url = paths[j].getUrl().getRelativeUrl(name);
      if (VFS.exists(url)) {
        paths[j].addUrlAndDependants(this, name, url);
        return;
      }
    }
  }

  /**
   * Adds a url under the specified key, prefixing the key with the
   * class prefix, if appropriate.
   * 
   * @param depType -1 to add the key without the class prefix and without
   * dependency searches; 0 to prevent the proactive addition of dependent
   * classes; 1 to allow the proactive addition of dependent classes
   * @return <code>true</code> if the url was added under the key; <code>false</code>
   * if the key already existed in the group
   */
  public boolean add(String key, Url url, int depType) {
    if (depType != NON_CLASS)
      key = classPrefix + key;
    // A null value counts as free, so a class first marked by addRequiredClass can still get its
    // Url here.
    if (entries.get(key) != null)
      return false;
    entries.put(key, url);
    // Dependencies are scanned only for real .class files and only when there are depend paths to
    // search.
    if (depType == CLASS_SCAN_DEPEND && dependPaths.length > 0 && "class".equals(url.getFileExtension())) {
      try {
        InputStream in = VFS.getInputStream(url);
        String[] depends;
        try {
          byte[] bytes = Streams.read(in);
          depends = new ClassInfo(bytes).getDepends();
        }
        finally {
          in.close();
        }
        for (int i = 0; i < depends.length; ++i)
          addRequiredClass(depends[i]);
      }
      catch (IOException e) {
      }
    }
    return true;
  }

  /**
   * Adds a url under the specified key, prefixing the key with the
   * class prefix, if appropriate.  If the item to be added is a class,
   * its dependencies will be searched for.  To prevent this, either set
   * <code>isClass</code> to <code>false</code>, or use the
   * method that takes an <code>int</code> as its third parameter.
   *
   * @return <code>true</code> if the url was added under the key; <code>false</code>
   * if the key already existed in the group
   * @see add(java.lang.String,com.borland.primetime.vfs.Url,int)
   */
  public boolean add(String key, Url url, boolean isClass) {
    return add(key, url, (isClass ? CLASS_SCAN_DEPEND : CLASS_NO_DEPEND));
  }

  /**
   * Asks each depend path to add all the urls that fall under each of
   * the added depend paths.
   */
  public void addAllRequiredUrls() {
    DependPath[] paths = dependPaths;
    for (int i = 0; i < paths.length; ++i)
      paths[i].addRequiredUrls(this);
  }

  /**
   * Adds the depend path to the list of depend paths, if the path does not
   * already exist in the list.
   *
   * @param dependPath the path to add to the list
   */
  public void addDependPath(DependPath dependPath) {
    // Paths are matched by Url, so a second DependPath with the same Url is ignored even when its
    // type or prefix differs.
    for (int i = 0; i < dependPaths.length; ++i)
      if (dependPaths[i].getUrl().equals(dependPath.getUrl()))
        return;
    DependPath[] paths = new DependPath[dependPaths.length + 1];
    if (dependPaths.length > 0)
      System.arraycopy(dependPaths, 0, paths, 0, dependPaths.length);
    paths[dependPaths.length] = dependPath;
    dependPaths = paths;
  }

  /**
   * Adds a depend path to the depend paths group along with the pathset name,
   * which will be used when reporting a missing library jar.  This method also
   * adds its depend path to the internal libraryNames map if it lies in a zip
   * filesystem.
   *
   * @param dependPath the path to add to the list
   * @param pathsetName the name of the pathset containing the depend path
   */
  public void addDependPath(DependPath dependPath, String pathsetName) {
    addDependPath(dependPath);
    Url url = dependPath.getUrl();
    if (url.getFilesystem() == ZipFilesystem.FILESYSTEM) {
      // The key is rebuilt from the parent and the name, the same form as the Urls stored as
      // entries, so writeFiles can look them up on a failed write.
      Url jarUrl = url.getParent().getRelativeUrl(url.getName());
      // A jar shared by several pathsets gets a combined name for its error message.
      if (libraryNames.containsKey(jarUrl)) {
        libraryNames.put(jarUrl, Strings.format(ArchiveStrings.getString(32), libraryNames.get(url), pathsetName));
      }
      else {
        libraryNames.put(jarUrl, pathsetName);
      }
    }
  }

  /**
   * Writes the entries in this group to the specified target, in alphabetical
   * order of their keys.
   *
   * @param target the target to which the files will be written
   */
  public void writeFiles(ArchiveTarget target) throws IOException {
    ArrayList list = new ArrayList(entries.keySet());
    // Sorting the keys gives a fixed entry order in the archive whatever the order the entries
    // were added.
    Collections.sort(list);
    for (int i = 0; i < list.size(); ++i) {
      String key = (String)list.get(i);
      Object value = entries.get(key);
      // Null entries are placeholders for classes that were never found, and they are not written.
      if (value instanceof Url) {
        try {
          target.writeFile(key, (Url)value);
        }
        catch (FileNotFoundException e) {
          if (libraryNames.containsKey(value))
            throw new LibraryJarNotFoundException(((Url)value).getFile(), (String)libraryNames.get(value));
          else
            throw e;
        }
      }
    }
  }

  /**
   * Returns the entry map of this group.
   *
   * @return the entry map
   */
  protected Map getMap() {
    return entries;
  }

  /**
   * Returns the class prefix for this group.
   *
   * @return the class prefix
   */
  protected String getClassPrefix() {
    return classPrefix;
  }

  /**
   * Constructs a depend group with the specified class prefix, if any.
   */
  public DependGroup(String classPrefix) {
    this.entries = new HashMap();
    this.libraryNames = new HashMap();
    // A trailing slash is added, so the prefix "lib" turns "a/B.class" into "lib/a/B.class".
    if (classPrefix.length() > 0 && !classPrefix.endsWith("/"))
      classPrefix += '/';
    this.classPrefix = classPrefix;
  }

  /**
   * Constructs a depend group with no class prefix.
   */
  public DependGroup() {
    this("");
  }
}
