package com.borland.jbuilder.node;

import com.borland.primetime.node.DuplicateNodeException;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.vfs.Url;

/**
 * This class defines the Node for ".c", ".cpp", ".h" and ".hpp" source code
 * files associated with the JBuilder C++ Editor
 */
public class CPPFileNode extends TextFileNode {

  static Class selfClass;

  static Class editorKitClass;

  /**
   * Loads a class by name, rethrowing a missing class as the unchecked NoClassDefFoundError.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);

    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  public Class getEditorKitClass() {
    // The editor kit class is resolved on the first call and cached statically, so it is shared by
    // every C++ node and not loaded before it is needed.
    return editorKitClass == null ? (editorKitClass = classForName(
        "com.borland.jbuilder.editor.CPPEditorKit")) : editorKitClass;

  }

  /**
   * Constructor for CPPFileNode.
   * Parameters set up that reference to the Project and Url
   * are to be associated with the Node.
   *
   * Loading of the EditorKit class defers until necessary.
   */
  public CPPFileNode(Project projectContext, Node parent, Url url)
  throws DuplicateNodeException {
    super(projectContext, parent, url);
  }

  /**
   * Defines the Node as a TextFileNode class with respective
   * extensions ".c", ".cpp", ".h" and ".hpp" and sets the icon
   * according to the icon of TextFileNode
   */
  public static void initOpenTool(byte major, byte minor) {
    // All four extensions register the same node class. selfClass is loaded on the first
    // registration and reused for the rest.
    FileNode.registerFileNodeClass("c", ResourceTable.lookupString(
        4),
                               selfClass == null ? (selfClass =
        classForName("com.borland.jbuilder.node.CPPFileNode")) : selfClass,
                               TextFileNode.ICON);

    FileNode.registerFileNodeClass("cpp", ResourceTable.lookupString(
        7),
                               selfClass == null ? (selfClass =
        classForName("com.borland.jbuilder.node.CPPFileNode")) : selfClass,
                               TextFileNode.ICON);

    FileNode.registerFileNodeClass("h", ResourceTable.lookupString(
        15),
                               selfClass == null ? (selfClass =
        classForName("com.borland.jbuilder.node.CPPFileNode")) : selfClass,
                               TextFileNode.ICON);

    FileNode.registerFileNodeClass("hpp", ResourceTable.lookupString(
        17),
                               selfClass == null ? (selfClass =
        classForName("com.borland.jbuilder.node.CPPFileNode")) : selfClass,
                               TextFileNode.ICON);
  }
}
