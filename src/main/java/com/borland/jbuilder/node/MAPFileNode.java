/*
 * Represents .map files as XML file nodes with the map icon, and registers this class for that
 * extension with no edition check when the open tool initializes.
 */
package com.borland.jbuilder.node;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.DuplicateNodeException;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import javax.swing.Icon;

public class MAPFileNode extends XMLFileNode {
  private static final String fileTypeName = ResourceTable.lookupString(33);

  public static final String EXTENSION = "map";
  public static final Icon ICON = BrowserIcons.ICON_FILE_MAP;

  public Icon getDisplayIcon() {
    return ICON;
  }

  // ----------------- OpenTool -----------------
  public MAPFileNode(Project project, Node parent, Url url) throws DuplicateNodeException {
    super(project, parent, url);
  }

  // register this class to be used for .map nodes
  public static void initOpenTool(byte major, byte minor) {
    // The ternary loads the class only on the first call and afterwards reuses the copy cached in
    // nodeClass.
    FileNode.registerFileNodeClass(EXTENSION, fileTypeName, nodeClass != null ? nodeClass : (nodeClass = classForName("com.borland.jbuilder.node.MAPFileNode")), ICON);
  }

  // Class for name
  static Class nodeClass;

  /**
   * A failed lookup becomes NoClassDefFoundError, an unchecked error that ends initOpenTool.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
