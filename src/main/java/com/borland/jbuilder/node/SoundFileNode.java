/*
 * Treats audio files as non-text file nodes with the sound icon, and declares CopiedResource. It
 * registers one node class under six extensions (au, wav, aiff, midi, mid, rmf) with the same type
 * name and no edition check.
 */
package com.borland.jbuilder.node;

import com.borland.jbuilder.build.CopiedResource;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.DuplicateNodeException;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import javax.swing.Icon;

public class SoundFileNode extends FileNode implements CopiedResource {
  private static final String fileTypeName = ResourceTable.lookupString(46);

  /**
   * The same icon is passed to every registration, so the tree icon matches the registered type
   * icon.
   */
  public static final Icon ICON = BrowserIcons.ICON_FILESOUND;

  public Icon getDisplayIcon() {
    return ICON;
  }

  // ----------------- OpenTool -----------------
  public SoundFileNode(Project project, Node parent, Url url) throws DuplicateNodeException {
    super(project, parent, url);
  }

  // register this class to be used for .au, .wav, .aiff, .midi, .mid, .rmf nodes
  public static void initOpenTool(byte major, byte minor) {
    // This first registration resolves the class and stores it in nodeClass. The five calls below
    // reuse that cached Class, so all six extensions map to one class.
    FileNode.registerFileNodeClass("au", fileTypeName, nodeClass != null ? nodeClass : (nodeClass = classForName("com.borland.jbuilder.node.SoundFileNode")), ICON);
    FileNode.registerFileNodeClass("wav", fileTypeName, nodeClass != null ? nodeClass : (nodeClass = classForName("com.borland.jbuilder.node.SoundFileNode")), ICON);
    FileNode.registerFileNodeClass("aiff", fileTypeName, nodeClass != null ? nodeClass : (nodeClass = classForName("com.borland.jbuilder.node.SoundFileNode")), ICON);
    FileNode.registerFileNodeClass("midi", fileTypeName, nodeClass != null ? nodeClass : (nodeClass = classForName("com.borland.jbuilder.node.SoundFileNode")), ICON);
    FileNode.registerFileNodeClass("mid", fileTypeName, nodeClass != null ? nodeClass : (nodeClass = classForName("com.borland.jbuilder.node.SoundFileNode")), ICON);
    FileNode.registerFileNodeClass("rmf", fileTypeName, nodeClass != null ? nodeClass : (nodeClass = classForName("com.borland.jbuilder.node.SoundFileNode")), ICON);
  }

  // Class for name
  static Class nodeClass;

  /**
   * A missing class throws NoClassDefFoundError on the first registration, which leaves all six
   * extensions unregistered by this class.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
