/*
 * Maps the .schema extension to a plain text-file node with the generic text icon, registered only
 * when pro features are enabled. It overrides nothing from TextFileNode.
 */
package com.borland.jbuilder.node;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.node.DuplicateNodeException;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.vfs.Url;

public class SchemaFileNode extends TextFileNode {
  public static final String EXTENSION = "schema";

  // ----------------- OpenTool -----------------
  public SchemaFileNode(Project project, Node parent, Url url) throws DuplicateNodeException {
    super(project, parent, url);
  }

  // register this class to be used for .schema nodes
  public static void initOpenTool(byte major, byte minor) {
    // With the gate false, this class makes no mapping for .schema. When true, the Class is cached
    // in nodeClass after its first lookup.
    if (JBuilderInfo.isProEnabled())
      FileNode.registerFileNodeClass(EXTENSION, ResourceTable.lookupString(42), nodeClass != null ? nodeClass : (nodeClass = classForName("com.borland.jbuilder.node.SchemaFileNode")), TextFileNode.ICON);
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
