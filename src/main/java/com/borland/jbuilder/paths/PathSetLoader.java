/*
 * Reads a library.properties file beside a given Url and turns it into PathSet and JDKPathSet
 * objects. load() parses the ';'-separated library.names and jdk.names lists, reads each name's
 * per-name keys, resolves paths against the install root, and stores the results in two static
 * lists that every loader shares. getJDKs() and getLibraries() hand out shallow copies of those
 * lists, and the private find helpers look names up in them. The lists stay empty until load() has
 * parsed a file.
 */
package com.borland.jbuilder.paths;

import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * class to help with loading library "definitions" (library.properties).
 */
final class PathSetLoader {

  // We need to maintain pools of objects, so some arraylists are useful ...

  private PathSetCollection collection;

  /**
   * Always the library.properties file in the directory given to the constructor.
   */
  private Url propertiesUrl;

  // Lists of jdks and libraries ...

  private static ArrayList jdks = new ArrayList();
  /**
   * These are static, so load() on any loader replaces the lists that every other loader sees;
   * both start empty.
   */
  private static ArrayList libraries = new ArrayList();

  // Keys to "library.properties", just to avoid typos ...

  private static final String jdkHomeKey = "jdk.home.";
  /**
   * Each per-item key is completed by appending the item's name, e.g. "jdk.classpath." + "jdk1"
   * gives "jdk.classpath.jdk1".
   */
  private static final String jdkRequiredKey = "jdk.required.";
  private static final String jdkDocPathKey = "jdk.docpath.";
  private static final String jdkClassPathKey = "jdk.classpath.";
  private static final String jdkSourcePathKey = "jdk.sourcepath.";
  private static final String jdkNamesKey = "jdk.names";

  private static final String libRequiredKey = "library.required.";
  private static final String libDocPathKey = "library.docpath.";
  private static final String libClassPathKey = "library.classpath.";
  private static final String libSourcePathKey = "library.sourcepath.";
  private static final String libNamesKey = "library.names";

  // Here we make sure we always return the same object for the names passed in.

  private synchronized JDKPathSet findJdk(String jdkName) {
    // Looks the name up among the loaded JDKs. An unknown name falls back to the first loaded JDK,
    // or to JDKPathSet.findOrCreateJDK() when none are loaded, so an unknown name still yields a
    // JDK.
    JDKPathSet p = (JDKPathSet) PathSetCollection.findByName(jdkName, jdks);
    if (p == null) {
      if (jdks.size() > 0) {
        p = (JDKPathSet) jdks.get(0);
      }
      else {
        p = JDKPathSet.findOrCreateJDK();
      }
    }
    return p;
  }

  // Here we make sure we always return the same object for the names passed in.

  private synchronized PathSet findLibrary(String libName) {
    PathSet p = PathSetCollection.findByName(libName, libraries);
    if (p == null) {
      // A name not in the loaded list gets a fresh PathSet, which is not stored in libraries.
      p = new PathSet(libName);
    }
    return p;
  }

  // Given a list of names, return the list of objects ... make sure we always match by order.

  private PathSet[] findLibraries(String libNames) {
    ArrayList result = new ArrayList();
    // Results keep the order of the string, and empty segments are skipped, so "A;;B" gives the
    // sets for A and B in that order.
    StringTokenizer st = new StringTokenizer(libNames, ";");
    while (st.hasMoreTokens()) {
      result.add(findLibrary(st.nextToken()));
    }
    return (PathSet[]) result.toArray(new PathSet[result.size()]);
  }

  /**
   * Reverses findLibraries: names are joined with ';' in array order, so [A, B] gives "A;B" and an
   * empty array gives "".
   */
  private String joinNames(PathSet[] list) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < list.length; i++) {
      if (i > 0) {
        sb.append(';');
      }
      sb.append(list[i].getName());
    }
    return sb.toString();
  }

  private String joinNames(ArrayList list) {
    return joinNames((PathSet[]) list.toArray(new PathSet[list.size()]));
  }

  // return true if the properties file could be read ...

  synchronized boolean load() {
    boolean result = false;
    try {
      Properties p = new Properties();
      // If opening or parsing throws, both lists are left as they were and false is returned.
      p.load(VFS.getInputStream(propertiesUrl));
      // result is true as soon as the file has parsed, so a later failure while building entries
      // still returns true, with the lists holding whatever was built before it.
      result = true;

      Url install = PropertyManager.getInstallRootUrl();

      // Load libraries ...

      libraries = new ArrayList();
      {
        // For example, library.names=A;B builds two PathSets whose class paths come from
        // library.classpath.A and library.classpath.B; any missing key defaults to "".
        String libNamesString = p.getProperty(libNamesKey, "");
        StringTokenizer st = new StringTokenizer(libNamesString, ";");
        while (st.hasMoreTokens()) {
          String currentName = st.nextToken();
          PathSet sspl = new PathSet(currentName);
          // Each entry's own Url is its name plus ".library" in the directory that holds
          // library.properties.
          sspl.setUrl(propertiesUrl.getParent().getRelativeUrl(currentName + ".library"));
          sspl.setCollection(collection);
          sspl.setSourcePath(Url.parseRelativePath(install, p.getProperty(libSourcePathKey + currentName, "")));
          sspl.setClassPath(Url.parseRelativePath(install, p.getProperty(libClassPathKey + currentName, "")));
          sspl.setDocPath(Url.parseRelativePath(install, p.getProperty(libDocPathKey + currentName, "")));
          sspl.setRequired(p.getProperty(libRequiredKey + currentName, ""));
          libraries.add(sspl);
        }
      }

      // Load jdks ...

      jdks = new ArrayList();
      {
        String jdkNamesString = p.getProperty(jdkNamesKey, "");
        StringTokenizer st = new StringTokenizer(jdkNamesString, ";");
        while (st.hasMoreTokens()) {
          String currentName = st.nextToken();
          JDKPathSet sspl = new JDKPathSet(currentName);
          sspl.setUrl(propertiesUrl.getParent().getRelativeUrl(currentName + ".library"));
          sspl.setCollection(collection);
          sspl.setSourcePath(Url.parseRelativePath(install, p.getProperty(jdkSourcePathKey + currentName, "")));
          sspl.setClassPath(Url.parseRelativePath(install, p.getProperty(jdkClassPathKey + currentName, "")));
          sspl.setDocPath(Url.parseRelativePath(install, p.getProperty(jdkDocPathKey + currentName, "")));
          // Unlike the other paths, the home path is a single Url resolved with getRelativeUrl
          // against the install root, not parsed as a path list.
          sspl.setHomePath(install.getRelativeUrl(p.getProperty(jdkHomeKey + currentName, "")));
          sspl.setRequired(p.getProperty(jdkRequiredKey + currentName, ""));
          jdks.add(sspl);
        }
      }
    }
    catch (FileNotFoundException fnfe) {
      // a missing properties file is normal
    }
    catch (Exception e) {
      e.printStackTrace(System.err);
    }
    return result;
  }

  // We must return copies of these ...

  public synchronized ArrayList getJDKs() {
    // Shallow copy: callers may reorder or trim the returned list without touching the loader's
    // list, but the PathSet objects are shared.
    return (ArrayList) jdks.clone();
  }

  public synchronized ArrayList getLibraries() {
    return (ArrayList) libraries.clone();
  }

  PathSetLoader(Url url, PathSetCollection collection) {
    // The constructor reads nothing; the lists fill only when load() runs.
    propertiesUrl = url.getRelativeUrl("library.properties");
    this.collection = collection;
  }

}
