/*
 * Registers jpx project support at startup, but only when the XML DOM implementation class can be
 * loaded.
 */
package com.borland.jbuilder.node;

import com.borland.primetime.build.BuildPropertyGroup;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectStorage;

public class JPXProjectStorageLoader {
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException classnotfoundexception) {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

  static Class projectClass;
  static Class storageClass;
  public static final String EXTENSION = "jpx";

  public JPXProjectStorageLoader() {
  }

  public static void initOpenTool(byte byte0, byte byte1) {
    // registration is skipped when Xerces cannot be loaded
    try {
      // Any Throwable, whether from this check or from the registrations below, is swallowed, so a
      // failure partway leaves the earlier registrations in place.
      Class.forName("org.apache.xerces.dom.DocumentImpl");
      // jpx projects share the jpr description and open as JBProject with its icon; each Class is
      // loaded once and cached in the static fields.
      Project.registerProjectClass("jpx", JPRProjectStorage.EXTENSION_DESCRIPTION, projectClass == null ? (projectClass = classForName("com.borland.jbuilder.node.JBProject")) : projectClass, JBProject.ICON);
      ProjectStorage.registerStorageClass("jpx", JPRProjectStorage.EXTENSION_DESCRIPTION, storageClass == null ? (storageClass = classForName("com.borland.jbuilder.node.JPXProjectStorage")) : storageClass);
      BuildPropertyGroup.registerUnViewableErrorFileExtension("jpx");
    }
    catch (Throwable throwable) {
    };
  }
}
