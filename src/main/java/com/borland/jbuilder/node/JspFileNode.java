/*
 * Represents .jsp and .shtml files as HTML nodes that hold a web-view flag and show
 * build-generated nodes as their children. Structure and editor-kit classes are loaded by name
 * into static caches shared by all instances, and registration requires pro features.
 */
package com.borland.jbuilder.node;

import com.borland.jbuilder.build.BuildUtil;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.DuplicateNodeException;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import javax.swing.Icon;

public class JspFileNode extends HTMLFileNode implements WebViewable, JBDebuggable {
  private static final String fileTypeName = ResourceTable.lookupString(31);

  public static final String EXTENSION = "jsp";
  public static final Icon ICON = BrowserIcons.ICON_FILEJSP;

  public Node[] getDisplayChildren() {
    // Children are not stored on the node; each call asks BuildUtil again for the generated nodes
    // tied to this file.
    return BuildUtil.extractGeneratedChildNodes(this);
  }

  public Icon getDisplayIcon() {
    return ICON;
  }

  private boolean webViewable2 = false;

  public boolean isWebViewable() {
    return webViewable2;
  }

  public void setWebViewable(boolean v) {
    webViewable2 = v;
  }

  static Class textStructureClass2;
  public Class getTextStructureClass() {
    try {
      if (textStructureClass2 == null)
        textStructureClass2 = classForName("com.borland.jbuilder.node.html.HTMLStructure");
      return textStructureClass2;
    } catch (Throwable t) {
      return super.getTextStructureClass();
    }
  }

  static Class editorKitClass;
  public Class getEditorKitClass() {
    // Unlike getTextStructureClass, a failed lookup here is not caught, and the
    // NoClassDefFoundError reaches the caller.
    if (editorKitClass == null)
      editorKitClass = classForName("com.borland.jbuilder.editor.JSPEditorKit");
    return editorKitClass;
  }


  // ----------------- OpenTool -----------------
  public JspFileNode(Project project, Node parent, Url url) throws DuplicateNodeException {
    super(project, parent, url);
  }

  // register this class to be used for .jsp and .shtml nodes
  public static void initOpenTool(byte major, byte minor) {
    if (JBuilderInfo.isProEnabled()) {
      FileNode.registerFileNodeClass(EXTENSION, fileTypeName, nodeClass != null ? nodeClass : (nodeClass = classForName("com.borland.jbuilder.node.JspFileNode")), ICON);
      // This registration reuses the Class cached by the line above, so both extensions map to the
      // same class, type name and icon.
      FileNode.registerFileNodeClass("shtml", fileTypeName, nodeClass != null ? nodeClass : (nodeClass = classForName("com.borland.jbuilder.node.JspFileNode")), ICON);
    }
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
