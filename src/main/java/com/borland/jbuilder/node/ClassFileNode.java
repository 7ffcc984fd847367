package com.borland.jbuilder.node;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.DuplicateNodeException;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import java.lang.ref.SoftReference;

import javax.swing.Icon;

/**
 * This class defines the Node in the Node hierarchy for Java class files.
 */
public class ClassFileNode
extends FileNode
implements WebViewable.MaybeServlet, WebViewable
{
  static Class selfClass;    // Cached ClassFileNode class
  
  /**
   * Loads a class by name; a missing class becomes a NoClassDefFoundError.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }


	// --------
  private ServletHelper servletHelper;

  public boolean isHttpServlet() {
    // Relies on servletHelper, which the constructor sets only after the superclass constructor
    // returns.
    return servletHelper.isHttpServlet();

  }

  private boolean webViewable;

  public boolean isWebViewable() {
    return webViewable;
  }

  public void setWebViewable(boolean webViewable) {
    this.webViewable = webViewable;
  }

  // ---------
  /**
   * This is the extension used by the node to handle Java class files.
   */
  public static final String EXTENSION = "class";

  /**
   * Define the icon for this node.
   */
  public static final Icon ICON = BrowserIcons.ICON_OBJECTS;

  public int getDisplaySequence() {
    return 600;

  }

  public Icon getDisplayIcon() {
    return ICON;

  }

  /**
   * The stubSourceCache field stores the most recent stub source in a SoftReference so
   * that we don't recompute the stubs. Also the SoftReference allows the GC to remove
   * the String reference for us.
   */
  private SoftReference stubSourceCache = null;

  /**
   * This method returns the stub source generated from this class file.
   */

  public String getStubSource() {
    // The soft reference may have been cleared by the garbage collector, or never set. In either
    // case the stub is regenerated and cached again, one string per node.
    String stubSource = null;
    if (stubSourceCache != null) {
      stubSource = (String) stubSourceCache.get();
    }
    if (stubSource == null) {
      stubSource = new ClassStubSource(getUrl()).toString();
      this.stubSourceCache = new SoftReference(stubSource);
    }
    return stubSource;

  }

  /**
   * Creates the node and its servlet helper.
   */
  public ClassFileNode(Project projectContext, Node parent, Url url)
  throws DuplicateNodeException {
    super(projectContext, parent, url);
    // Created after super so that the helper receives a fully constructed node.
    servletHelper = new ServletHelper(this);

  }

  public static void initOpenTool(byte major, byte minor) {
    FileNode.registerFileNodeClass(ClassFileNode.EXTENSION,
      ResourceTable.lookupString(5), selfClass == null ? (selfClass = loadClass("com.borland.jbuilder.node.ClassFileNode")) : selfClass,
                                   ICON);
  }
}
