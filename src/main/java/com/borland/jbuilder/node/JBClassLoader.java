/*
 * Loads class bytes for design-time use: it finds classes through the class manager's class-type
 * URL lookup and resources through the project class path. Each class read from a file URL has its
 * URL recorded, and the newest modification stamp seen so far is kept, so that isOutdated can
 * later compare current stamps against that maximum. The first loader constructed also tries to
 * install a DesignTimeSecurityManager for the whole process.
 */
package com.borland.jbuilder.node;

import com.borland.jbuilder.jot.JotClass;
import com.borland.primetime.util.Streams;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JBClassLoader extends ClassLoader {
  /**
   * Shared by all loaders. It is set before the install attempt, so an install that fails is not
   * retried by later loaders.
   */
  static boolean securityInstalled = false;

  private long latestModified;
  private List fileUrls = new ArrayList();
  private JBClassManager classManager;

  static final String CLASS_LOADER2_NAME = "ClassLoader2";
  static final String CLASS_LOADER_NAME = "ClassLoader";

  /**
   * Called by ClassLoader functions to get a URL for a resource. We override this
   * to look the resource up in the project class path.
   */
  protected URL findResource(String classname ) {
    Url url = classManager.getProject().findClassPathUrl(classname);
    if (url != null) {
      return url.toURL();
    }

    return null;
  }

  /**
   * Called by ClassLoader functions when trying to define a class.
   */
  protected synchronized Class findClass(String className) throws ClassNotFoundException {
    Class clazz = null;
    // The class manager turns the dotted name into a path ending in ".class" and caches the
    // result.
    Url url = classManager.getUrl(className, JBClassManager.CLASS_TYPE);
    if (url != null) {
      InputStream ins = null;

      try {
        ins = VFS.getInputStream(url);
        byte[] byteString = Streams.read(ins);
        ins.close();
        // If reading fails, the IOException is swallowed and clazz stays null, so the method ends
        // by throwing ClassNotFoundException.
        clazz = defineClass(className, byteString, 0, byteString.length);
      } catch (IOException exception) {
        if (ins != null) {
          try { ins.close(); } catch (IOException ex) { /* swallow it */ }
        }
      }

      // This runs even when defineClass was not reached. Example: files with stamps 100 and 250
      // leave latestModified at 250.
      if (url.getProtocol() == "file") {
        synchronized (this) { fileUrls.add(url); }
        long stamp = VFS.getLastModified(url);
        if (stamp > latestModified) {
          latestModified = stamp;
        }
      }
    }

    if (clazz == null) {
      throw new ClassNotFoundException(className);
    }

    return clazz;
  }

  JBClassLoader(JBClassManager classManager) {
    this.classManager = classManager;

    // Install the security manager only once, for the first loader created.

    if (!securityInstalled) {
      securityInstalled = true;
      try { System.setSecurityManager(new DesignTimeSecurityManager()); }
      catch (Throwable t) { } // We don't care if it fails
    }
  }

  /**
   * Returns true when a tracked file is now newer than latestModified. The exception is one newer
   * file whose URL ends with jotClass's name path: it is skipped, and jotClass is then nulled so
   * that any further newer file returns true. With a null jotClass, any newer file returns true.
   */
  public synchronized boolean isOutdated(JotClass jotClass) {
    Iterator iter = fileUrls.iterator();
    while (iter.hasNext()) {
      Url url = (Url) iter.next();
      long stamp = VFS.getLastModified(url);

      if (stamp > latestModified) {
        if (jotClass == null) {
          return true;
        }

        String lookfor = jotClass.getName().replace('.','\\') + ".class";
        if (url.toString().endsWith(lookfor)) {
          jotClass = null;
        } else {
          return true;
        }
      }
    }

    return false;
  }
}
