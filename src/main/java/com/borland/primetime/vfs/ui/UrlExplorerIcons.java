package com.borland.primetime.vfs.ui;

import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * The icons of the URL explorer. Each is read from the package's image folder and, where the
 * image is not installed, taken from the look and feel's file chooser icons. Only ICON_DELETE may
 * be null, when neither is there; its button then shows its text.
 */
public class UrlExplorerIcons
{
  public static final Icon ICON_DRIVE = icon("image/drive.gif", "FileView.hardDriveIcon");
  public static final Icon ICON_DESKTOP = icon("image/desktop.gif", "FileView.computerIcon");
  public static final Icon ICON_KDE_DESKTOP = icon("image/kdedesktop.gif", "FileView.computerIcon");
  public static final Icon ICON_GNOME_DESKTOP = icon("image/gnomedesktop.gif", "FileView.computerIcon");
  public static final Icon ICON_HOME = icon("image/home.gif", "FileChooser.homeFolderIcon");
  public static final Icon ICON_PROJECT = icon("image/project.gif", "FileView.directoryIcon");
  public static final Icon ICON_FAVORITE = icon("image/favorite.gif", "FileView.directoryIcon");
  public static final Icon ICON_FOLDER = icon("image/folder.gif", "FileView.directoryIcon");
  public static final Icon ICON_FILE = icon("image/file.gif", "FileView.fileIcon");
  public static final Icon ICON_UP_FOLDER = icon("image/upfolder.gif", "FileChooser.upFolderIcon");
  public static final Icon ICON_NEW_FOLDER = icon("image/newfolder.gif", "FileChooser.newFolderIcon");
  /**
   * This icon has no look and feel key, so it is null when the image is missing; addTool then
   * shows the action's name instead.
   */
  public static final Icon ICON_DELETE = icon("image/delete.gif", null);
  public static final Icon ICON_VIEW_FOLDERS = icon("image/viewfolders.gif", "FileChooser.listViewIcon");

  /**
   * Tries the image, then the look and feel icon, then a blank 16x16 icon, so only a null key can
   * give null.
   */
  private static Icon icon(String resource, String lookAndFeelKey) {
    Image image = Images.getImage(UrlExplorerIcons.class, resource);
    if (image != null)
      return Icons.getIcon(image);
    if (lookAndFeelKey == null)
      return null;
    Icon icon = UIManager.getIcon(lookAndFeelKey);
    return icon != null ? icon : Icons.getBlankIcon(16, 16);
  }
}
