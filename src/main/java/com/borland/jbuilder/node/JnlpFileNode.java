/*
 * Represents .jnlp files in the project tree as XML file nodes with the web-start icon. It
 * registers this class for that extension only when the IDE's pro features are enabled, looking
 * the class up by name once and caching it in a static field.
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

public class JnlpFileNode extends XMLFileNode {
  private static final String fileTypeName = ResourceTable.lookupString(29);

  public static final String EXTENSION = "jnlp";
  public static final Icon ICON = BrowserIcons.ICON_WEBSTART;

  public Icon getDisplayIcon() {
    return ICON;
  }

  // ----------------- OpenTool -----------------
  public JnlpFileNode(Project project, Node parent, Url url) throws DuplicateNodeException {
    super(project, parent, url);
  }

  // register this class to be used for .jnlp nodes
  public static void initOpenTool(byte major, byte minor) {
    // When isProEnabled() returns false, this class is never mapped to the extension and nodeClass
    // stays null.
    if (JBuilderInfo.isProEnabled())
      FileNode.registerFileNodeClass(EXTENSION, fileTypeName, nodeClass != null ? nodeClass : (nodeClass = classForName("com.borland.jbuilder.node.JnlpFileNode")), ICON);
  }

  // Class for name
  static Class nodeClass;

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, so a failed lookup escapes
   * initOpenTool unchecked.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
