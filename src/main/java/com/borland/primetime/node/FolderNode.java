/*
 * A lightweight folder node that turns into the special settings folder when its SETTINGS_FOLDER
 * property is true. In that state it shows a fixed name and a special icon, sorts just ahead of
 * ordinary folders, and refuses user renames. Otherwise it behaves as a plain folder under its own
 * name. initOpenTool registers the class under the type "Folder".
 */
package com.borland.primetime.node;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.properties.NodeBooleanProperty;

import javax.swing.Icon;

public class FolderNode extends LightweightNode implements NodeContainer
{
  public static final Icon ICON = BrowserIcons.ICON_FOLDER;
  public static final String TYPE = "Folder";
  /**
   * Assigned in the static block because the name comes from a NodeStrings lookup rather than a
   * constant.
   */
  public static final String SETTINGS_FOLDER_NAME;
  public static final Icon SETTINGS_FOLDER_ICON;
  public static final NodeBooleanProperty SETTINGS_FOLDER;

  static
  {
    SETTINGS_FOLDER_NAME = NodeStrings.lookup(0);
    SETTINGS_FOLDER_ICON = BrowserIcons.ICON_SPECIALFOLDER;
    // A boolean in the "sys" category that defaults to false, so a folder counts as a settings
    // folder only once it is explicitly set.
    SETTINGS_FOLDER = new NodeBooleanProperty("sys", "SettingsFolder", false);
  }

  /**
   * Node.compareTo sorts by this value first, so 199 places the settings folder before ordinary
   * folders at 200, and both before the base default of 400.
   */
  public int getDisplaySequence()
  {
    if (SETTINGS_FOLDER.getBoolean(this))
      return 199;
    else
      return 200;
  }

  public Icon getDisplayIcon()
  {
    if (SETTINGS_FOLDER.getBoolean(this))
      return SETTINGS_FOLDER_ICON;
    else
      return ICON;
  }

  /**
   * Node.makePersistent finds the settings folder by searching the project for nodes with this
   * fixed name.
   */
  public String getName()
  {
    if (SETTINGS_FOLDER.getBoolean(this))
      return SETTINGS_FOLDER_NAME;
    else
      return super.getName();
  }

  public boolean isUserRenamable()
  {
    if (SETTINGS_FOLDER.getBoolean(this))
      return false; // can't change name of SETTINGS_FOLDER
    else
      return true;
  }

  // ************************************
  // *** Implementation
  // ************************************

  public FolderNode(Project project, Node parent, String name)
  {
    super(project, parent, name);
  }

  /** Lazily resolved FolderNode class */
  static Class folderNodeClass = null;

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
   * Registers under "Folder"; the registry lowercases the key, so lookups are case-insensitive.
   * The class is resolved on the first call and cached in folderNodeClass.
   */
  public static void initOpenTool(byte major, byte minor)
  {
    LightweightNode.registerLightweightNodeClass(TYPE, folderNodeClass == null ? (folderNodeClass = classForName("com.borland.primetime.node.FolderNode")) : folderNodeClass);
  }
}
