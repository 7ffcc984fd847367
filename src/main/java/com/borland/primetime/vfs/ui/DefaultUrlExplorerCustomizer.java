/*
 * Fills a URL explorer page with roots and favorite places when the open tool is initialized.
 * Every filesystem root becomes a root URL. Favorites are added for desktop folders on each
 * matching platform, the user's home, the active project and the install's samples folder. A
 * desktop or samples folder is added only if VFS reports it as an existing directory.
 */
package com.borland.primetime.vfs.ui;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.util.Platform;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;

public class DefaultUrlExplorerCustomizer implements UrlExplorerCustomizer {

  public void customizeUrlExplorer( UrlExplorerPage page ) {
    String userHome = System.getProperty("user.home");
    File[] drives = File.listRoots();

    // One root is added per entry of File.listRoots(), for example each drive letter on Windows.
    for (int i = 0; i < drives.length; i++) {
      page.addRootUrl(new Url(drives[i]), UrlExplorerIcons.ICON_DRIVE);
    }

    if (Platform.WIN32) {
      Url url = new Url(new File(userHome + UrlExplorerStrings.getString(49))); // Desktop

      // If the desktop folder named by string 49 is not a directory, the one named by string 50 is
      // tried. If neither exists, no desktop favorite is added.
      if (!VFS.isDirectory(url)) {
        url = new Url(new File(userHome + UrlExplorerStrings.getString(50))); // Fallback desktop folder
      }
      if (VFS.isDirectory(url)) {
        page.addFavorite(new FavoriteUrlAction(UrlExplorerStrings.getString(48), UrlExplorerIcons.ICON_DESKTOP, url));
      }
    }


    if (Platform.MAC) {
      Url url = new Url(new File(userHome + UrlExplorerStrings.getString(27)));
      if (VFS.isDirectory(url)) {
        page.addFavorite(new FavoriteUrlAction(UrlExplorerStrings.getString(26),  UrlExplorerIcons.ICON_DESKTOP, url));
      }
    }
    // KDE and GNOME desktop folders are checked separately, so on Linux the page may get zero, one
    // or two desktop favorites.
    if (Platform.LINUX) {
      Url linuxurl = new Url(new File(System.getProperty("user.home") + UrlExplorerStrings.getString(25)));

      if (VFS.isDirectory(linuxurl)) {
        page.addFavorite(new FavoriteUrlAction(UrlExplorerStrings.getString(24), UrlExplorerIcons.ICON_KDE_DESKTOP, linuxurl));
      }
      linuxurl = new Url(new File(System.getProperty("user.home") + UrlExplorerStrings.getString(22)));

      if (VFS.isDirectory(linuxurl)) {
        page.addFavorite(new FavoriteUrlAction(UrlExplorerStrings.getString(21), UrlExplorerIcons.ICON_GNOME_DESKTOP, linuxurl));
      }
    }

    // Home is always added, without checking that the directory exists.
    page.addFavorite(new FavoriteUrlAction(UrlExplorerStrings.getString(23), UrlExplorerIcons.ICON_HOME, new Url(new File(System.getProperty("user.home")))));

    // Add the project
    Browser browser = Browser.getActiveBrowser();
    // With no active browser or no open user project, the project favorite is skipped.
    Project project = browser == null ? null : browser.getActiveUserProject();

    if (project != null) {
      page.addFavorite(new FavoriteUrlAction(UrlExplorerStrings.getString(36), UrlExplorerIcons.ICON_PROJECT, project.getProjectPath()));
    }

    // Add the samples
    Url samplesurl = PropertyManager.getInstallRootUrl().getRelativeUrl("samples");
    if (VFS.isDirectory(samplesurl)) {
      page.addFavorite(new FavoriteUrlAction(UrlExplorerStrings.getString(37), UrlExplorerIcons.ICON_FAVORITE, samplesurl));
    }
  }

  /**
   * Registers a new customizer with UrlExplorerPage; the version arguments are not used.
   */
  public static void initOpenTool( byte major, byte minor ) {
    UrlExplorerPage.registerUrlExplorerCustomizer( new DefaultUrlExplorerCustomizer() );
  }
}
