/*
 * Maps the .properties extension to this text-file node, reusing the generic text icon and
 * registering with no edition check. Beyond TextFileNode it only declares CopiedResource.
 */
package com.borland.jbuilder.node;

import com.borland.jbuilder.build.CopiedResource;
import com.borland.primetime.node.DuplicateNodeException;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.vfs.Url;

public class PropertiesFileNode extends TextFileNode implements CopiedResource {
  public static final String EXTENSION = "properties";

  // ----------------- OpenTool -----------------
  public PropertiesFileNode(Project project, Node parent, Url url) throws DuplicateNodeException {
    super(project, parent, url);
  }

  //use PropertiesFileNode for nodes with EXTENSION
  public static void initOpenTool(byte major, byte minor) {
    // The Class is resolved by name once and cached in nodeClass; a failed lookup surfaces as
    // NoClassDefFoundError.
    FileNode.registerFileNodeClass(EXTENSION, ResourceTable.lookupString(39), nodeClass != null ? nodeClass : (nodeClass = classForName("com.borland.jbuilder.node.PropertiesFileNode")), TextFileNode.ICON);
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
