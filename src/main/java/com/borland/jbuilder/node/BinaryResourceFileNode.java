package com.borland.jbuilder.node;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.DuplicateNodeException;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import javax.swing.Icon;

/**
 * This class defines the Node for "jds" DataStore files
 */
public class BinaryResourceFileNode extends FileNode {

  static Class selfClass;    // Cached BinaryResourceFileNode class
  
  /**
   * Loads a class by name. A missing class surfaces as NoClassDefFoundError rather than a checked
   * exception.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  
	/**
	 * Defines the icon for the Node.
	 */
	public static final Icon ICON = BrowserIcons.ICON_FILEBINARY;
		
	/**
	 * Constructor for BinaryResourceFileNode.
	 * Parameters set up that reference to the Project and Url
	 * are to be associated with the Node.
	 */
	public BinaryResourceFileNode(Project projectContext, Node parent, Url url)
		throws DuplicateNodeException
	{
		super(projectContext, parent, url);
	}
	/**
	 * Define the Node as a FileNode class for the "jds" extension
	 * and set its icon
	 */
	public static void initOpenTool(byte major, byte minor) {
    // The node class is looked up by name on first registration and cached in selfClass.
    FileNode.registerFileNodeClass("jds", 
    ResourceTable.lookupString(28), selfClass == null ? (selfClass = loadClass("com.borland.jbuilder.node.BinaryResourceFileNode")) : selfClass, ICON);
  }
		
}
