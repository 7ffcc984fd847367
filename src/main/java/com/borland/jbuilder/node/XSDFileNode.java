/*
 * Defines a node type for files with the "xsd" extension that keeps all of XMLFileNode's behaviour
 * and changes only the icon. initOpenTool registers the class with FileNode under that extension,
 * a label taken from the package resource table, and the icon.
 */
package com.borland.jbuilder.node;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.DuplicateNodeException;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import javax.swing.Icon;

public class XSDFileNode extends XMLFileNode {
  /**
   * Rethrows a missing class as NoClassDefFoundError, which is unchecked, so initOpenTool needs no
   * checked-exception handling.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  public Icon getDisplayIcon() {
    return ICON;
  }

  public XSDFileNode(Project prj, Node dir, Url url)
      throws DuplicateNodeException {
    super(prj, dir, url);
  }

  private static final String fileType = ResourceTable.lookupString(58);
  public static final Icon ICON = BrowserIcons.ICON_FILE_XSD;
  public static final String EXTENSION = "xsd";

  /**
   * Stays null until initOpenTool first resolves the class, then holds it as a cache.
   */
  static Class selfClass = null;
  public static void initOpenTool(final byte majorVersion, final byte minorVersion)
  {
    FileNode.registerFileNodeClass (EXTENSION, fileType, (selfClass != null ? selfClass: (selfClass = classForName ("com.borland.jbuilder.node.XSDFileNode"))), ICON);
  }
}
