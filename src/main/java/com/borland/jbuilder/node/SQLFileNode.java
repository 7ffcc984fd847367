/*
 * Maps the .sql extension to a text-file node that edits with an SQL editor kit. It registers with
 * the generic text icon, and only when pro features are enabled.
 */
package com.borland.jbuilder.node;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.node.DuplicateNodeException;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.vfs.Url;

public class SQLFileNode extends TextFileNode {
  public static final String EXTENSION = "sql";

  /**
   * Shared by every SQL node and filled on the first getEditorKitClass call.
   */
  static Class editorKitClass5;
  public Class getEditorKitClass() {
    // Nothing is caught here. If the kit class is absent, NoClassDefFoundError propagates and the
    // field stays null, so a later call looks the class up again.
    if (editorKitClass5 == null)
      editorKitClass5 = classForName("com.borland.jbuilder.editor.SQLEditorKit");
    return editorKitClass5;
  }

  // ----------------- OpenTool -----------------
  public SQLFileNode(Project project, Node parent, Url url) throws DuplicateNodeException {
    super(project, parent, url);
  }

  //use SQLFileNode for nodes with EXTENSION
  public static void initOpenTool(byte major, byte minor) {
    if (JBuilderInfo.isProEnabled())
      FileNode.registerFileNodeClass(EXTENSION, ResourceTable.lookupString(48), nodeClass != null ? nodeClass : (nodeClass = classForName("com.borland.jbuilder.node.SQLFileNode")), TextFileNode.ICON);
  }

  // Class for name
  static Class nodeClass;

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
