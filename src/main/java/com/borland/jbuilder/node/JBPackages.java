/*
 * Implements JotPackages for one project. It delegates URL, file and class lookup to a
 * JBClassManager and adds the resolution of short type names used in a source file to their
 * packages. getPackage tries single-type imports, java.lang, the file's own package, then
 * on-demand imports, caching answers per file and name; getClass combines this with primitive,
 * array, compiled and source lookup. The class also lists packages and files under the project
 * paths, writes edited source back through the project buffer or to a disk file in the project
 * encoding, and swaps out stale class loaders. Here type 1 means compiled classes, 2 means source
 * and 0 means either, which is the reverse of JBClassManager's SOURCE_TYPE and CLASS_TYPE values.
 */
package com.borland.jbuilder.node;

import com.borland.jbuilder.build.CompilerEncodings;
import com.borland.jbuilder.build.JavaBuildPropertyGroup;
import com.borland.jbuilder.jot.JotArrayClass;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotCodeGen;
import com.borland.jbuilder.jot.JotFile;
import com.borland.jbuilder.jot.JotImport;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotPrimitiveClass;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.src.SrcFile;
import com.borland.jbuilder.paths.PathSet;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.util.JavaOutputStreamWriter;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class JBPackages implements JotPackages {
  private JBProject project;
  private JBClassManager classManager;
  /**
   * Maps "fileName@shortName" to the resolved package name.
   */
  private HashMap packageByClassCache = new HashMap();

  private static final String JOT_PKG_MGR_NAME = "JotPkgMgr";
  public static final String JAVA_LANG_PACKAGE = "java.lang";

  public String getPackage(com.borland.jbuilder.jot.JotSourceFile file, String shortName, int typePrefer) {

    String pkgName = null;

    // A name containing a dot is taken as already qualified; its package part is returned without
    // caching.
    if (shortName.indexOf('.') >= 0) {
      return JotNames.getPackageFromFullClassName(shortName);
    }

    // Cut off array indicator

    int arrayOffset = shortName.indexOf("[]");

    if (arrayOffset >= 0) {
      // Example: "String[]" becomes "String".
      shortName = shortName.substring(0, arrayOffset);
    }

    // Primitive types have no package.
    if (JotPrimitiveClass.forName(shortName) != null) {
      return null;
    }

    String lookFor = file.getName() + '@' + shortName;

    if ((pkgName = (String) packageByClassCache.get(lookFor)) != null) {
      // A cached empty string is reported as no package (null).
      return pkgName.length() == 0 ? null : pkgName;
    }

    // check imports for package
    JotImport[] imports = file.getImports();

    for (int index = 0; index < imports.length; index++) {

      String test = imports[index].getName();

      // On-demand imports are skipped in this first pass, so single-type imports win over
      // java.lang, the file's own package and on-demand imports.
      if (test.endsWith("*")) continue;

      String className = JotNames.getShortClassName(test);
      pkgName = JotNames.getPackageFromFullClassName(test);

      // Matching is by short name only; nothing checks that the class exists.
      if (className.equals(shortName)) {
        packageByClassCache.put(lookFor, pkgName);
        return pkgName;
      }
    }

    // Find it in java.lang?

    if (getUrl(JotNames.getClassName(JAVA_LANG_PACKAGE, shortName), typePrefer) != null) {
      // java.lang counts only when a URL of the preferred type exists for the class.
      packageByClassCache.put(lookFor, JAVA_LANG_PACKAGE);
      return JAVA_LANG_PACKAGE;
    }

    // Find it in the package?

    String fromPackage = file.getPackage();

    // A file with no package skips this step.
    if (fromPackage != null && getUrl(JotNames.getClassName(fromPackage, shortName), typePrefer) != null) {
      packageByClassCache.put(lookFor, fromPackage);
      return fromPackage;
    }

    String className;

    // Find it in a package import?

    for (int index = 0; index < imports.length; index++) {

      String test = imports[index].getName();

      if (!test.endsWith("*")) continue;

       className = JotNames.getShortClassName(test);
       pkgName = JotNames.getPackageFromFullClassName(test);

       // On-demand imports are tried in import order, and the first one that yields a URL wins.
       if (getUrl(JotNames.getClassName(pkgName, shortName), typePrefer) != null) {
         packageByClassCache.put(lookFor, pkgName);
         return pkgName;
       }
    }

    // Unresolved names are not cached, so the whole search repeats on the next call.
    return null;
  }

  public Iterator getPackages(int type) {
    return getPackagesArray(type).iterator();
  }

  public ArrayList getPackagesArray(int type) {

    Set packageSet = new HashSet();

    PathSet paths = project.getPaths();

    // Type 2 scans the source path, type 1 the class path, and type 0 both.
    if (type == 2 || type == 0)
      collectPackages(packageSet, paths.getFullSourcePath(), "");

    if (((type == 1 || type == 0)))
      collectPackages(packageSet, paths.getFullClassPath(), "");

    ArrayList packageArray = new ArrayList();

    Iterator iter = packageSet.iterator();
    while (iter.hasNext()) {
      packageArray.add((String) iter.next());
    }

    // The set merges packages found under both kinds of root; the list is then sorted by name.
    Collections.sort(packageArray);

    return packageArray;
  }

  /**
   * Each entry returned under startPath becomes a package, and the recursion descends into it.
   * Example: root entry "a" containing "b" yields "a" and "a.b".
   */
  private void collectPackages(Set packageSet, Url[] rootUrls, String startPath) {

    // get directories in startPath

    Iterator iter = project.getPackageContent(rootUrls, startPath, 1).iterator();

    while (iter.hasNext()) {
      String nextPath = null;
      Url url = (Url) iter.next();
      // An empty startPath means a root, so the entry's name is used alone.
      if (startPath == "") nextPath = url.getName();
      else nextPath = startPath + '/' + url.getName();

      String pkgPath = nextPath.replace('/', '.');
      packageSet.add(pkgPath);

      collectPackages(packageSet, rootUrls, nextPath);
    }
  }

  public Iterator getFiles(String startPackage, int type) {
    return getFilesArray(startPackage, type).iterator();
  }

  public ArrayList getFilesArray(String startPackage, int type) {
    ArrayList array = new ArrayList();

    PathSet paths = project.getPaths();

    if ((type == 2) || (type == 0)) {
      Iterator sourceIter = project.getPackageContent(paths.getFullSourcePath(), startPackage, 2).iterator();

      while (sourceIter.hasNext()) {
        Url url = (Url) sourceIter.next();

        if (url.getFileExtension().equalsIgnoreCase(JBClassManager.SOURCE_EXT)) {
          // getFile returns null on a read failure, and that null is added to the list.
          array.add(classManager.getFile(url));
        }
      }
    }

    if ((type == 1) || (type == 0)) {
      Iterator classIter = project.getPackageContent(paths.getFullClassPath(), startPackage, 2).iterator();

      while (classIter.hasNext()) {
        Url url = (Url) classIter.next();

        if (url.getFileExtension().equalsIgnoreCase(JBClassManager.CLASS_EXT)) {
          array.add(classManager.getFile(url));
        }
      }
    }

    return array;
  }

  /**
   * Only the package cache is cleared; the class manager and its loader are kept.
   */
  public void shutdown() {
    packageByClassCache.clear();
  }

  public void releaseAll() {
    if (classManager != null) classManager.releaseAll();
    if (packageByClassCache != null) packageByClassCache.clear();
    // The old manager is cleared first, then replaced by a new one with empty caches and a fresh
    // loader.
    classManager = new JBClassManager(project);
  }

  public void release(JotFile file) {

    if (classManager == null) return;

    classManager.release(file);

    // if this file is a source file, release its dictionary information
    // from all pkg
    // else, do nothing

    ArrayList removeList = new ArrayList();

    if (file instanceof JotSourceFile) {

      // Keys written by getPackage for this file start with its name and '@'. They are collected
      // first and removed afterwards, so the key set is not changed while it is being iterated.
      String matchKey = file.getName() + '@';
      Iterator keyIterator = packageByClassCache.keySet().iterator();

      while (keyIterator.hasNext()) {
        String nextKey = (String) keyIterator.next();
        if (nextKey.startsWith(matchKey)) {
          removeList.add(nextKey);
        }
      }
    }

    for (int loop  = 0; loop < removeList.size(); loop++) {
      packageByClassCache.remove((String) removeList.get(loop));
    }
  }

  public boolean checkReread(JotSourceFile file) {
    if (file == null) return true;

    // Any difference in timestamp, older or newer, triggers a re-read. A null file is also
    // reported as needing one.
    if (VFS.getLastModified(file.getUrl()) != file.getTimestamp()) {
      // The cast assumes the file is a SrcFile.
      SrcFile rewriteFile = (SrcFile) file;
      rewriteFile.reRead();
      return true;
    }

    return false;
  }

  public void commitAs(com.borland.jbuilder.jot.JotSourceFile file, String filename) {
    commitTo(file, filename);
  }

  public void commitTo(com.borland.jbuilder.jot.JotSourceFile file, String filename) {

    String rawData = ((SrcFile) file).out();
    // Uses the project encoding, like commit.
    byte[] bytes;
    try {
      // If the project encoding is unsupported, the platform default encoding is used.
      bytes = rawData.getBytes(CompilerEncodings.propertyToConverterName(project.getEncoding()));
    } catch (UnsupportedEncodingException ex) {
      bytes = rawData.getBytes();
    }

    try {
      // Writes straight to the given local path rather than to the project buffer; commitAs
      // behaves identically.
      OutputStream ous = VFS.getOutputStream(new Url(new File(filename)));
      ous.write(bytes);
      ous.close();
    } catch (IOException ex) {
      System.err.println("JotPackageManager.commitTo: " + ex);
      ex.printStackTrace();
    }
  }

  public void commit(com.borland.jbuilder.jot.JotSourceFile file) {
    try {
      long t1 = System.currentTimeMillis();

      // Read-only files are skipped without notice.
      if (file.isReadOnly()) return;

      String buf = file.out();
      long t2 = System.currentTimeMillis();

      Url url = file.getUrl();
      FileNode node = project.getNode(url);
      // The text goes into the project node's buffer, not directly to disk.
      OutputStream out = node.getBuffer().getOutputStream();
      JavaOutputStreamWriter w = null;
      String javaEnc = CompilerEncodings.propertyToConverterName(project.getEncoding());
      try {
        w = new JavaOutputStreamWriter(out, javaEnc);
      } catch (UnsupportedEncodingException ex) {
        w = new JavaOutputStreamWriter(out);
      }
      w.write(buf);
      w.close();
      // Stores the node's timestamp on the file; checkReread later compares this value with the
      // URL's modification time.
      file.setTimestamp(node.getTimestamp());
	  } catch (Exception e) {
      // Any exception is logged and swallowed, so callers are not told about a failed commit.
      System.err.println("JotPackageManager.commit: " + e);
      e.printStackTrace();
    }
  }

  public String getSourceVersion() {
    return JavaBuildPropertyGroup.SOURCE_VERSION.getValue(project);
  }

  public String getEncoding() {
    return JavaBuildPropertyGroup.ENCODING.getValue(project);
  }

  public JBClassLoader getLoader(String classname) throws ClassNotFoundException {
    return classManager.getLoader(classname);
  }

  public Class loadClass(String name) throws ClassNotFoundException {
    // Primitive names resolve to their Class objects before the class loader is consulted.
    Class clazz = JotNames.primitiveClassForName(name);
    if (clazz != null) return clazz;

    return classManager.loadClass(name);
  }

  public JotClass getClass(com.borland.jbuilder.jot.JotSourceFile file, String shortName, int typePrefer) {
    String packageName = getPackage(file, shortName, typePrefer);
    // The short part of shortName is joined with the package that getPackage resolved.
    String fullName = JotNames.getClassName(packageName, JotNames.getShortClassName(shortName));
    return getClass(fullName, typePrefer);
  }

  public JotClass getClass(String classname, int type) {

    // Type 2 looks only at source.
    if (type == 2) {
      return classManager.getClassSource(classname);
    }

    JotClass clazz = JotPrimitiveClass.forName(classname);

    if (clazz != null) return clazz;

    clazz = JotArrayClass.forName(classname, this, type);

    if (clazz != null) return clazz;

    clazz = classManager.getClass(classname);

    if (clazz != null) return clazz;

    // Type 0 falls back to the source model when no compiled class is found.
    if (type == 0) {
      long t1 = System.currentTimeMillis();
      return classManager.getClassSource(classname);
    }

    return null;
  }

  public Url getUrl(String classname, int typePrefer) {

    Url sUrl = null;
    Url cUrl = null;

    // Types 1 and 0 look up the class file first. Type 2 looks up source, and type 0 does so only
    // when no class file was found; a source URL is returned in preference whenever one was found.
    // Example: type 0 with a ".class" present returns it without searching source.
    if ((typePrefer == 1) || ((typePrefer == 0))) {
      sUrl = classManager.getUrl(classname, JBClassManager.CLASS_TYPE);
    }

    if ((typePrefer == 2) || (
      ((sUrl == null) && (typePrefer == 0)))) {
      cUrl = classManager.getUrl(classname, JBClassManager.SOURCE_TYPE);
    }

    return (cUrl != null) ? cUrl : sUrl;
  }


  public JotSourceFile getSourceFile(Url url) {
    return (JotSourceFile) getFile(url);
  }

  public JotFile getFile(Url url) {
    return classManager.getFile(url);
  }

  public JBClassLoader checkClassLoader(JotClass getClass) {

    try {
      JBClassLoader loader = classManager.getLoader(null);
      // When the loader is outdated, every manager cache is released and the new loader is
      // returned; otherwise the current loader is returned.
      return loader.isOutdated(getClass) ? clearClassLoader() : classManager.getLoader(null);
    } catch (ClassNotFoundException ex) {
      // getLoader declares ClassNotFoundException; if it is thrown, null is returned.
      return null;
    }
  }

  public JBClassLoader clearClassLoader() {
    // Clears all of the manager's caches and replaces its loader.
    classManager.releaseAll();
    try {
      return classManager.getLoader(null);
    } catch (ClassNotFoundException ex) {
      return null;
    }
  }

  public JBClassLoader checkClassLoader() {
    return checkClassLoader(null);
  }

  public JBPackages(JBProject project) {
    this.project = project;
    classManager = new JBClassManager(project);

    // Initializes JotCodeGen properties for this project when the packages object is created.
    JotCodeGen.initProperties(project);
  }
}
