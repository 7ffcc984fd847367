/*
 * Text file node for JavaScript files, registered for the js extension with its own icon and an
 * editor kit class that is loaded by name on first use and cached in editorKitClass.
 */
package com.borland.jbuilder.node;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.DuplicateNodeException;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.vfs.Url;

import javax.swing.Icon;

public class JavaScriptFileNode extends TextFileNode {
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException classnotfoundexception) {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

  public static final Icon ICON = BrowserIcons.ICON_FILEJS;

  public static final String PAGE_NAME = ResourceTable.lookupString(27);

  public static final String EXTENSION = "js";


  public Icon getDisplayIcon() {
    return ICON;
  }

  /**
   * Only the first call loads the class, and a missing class surfaces there as
   * NoClassDefFoundError; later calls return the cached Class.
   */
  public Class getEditorKitClass() {
    return editorKitClass == null ? (editorKitClass = classForName("com.borland.jbuilder.editor.JavaScriptEditorKit")) : editorKitClass;
  }

  public JavaScriptFileNode(Project project, Node node, Url url) throws DuplicateNodeException {
    super(project, node, url);
  }

  public static void initOpenTool(byte byte0, byte byte1) {
    FileNode.registerFileNodeClass("js", ResourceTable.lookupString(26), nodeClass == null ? (nodeClass = classForName("com.borland.jbuilder.node.JavaScriptFileNode")) : nodeClass, ICON);
  }


  static Class editorKitClass;
  static Class nodeClass;

}
