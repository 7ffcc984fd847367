/*
 * Resolves class names to source or class-file URLs and parses those files into Jot models,
 * caching each step: name to URL (one map per type), URL to JotFile, and URL to JotClass. getUrl
 * searches the project source path, then the source filename recorded in a compiled class, then
 * the project class path, then the design-time class path. getFile picks ClsFile or SrcFile by
 * extension, and getClass asks that file for the named class. The manager owns one JBClassLoader;
 * releaseAll replaces it and clears every cache, while release drops the entries of a single file.
 */
package com.borland.jbuilder.node;

import com.borland.jbuilder.designer.DesignerPropertyGroup;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotFile;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.jot.cls.ClsFile;
import com.borland.jbuilder.jot.src.SrcFile;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class JBClassManager {

  /**
   * Extra roots searched in order after the project class path. They are read once, in the
   * constructor.
   */
  private Url[] designTimeClassPath;

  private JBClassLoader loader;
  private HashMap sourceUrlCache;
  private HashMap classUrlCache = new HashMap();
  private HashMap fileCache;
  private HashMap classCache;
  private JBProject project;

  public static final int UNKNOWN_TYPE = 0;
  public static final int SOURCE_TYPE = 1;
  public static final int CLASS_TYPE = 2;

  public static final String SOURCE_EXT = "java";
  public static final String CLASS_EXT = "class";

  static final String CLS_MGR_DETAIL_NAME = "ClsMgrDetail";
  static final String CLS_MGR_LOAD_NAME = "ClsMgrLoad";
  static final String CLS_MGR_NAME = "ClsMgr";

  public JBProject getProject() {
    return project;
  }

  public Url getUrl(String classname, int preferType) {

    // A name can map to both a .java and a .class file, so source and class lookups are cached
    // separately. Any type other than SOURCE_TYPE uses the class cache.
    HashMap urlMap = (preferType == SOURCE_TYPE) ? sourceUrlCache : classUrlCache;
    Url url = (Url) urlMap.get(classname);

    if (url != null) return url;

    // Example: "a.b.C" becomes "a/b/C".
    String path = classname.replace('.', '/');

    if (preferType == SOURCE_TYPE) {
      url = project.findSourcePathUrl(path + extFromType(preferType));

      // If it's not a .java, maybe it is derived from a .class

      if (url == null) {
        Url classUrl = project.findClassPathUrl(path + extFromType(CLASS_TYPE));
        if (classUrl != null) {
          // Parses the compiled class and looks for the source filename it records, inside the
          // same package directory. Example: path "a/b/C" with recorded "C.java" is looked up as
          // "a/b/C.java". This also fills classCache for the class-file URL.
          JotClass jotClass = getClass(classUrl, classname);
          if (jotClass != null) {
            JotFile file = jotClass.getFile();
            if (file instanceof ClsFile) {
              String sourcePath = ((ClsFile) file).getSourceFilename();
              if (sourcePath != null) {
                int index = path.lastIndexOf('/');
                url = project.findSourcePathUrl(index >= 0 ? path.substring(0, index + 1) + sourcePath : sourcePath);
              }
            }
          }
        }
      }
    }

    // For SOURCE_TYPE this searches the class path for a ".java" file. For CLASS_TYPE it is the
    // main search, for the ".class" file.
    if (url == null) {
      // Not found yet: look for a file of the requested type in the class path

      path = path + extFromType(preferType);

      // look in the Project class path
      url = project.findClassPathUrl(path);

      if (url == null) {
        // The first design-time root where the relative file exists wins.
        for (int loop = 0; loop < designTimeClassPath.length; loop++) {
          Url guess = designTimeClassPath[loop].getRelativeUrl(path);
          if (VFS.exists(guess)) {
            url = guess;
            break;
          }
        }
      }
    }

    // Only hits are cached, so a name that is not found is searched again on every call.
    if (url != null) urlMap.put(classname, url);

    return url;
  }

  public JotFile getFile(Url url) {
    JotFile file = (JotFile) fileCache.get(url);
    if (file != null) return file;

    try {
      // The extension is matched case-insensitively. Any other extension falls through to return
      // null, and nothing is cached.
      int type = typeFromExt(url.getFileExtension());
      if (type == JBClassManager.CLASS_TYPE) {

        InputStream ins = VFS.getInputStream(url);
        file = new ClsFile(project.getJotPackages(), url, ins);
        ins.close();

        fileCache.put(url, file);
        return file;
      } else if (type == JBClassManager.SOURCE_TYPE) {

        // Source models are built from the project's node for the URL, which is cast to
        // JavaFileNode.
        JavaFileNode node = (JavaFileNode) project.getNode(url);
        file = new SrcFile(project.getJotPackages(), node);
        fileCache.put(url, file);
        return file;
      }
    } catch (IOException ex) {
      // Read failures are printed, and the method then returns null.
      ex.printStackTrace(System.err);
    }

    return null;
  }

  public JotClass getClass(Url url, String classname) {
    // The class cache is keyed by URL only, so a cached class is returned only when its name matches.
    JotClass clazz = (JotClass) classCache.get(url);
    if (clazz != null && classname.equals(clazz.getName())) return clazz;
    clazz = null;

    JotFile file = getFile(url);
    if (file != null) {
      clazz = file.getClass(classname);
    }

    // Only found classes are stored. A later class from the same URL replaces the earlier one, so
    // each URL holds at most one class.
    if (clazz != null) {
      classCache.put(url, clazz);
    }

    return clazz;
  }

  public void releaseAll() {
    sourceUrlCache.clear();
    classUrlCache.clear();
    classCache.clear();
    fileCache.clear();
    // The new loader starts with no tracked files and a latestModified of zero. Because the
    // security manager flag is already set, it is not installed again.
    loader = new JBClassLoader(this);
  }

  public void release(JotFile file) {

    // Any file that is not a JotSourceFile is treated as a class file.
    int type =  (file instanceof JotSourceFile) ? SOURCE_TYPE : CLASS_TYPE;

    HashMap urlMap = (type == SOURCE_TYPE) ? sourceUrlCache : classUrlCache;

    Url url = file.getUrl();

    // The name-to-URL entry is removed only when classCache held a class for this URL; otherwise
    // the name keeps mapping to the URL.
    JotClass clazz = (JotClass) classCache.get(url);
    if (clazz != null) {
      classCache.remove(url);
      urlMap.remove(clazz.getName());
    }

    fileCache.remove(url);
  }

  public JotSourceFile getClassSourceFile(String classname) {
    Url url = getUrl(classname, SOURCE_TYPE);
    if (url == null) return null;

    // The URL found for SOURCE_TYPE is handed to getFile, which builds a SrcFile for a ".java"
    // extension.
    return (JotSourceFile) getFile(url);
  }

  public JotFile getClassFile(String classname) {
    Url url = getUrl(classname, CLASS_TYPE);
    if (url == null) return null;

    return getFile(url);
  }

  public JotClassSource getClassSource(String classname) {
    Url url = getUrl(classname, SOURCE_TYPE);
    if (url == null) return null;

    return (JotClassSource) getClass(url, classname);
  }

  /**
   * The name is ignored; the manager has one current loader.
   */
  public JBClassLoader getLoader(String classname) throws ClassNotFoundException {
    return loader;
  }

  public Class loadClass(String name) throws ClassNotFoundException {
    // Passing false means static initializers are not run at lookup time.
    return Class.forName(name, false, loader);
  }

  public JotClass getClass(String classname) {
    Url url = getUrl(classname, CLASS_TYPE);
    if (url == null) return null;

    return getClass(url, classname);
  }

  /**
   * Example: "CLASS" gives CLASS_TYPE, and "txt" gives UNKNOWN_TYPE.
   */
  public static final int typeFromExt(String ext) {
    if (ext.equalsIgnoreCase(CLASS_EXT)) return CLASS_TYPE;
    else if (ext.equalsIgnoreCase(SOURCE_EXT)) return SOURCE_TYPE;
    else return UNKNOWN_TYPE;
  }

  public static final String extFromType(int type) {
    // Returns the extension with a leading dot, or "" for an unknown type, so the result can be
    // appended directly to a path.
    if (type == SOURCE_TYPE) return ("." + SOURCE_EXT);
    else if (type == CLASS_TYPE) return ("." + CLASS_EXT);
    else return "";
  }

  /**
   * classUrlCache is created at its declaration; the other caches are created here.
   */
  public JBClassManager(JBProject project) {
    sourceUrlCache = new HashMap();
    fileCache = new HashMap();
    classCache = new HashMap();

    this.project = project;
    this.loader = new JBClassLoader(this);

    // Touch each design-time class path entry so its file object is resolved
    designTimeClassPath = DesignerPropertyGroup.getDesignTimeClassPath();
    for (int loop = 0; loop < designTimeClassPath.length; loop++) {
      designTimeClassPath[loop].getFileObject();
    }
  }
}
