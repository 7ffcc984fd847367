/*
 * File node type for archive files, shown with a zip-folder icon and labeled by its display name.
 * Registration happens only when JBuilderInfo.isProEnabled() is true: the jar extension gets this
 * class, zip and war reuse the file type just registered for jar, and ear and rar do so only when
 * enterprise support is enabled as well.
 */
package com.borland.jbuilder.node;

import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.DuplicateNodeException;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.FileType;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import javax.swing.Icon;

public class JarFileNode extends FileNode {
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException classnotfoundexception) {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

  public static final Icon ICON;

  public static final String RAR_EXTENSION = "rar";

  public static final String EAR_EXTENSION = "ear";

  public static final String WAR_EXTENSION = "war";

  public static final String EXTENSION = "jar";

  /**
   * Asks the active browser's content manager to refresh this node; with no active browser it does
   * nothing.
   */
  public void check() {
    Browser browser = Browser.getActiveBrowser();
    if (browser != null) {
      browser.getContentManager().nodeChanged(this);
    }
  }

  public String toString() {
    return getDisplayName();
  }

  public Icon getDisplayIcon() {
    return ICON;
  }

  public JarFileNode(Project project, Node node, Url url) throws DuplicateNodeException {
    super(project, node, url);
  }

  public static void initOpenTool(byte byte0, byte byte1) {
    if (JBuilderInfo.isProEnabled()) {
      // The node Class is loaded once and kept in nodeClass for later registrations.
      FileNode.registerFileNodeClass("jar", ResourceTable.lookupString(22), nodeClass == null ? (nodeClass = classForName("com.borland.jbuilder.node.JarFileNode")) : nodeClass, ICON);
      FileType.registerFileType("zip", FileType.getFileType("jar"));
      if (JBuilderInfo.isProEnabled()) {
        FileType.registerFileType("war", FileType.getFileType("jar"));
      }
      if (JBuilderInfo.isEnterpriseEnabled()) {
        FileType.registerFileType("ear", FileType.getFileType("jar"));
        FileType.registerFileType("rar", FileType.getFileType("jar"));
      }
    }
  }

  static {
    ICON = BrowserIcons.ICON_ZIPFOLDER;
  }

  static Class nodeClass;
}
