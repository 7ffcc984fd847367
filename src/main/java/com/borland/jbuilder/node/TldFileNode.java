/*
 * Represents .tld files as XML file nodes with the TLD icon, and registers this class for that
 * extension only when pro features are enabled.
 */
package com.borland.jbuilder.node;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.DuplicateNodeException;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import javax.swing.Icon;

public class TldFileNode extends XMLFileNode {
  private static final String fileTypeName = ResourceTable.lookupString(51);

  public static final String EXTENSION = "tld";
  public static final Icon ICON = BrowserIcons.ICON_FILETLD;

  /**
   * Replaces the icon inherited from XMLFileNode with the TLD icon that is also used at
   * registration.
   */
  public Icon getDisplayIcon() {
    return ICON;
  }

  // ----------------- OpenTool -----------------
  public TldFileNode(Project project, Node parent, Url url) throws DuplicateNodeException {
    super(project, parent, url);
  }

  // register this class to be used for .tld nodes
  public static void initOpenTool(byte major, byte minor) {
    // If the check fails, nothing is registered, and nodeClass stays null because the lookup never
    // runs.
    if (JBuilderInfo.isProEnabled()) {
      FileNode.registerFileNodeClass(EXTENSION, fileTypeName, nodeClass != null ? nodeClass : (nodeClass = classForName("com.borland.jbuilder.node.TldFileNode")), ICON);
    }
  }

  // Class for name
  static Class nodeClass;

  /**
   * Converts ClassNotFoundException to the unchecked NoClassDefFoundError, so initOpenTool needs
   * no throws clause.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
