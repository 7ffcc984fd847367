/*
 * Decides whether a source file's first public class extends javax.servlet.http.HttpServlet,
 * directly or through a subclass, using the project's parsed class model. The static methods
 * recompute on every call. An instance bound to one node caches the answer and recomputes only
 * when the node's buffer timestamp advances.
 */
package com.borland.jbuilder.node;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotFile;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.primetime.node.FileNode;

import java.io.IOException;
import java.lang.reflect.Modifier;

public class ServletHelper {
  private boolean httpServlet = false;
  private FileNode node = null;

  /**
   * Long.MIN_VALUE makes the first real timestamp compare greater, which forces a full check on
   * the first call.
   */
  private long lastModifiedSeen = Long.MIN_VALUE;

  public static String getPublicClassName(FileNode node) {
    // A node whose project is not a JBProject throws ClassCastException here.
    JBProject p = (JBProject) node.getProject();
    String name = null;
    JotPackages jotPackages = p.getJotPackages();
    JotFile jotFile = jotPackages.getFile(node.getUrl());
    JotClass jpc = getPublicClass(jotFile);
    if (jpc != null) {
      name = jpc.getName();
    }
    jotPackages.release(jotFile);

    return name;
  }

  public static JotClass getPublicClass(JotFile jotFile) {
    JotClass[] classes = jotFile.getClasses();

    for (int i = 0; i < classes.length; i++) {
      if (Modifier.isPublic(classes[i].getModifiers())) {
        return classes[i];
      }
    }

    return null;
  }

  public static boolean isHttpServlet(FileNode node) {
    JBProject p = (JBProject) node.getProject();
    JotPackages jotPackages = p.getJotPackages();

    if (!node.getUrl().getFileObject().exists()) {
      return false;
    }

    JotClass httpServletClass = jotPackages.getClass("javax.servlet.http.HttpServlet", 1);

    if (httpServletClass == null) {
      return false;
    }

    JotFile jotFile = jotPackages.getFile(node.getUrl());
    JotClass publicClass = getPublicClass(jotFile);
    jotPackages.release(jotFile);

    if (publicClass == null) {
      return false;
    }

    // The superclass is tested, not the class itself: for a class that extends HttpServlet,
    // superClass is HttpServlet and the check passes.
    JotClass superClass = publicClass.getSuperclass().getJotClass();

    if (superClass == null) {
      return false;
    }

    return httpServletClass.isAssignableFrom(superClass);
  }

  public boolean isHttpServlet() {
    try {
      long modified = node.getBuffer().getLastModified();

      if (modified > lastModifiedSeen) {
        lastModifiedSeen = modified;
        httpServlet = isHttpServlet(node);
      }
    } catch (IOException e) {
      // lastModifiedSeen is not updated on failure, so the next call retries the check.
      httpServlet = false;
    }

    return httpServlet;
  }

  public ServletHelper(FileNode node) {
    this.node = node;
  }
}
