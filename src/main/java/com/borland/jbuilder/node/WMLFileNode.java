/*
 * Represents .wml files as XML file nodes and registers this class for that extension with no
 * edition check.
 */
package com.borland.jbuilder.node;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.DuplicateNodeException;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import javax.swing.Icon;

public class WMLFileNode extends XMLFileNode {

  private static final String fileTypeName = ResourceTable.lookupString(54);

  public static final String EXTENSION = "wml";
  /**
   * Reuses the generic XML file icon rather than a WML-specific one, both for display and at
   * registration.
   */
  public static final Icon ICON = BrowserIcons.ICON_FILE_XML;

  public Icon getDisplayIcon() {
    return ICON;
  }

  // ----------------- OpenTool -----------------
  public WMLFileNode(Project project, Node parent, Url url) throws DuplicateNodeException {
    super(project, parent, url);
  }

  // register this class to be used for .wml nodes
  public static void initOpenTool(byte major, byte minor) {
    // The Class is looked up by name only on the first call and is cached in nodeClass afterwards.
    FileNode.registerFileNodeClass(EXTENSION, fileTypeName, nodeClass != null ? nodeClass : (nodeClass = classForName("com.borland.jbuilder.node.WMLFileNode")), ICON);
  }

  // Class for name
  static Class nodeClass;

  /**
   * A lookup failure becomes NoClassDefFoundError.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
