/*
 * Shows a Java package as a lightweight tree node whose children come from the owning JBProject.
 * An integer mode picks the icon, the long name and the empty-name label, and an optional short
 * name cuts the shown name to its last dotted segment.
 */
package com.borland.jbuilder.node;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Strings;

import javax.swing.Icon;

public class PackageNode extends LightweightNode {
  public static final String TYPE = "Package";

  private boolean shortName;
  /**
   * Only 0 and 1 are tested. Any other value gets the plain icon and long name but the mode-1
   * empty-name label.
   */
  private int mode;

  public boolean hasDisplayChildren() {
    return getProject() instanceof JBProject;
  }

  public Node[] getDisplayChildren() {
    Project project = getProject();
    if (project instanceof JBProject) {
      // The project builds the children from this node's full dotted name and its mode, so the
      // mode must be set before children are requested.
      return ((JBProject) project).getPackageNodes(getName(), mode);
    }
    else {
      return EMPTY_ARRAY;
    }
  }

  public javax.swing.Icon getDisplayIcon() {
    if (mode == 1) {
      return BrowserIcons.ICON_PACKAGESOURCE;
    }
    else {
      return BrowserIcons.ICON_PACKAGE;
    }
  }

  public int getDisplaySequence() {
    return 300;
  }

  public String getLongDisplayName() {
    if (mode == 1) {
      return Strings.format(ResourceTable.lookupString(47), getNonEmptyName());
    }
    else {
      return Strings.format(ResourceTable.lookupString(36), getNonEmptyName());
    }
  }

  public String getDisplayName() {
    String name = getNonEmptyName();
    if (!shortName) {
      return name;
    }
    else {
      // With shortName set, "com.acme.util" shows as "util", and a name with no dot, such as
      // "app", is shown whole.
      int i = name.lastIndexOf('.');
      return (i == -1) ? name : name.substring(i + 1);
    }
  }

  private String getNonEmptyName() {
    String name = getName();
    // A null or empty name is replaced by a resource string, so the label is never blank.
    if ((name != null) && (name.length() != 0)) {
      return name;
    }
    else {
      if (mode == 0) {
        return ResourceTable.lookupString(24);
      }
      else {
        return ResourceTable.lookupString(38);
      }
    }
  }

  public void setShortName(boolean value) {
    shortName = value;
  }

  public void setMode(int value) {
    mode = value;
  }

  public int getMode() {
    return mode;
  }

  public PackageNode(Project project, Node parent, String name) {
    super(project, parent, name);
  }

  // -------------- Open Tools -----------------

  public static void initOpenTool(byte major, byte minor) {
    LightweightNode.registerLightweightNodeClass(TYPE, nodeClass != null ? nodeClass : (nodeClass = loadClass("com.borland.jbuilder.node.PackageNode")));
  }

  static Class nodeClass;

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
