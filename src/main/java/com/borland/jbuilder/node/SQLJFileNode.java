/*
 * Maps the .sqlj extension to a text-file node that is also JBDebuggable, registered with the
 * generic text icon. Its gate is isEnterpriseEnabled rather than the isProEnabled check used by
 * the other edition-gated nodes here.
 */
package com.borland.jbuilder.node;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.node.DuplicateNodeException;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.vfs.Url;

public class SQLJFileNode extends TextFileNode implements JBDebuggable {
  public static final String EXTENSION = "sqlj";
  private static final String fileTypeName = ResourceTable.lookupString(40);

  // ----------------- OpenTool -----------------
  public SQLJFileNode(Project project, Node parent, Url url) throws DuplicateNodeException {
    super(project, parent, url);
  }

  // use SQLJFileNode for nodes with EXTENSION
  public static void initOpenTool(byte major, byte minor) {
    // When this returns false, this class is not registered for the extension and nodeClass stays
    // null.
    if (JBuilderInfo.isEnterpriseEnabled())
      FileNode.registerFileNodeClass(EXTENSION, fileTypeName, nodeClass != null ? nodeClass : (nodeClass = classForName("com.borland.jbuilder.node.SQLJFileNode")), TextFileNode.ICON);
  }


  // Class for name
  static Class nodeClass;

  /**
   * A checked lookup failure becomes an unchecked NoClassDefFoundError.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
