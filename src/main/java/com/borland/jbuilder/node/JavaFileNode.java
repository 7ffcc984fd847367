/*
 * Text file node for Java sources, registered for the java extension. Servlet detection is handed
 * to a ServletHelper built around this node, web viewability is a plain flag that starts false,
 * and the tree shows the generated child nodes that BuildUtil extracts. The editor kit and
 * structure classes are loaded by name on first request and cached in static fields shared by all
 * instances.
 */
package com.borland.jbuilder.node;

import com.borland.jbuilder.build.BuildUtil;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.DuplicateNodeException;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.vfs.Url;

import javax.swing.Icon;

public class JavaFileNode extends TextFileNode implements WebViewable.MaybeServlet, WebViewable, JBDebuggable {
  /**
   * Built with this node, so its servlet answers concern this file.
   */
  private ServletHelper servletHelper = new ServletHelper(this);
  private boolean webViewable;
  public static final Icon ICON = BrowserIcons.ICON_FILEJAVA;

  public static final String PAGE_NAME = com.borland.jbuilder.node.ResourceTable.
      lookupString(25);
  public static final String EXTENSION = "java";

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException classnotfoundexception) {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

  public boolean isHttpServlet() {
    return servletHelper.isHttpServlet();
  }

  public boolean isWebViewable() {
    return webViewable;
  }

  public void setWebViewable(boolean flag) {
    webViewable = flag;
  }


  public Node[] getDisplayChildren() {
    return BuildUtil.extractGeneratedChildNodes(this);
  }

  public Icon getDisplayIcon() {
    return ICON;
  }

  /**
   * The first call loads the class and later calls reuse editorKitClass; a missing class raises
   * NoClassDefFoundError through classForName.
   */
  public Class getEditorKitClass() {
    return editorKitClass == null ? (editorKitClass = classForName("com.borland.jbuilder.editor.JavaEditorKit")) : editorKitClass;
  }

  /**
   * Same lazy pattern as the editor kit, cached in structureClass.
   */
  public Class getTextStructureClass() {
    return structureClass == null ? (structureClass = classForName("com.borland.jbuilder.node.java.JavaStructure")) : structureClass;
  }

  public JavaFileNode(Project project, Node node, Url url) throws DuplicateNodeException {
    super(project, node, url);
  }

  public static void initOpenTool(byte byte0, byte byte1) {
    FileNode.registerFileNodeClass("java", ResourceTable.lookupString(23), nodeClass == null ? (nodeClass = classForName("com.borland.jbuilder.node.JavaFileNode")) : nodeClass, ICON);
  }

  static Class editorKitClass;
  static Class structureClass;
  static Class nodeClass;
}
