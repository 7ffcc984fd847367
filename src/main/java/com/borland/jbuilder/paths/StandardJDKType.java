/*
 * Registers a JDK type that claims any JDK path set whose class path contains
 * java/awt/Color.class, rating such a set 250 and any other set 0. It supplies no property page
 * and leaves path sets unchanged.
 */
package com.borland.jbuilder.paths;

import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

public class StandardJDKType implements JDKType {
  public static void initOpenTool(byte major, byte minor) {
    JDKTypeManager.registerJDKType(new StandardJDKType());
  }

  public PropertyPageFactory getPageFactory(Object target) {
    return null;
  }

  public void fixupPathSet(JDKPathSet paths) {

  }

  public int getKind() {
    return 1;
  }

  public int getMatchLevel(JDKPathSet paths) {
    Url[] classPaths = paths.getClassPath();

    String name = "java/awt/Color.class";

    for (int i = 0; i < classPaths.length; ++i) {
      Url check = classPaths[i].getRelativeUrl(name);
      if (VFS.exists(check)) {
        // The first class path entry holding the class decides the result; an empty class path
        // gives 0.
        return 250;
      }
    }
    return 0;
  }

  private StandardJDKType() {
  }
}
