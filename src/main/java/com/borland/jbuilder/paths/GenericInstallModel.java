package com.borland.jbuilder.paths;

import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.util.RegularExpression;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.util.ArrayList;

/**
 * What an installed product (a servlet engine, an application server) looks like: the archives
 * and folders of its class, source and documentation paths, relative to the install directory,
 * the libraries it requires and the classes that must be found on its class path. From an
 * install directory it fills a PathSet, and it finds the install directory among the folders
 * of the IDE's install.
 */
public class GenericInstallModel {
  /**
   * The caller's arrays are kept as given; a null array means that path or check is skipped.
   */
  private String[] requiredClasses;
  private String[] classEntries;
  private String[] sourceEntries;
  private String[] docEntries;
  private String[] libraryEntries;

  public GenericInstallModel() {
    // All arrays null: no path is set and no class is required.
    this(null, null, null, null, null);
  }

  /**
   * Entries are paths relative to the install directory, or absolute paths; libraries are named.
   */
  public GenericInstallModel(String[] requiredClasses, String[] classEntries, String[] sourceEntries,
                             String[] docEntries, String[] libraryEntries) {
    this.requiredClasses = requiredClasses;
    this.classEntries = classEntries;
    this.sourceEntries = sourceEntries;
    this.docEntries = docEntries;
    this.libraryEntries = libraryEntries;
  }

  public String[] getClassEntries() {
    return classEntries;
  }

  public void setClassEntries(String[] classEntries) {
    this.classEntries = classEntries;
  }

  public void setLibraryEntries(String[] libraryEntries) {
    this.libraryEntries = libraryEntries;
  }

  public void setRequiredClasses(String[] requiredClasses) {
    this.requiredClasses = requiredClasses;
  }

  public void setSourceEntries(String[] sourceEntries) {
    this.sourceEntries = sourceEntries;
  }

  public void setDocEntries(String[] docEntries) {
    this.docEntries = docEntries;
  }

  private static boolean isArchive(String name) {
    String lower = name.toLowerCase();
    // Case-insensitive, so "LIB.JAR" counts too.
    return lower.endsWith(".jar") || lower.endsWith(".zip");
  }

  /**
   * The Urls of the entries under the root: an archive as the root of its contents, anything
   * else as the file or folder itself.
   */
  public Url[] createPath(String[] entries, Url root) {
    ArrayList result = new ArrayList();
    if (entries != null) {
      for (int i = 0; i < entries.length; i++) {
        File file = new File(entries[i]);
        // An absolute entry ignores the root; a relative entry without a root is dropped.
        Url url = file.isAbsolute() ? new Url(file) : root != null ? root.getRelativeUrl(entries[i]) : null;
        if (url != null) {
          result.add(isArchive(entries[i]) ? archiveRoot(url) : url);
        }
      }
    }
    return (Url[])result.toArray(new Url[result.size()]);
  }

  // The root of an archive's contents.
  private static Url archiveRoot(Url url) {
    File file = url.getFileObject();
    // Backslashes become '/', so "C:\t\a.jar" gives "[C:/t/a.jar]/"; a Url with no local file is
    // returned unchanged.
    return file != null ? new Url("zip", "[" + file.getPath().replace('\\', '/') + "]/") : url;
  }

  /**
   * Fills the path set from the install directory. Returns what is missing, one message each;
   * none when the directory holds the product.
   */
  public String[] attemptPathSet(PathSet paths, Url root) {
    ArrayList messages = new ArrayList();
    if (classEntries != null) {
      // The class path is set even when entries are missing, so the path set holds the attempt
      // either way.
      paths.setClassPath(createPath(classEntries, root));
      for (int i = 0; i < classEntries.length; i++) {
        // Each entry is resolved alone, so a message names exactly the entry that is absent; a
        // relative entry with no root counts as missing.
        Url[] url = createPath(new String[] {classEntries[i]}, root);
        File file = url.length > 0 ? url[0].getFileObject() : null;
        if (file == null || !file.exists()) {
          messages.add(Strings.format(ResourceMessages.getMessage(26), classEntries[i]));
        }
      }
    }
    if (sourceEntries != null) {
      paths.setSourcePath(createPath(sourceEntries, root));
    }
    if (docEntries != null) {
      paths.setDocPath(createPath(docEntries, root));
    }
    if (libraryEntries != null) {
      paths.setRequired(libraryEntries);
    }
    // The class check runs only when every class entry exists, so a wrong directory gives only the
    // missing-file messages.
    if (messages.isEmpty()) {
      messages.addAll(findMissingClasses(paths));
    }
    return (String[])messages.toArray(new String[messages.size()]);
  }

  /**
   * True when every required class is found on the path set's full class path.
   */
  public boolean checkClassPath(PathSet paths) {
    return findMissingClasses(paths).isEmpty();
  }

  private ArrayList findMissingClasses(PathSet paths) {
    ArrayList messages = new ArrayList();
    if (requiredClasses == null) {
      return messages;
    }
    // The full class path is searched, not only the class entries set above.
    Url[] classPath = paths.getFullClassPath();
    for (int i = 0; i < requiredClasses.length; i++) {
      // For example "javax.servlet.Servlet" becomes "javax/servlet/Servlet.class".
      String resource = requiredClasses[i].replace('.', '/') + ".class";
      boolean found = false;
      // Stops at the first root that holds the class.
      for (int j = 0; j < classPath.length && !found; j++) {
        Url root = classPath[j];
        // An archive on the class path is searched inside, through its archive root.
        if (isArchive(root.getFile())) {
          root = archiveRoot(root);
        }
        found = VFS.exists(root.getRelativeUrl(resource));
      }
      if (!found) {
        messages.add(Strings.format(ResourceMessages.getMessage(16), requiredClasses[i]));
      }
    }
    return messages;
  }

  /**
   * The install directory: the one given when the product is there, else the first folder of the
   * IDE's install whose name matches the pattern (e.g. "jakarta-tomcat-4.0*") and holds it. The
   * path set is filled from the directory found. Without one the given directory is returned.
   */
  public Url verifyInstall(Url rootUrl, String subdirPattern, PathSet paths) {
    // attemptPathSet also fills the path set, so each try overwrites what the last one set.
    if (rootUrl != null && attemptPathSet(paths, rootUrl).length == 0) {
      return rootUrl;
    }
    if (subdirPattern != null) {
      Url installRoot = PropertyManager.getInstallRootUrl();
      // Candidates are tried in the order VFS returns them; the first that holds the product wins.
      Url[] candidates = VFS.getChildren(installRoot, new RegularExpression(subdirPattern), 1);
      for (int i = 0; i < candidates.length; i++) {
        if (attemptPathSet(paths, candidates[i]).length == 0) {
          return candidates[i];
        }
      }
    }
    // With no match, the path set is filled again from the given directory, so it does not keep
    // the last candidate's paths.
    if (rootUrl != null) {
      attemptPathSet(paths, rootUrl);
    }
    return rootUrl;
  }
}
