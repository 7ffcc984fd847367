/*
 * A file node for image files that always shows the image icon, whatever its url. initOpenTool
 * registers this one class for five extensions: gif, jpg, jpe, jpeg and png. Each registration
 * pairs the extension with a description string and the shared ICON.
 */
package com.borland.primetime.node;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.vfs.Url;

import javax.swing.Icon;

public class ImageFileNode extends FileNode
{
  public static final Icon ICON = BrowserIcons.ICON_FILEIMAGE;

  /**
   * Fixed icon, so every registered image extension looks the same in the browser.
   */
  public Icon getDisplayIcon()
  {
    return ICON;
  }

  // ************************************
  // *** Implementation
  // ************************************


  public ImageFileNode(Project project, Node parent, Url url) throws DuplicateNodeException
  {
    // Any DuplicateNodeException from FileNode passes straight through to the caller.
    super(project, parent, url);
  }

  /** Lazily resolved ImageFileNode class */
  static Class imageFileNodeClass = null;


  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so static
   * initialization code need not declare it.
   */
  static Class classForName(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * The first registration resolves the class and caches it in imageFileNodeClass; later ones
   * reuse it. The three JPEG spellings all take description lookup 8, so they share a single
   * description string.
   */
  public static void initOpenTool(byte major, byte minor)
  {
    FileNode.registerFileNodeClass("gif", NodeStrings.lookup(4), imageFileNodeClass == null ? (imageFileNodeClass = classForName("com.borland.primetime.node.ImageFileNode")) : imageFileNodeClass, ICON);
    FileNode.registerFileNodeClass("jpg", NodeStrings.lookup(8), imageFileNodeClass == null ? (imageFileNodeClass = classForName("com.borland.primetime.node.ImageFileNode")) : imageFileNodeClass, ICON);
    FileNode.registerFileNodeClass("jpe", NodeStrings.lookup(8), imageFileNodeClass == null ? (imageFileNodeClass = classForName("com.borland.primetime.node.ImageFileNode")) : imageFileNodeClass, ICON);
    FileNode.registerFileNodeClass("jpeg", NodeStrings.lookup(8), imageFileNodeClass == null ? (imageFileNodeClass = classForName("com.borland.primetime.node.ImageFileNode")) : imageFileNodeClass, ICON);
    FileNode.registerFileNodeClass("png", NodeStrings.lookup(10), imageFileNodeClass == null ? (imageFileNodeClass = classForName("com.borland.primetime.node.ImageFileNode")) : imageFileNodeClass, ICON);
  }
}
