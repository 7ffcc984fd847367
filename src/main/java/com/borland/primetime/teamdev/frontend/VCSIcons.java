/*
 * Holds the icons for VCS actions and file states as static constants that are set once when the
 * class initializes. Most of them are picked by index from one image through an icon factory, and
 * a disabled factory is built the same way from a greyed copy of that image. The file-state
 * constants reuse action icons, and a few icons are loaded whole from their own files. If this
 * class cannot be found by name, class initialization fails with NoClassDefFoundError.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;
import com.fourthpass.runtimejb.ResourceLoader;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class VCSIcons {

    public static final Icon VCS_CVS;
    public static final Icon VCS_ADD;
    public static final Icon VCS_CHECKIN;
    public static final Icon VCS_CHECKOUT;
    public static final Icon VCS_REMOVE;
    public static final Icon VCS_VERLABEL;
    public static final Icon VCS_VSS_PULL_LATEST;
    public static final Icon VCS_VSS_POST_CURRENT;
    public static final Icon VCS_CONFIGURE;
    public static final Icon VCS_BROWSE_PRJ;
    public static final Icon VCS_COMMIT_PRJ;
    public static final Icon VCS_PLACE_PRJ;
    public static final Icon VCS_PULL_PRJ;
    public static final Icon VCS_SELECT_VCS;
    public static final Icon VCS_UNDO;
    public static final Icon VCS_CLEARCASE;
    public static final Icon VCS_VSS;
    public static final Icon MERGE_CONFLICT_GUTTER_ICON;
    public static final Icon VCS_UPDATE;
    public static final Icon VCS_CREATE_REPO;
    public static final Icon VCS_ARB_DIFF;
    public static final Icon VCS_MERGE_CONFLICT;
    public static final Icon VCS_CVS_WATCHES;
    public static final Icon VCS_STATUS;
    public static final Icon VCS_CVS_EDIT;
    public static final Icon VCS_CVS_UNEDIT;
    public static final Icon VCS_CVS_ADD_WATCH;
    public static final Icon VCS_CVS_REMOVE_WATCH;
    public static final Icon VCS_SYNC_SCROLL;

    public static final Icon PACKAGE_FOLDER_ICON;
    public static final Icon PROJECT_DIR_ICON;
    public static final Icon FULL_LIST_ICON;

    public static final Icon VCS_LARGE_CLEARCASE;

    public static final Icon FILE_NEW;
    public static final Icon FILE_REMOVED;
    public static final Icon WORKSPACE_CHANGE;
    public static final Icon REPOSITORY_CHANGE;
    public static final Icon FILE_NEEDS_MERGE;
    public static final Icon FILE_HAS_CONFLICTS;
    public static final Icon FILE_NEEDS_CHECKOUT;
    public static final Icon FILE_UNCHANGED;

    /**
     * One image holds many icons, and each constant below is picked from it by index.
     */
    private static final Image matrixImage;
    private static final Image disabledMatrixImage;
    /**
     * Built from the disabled copy of the image in the same way as iconFactory.
     */
    private static final Icons.IconFactory iconFactory;
    private static final Icons.IconFactory disabledIconFactory;

    /**
     * Everything is static, so no instance is needed, though subclasses can still be created.
     */
    protected VCSIcons() {
    }

  /**
   * Turns the checked ClassNotFoundException into an Error, so it can be called inside the static
   * initializer without a try block.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static 
    {
      // Loaded relative to this class, which is looked up by its own name.
      matrixImage = Images.getImage(classForName("com.borland.primetime.teamdev.frontend.VCSIcons"), "image/matrix.png");
      // A greyed copy of the same image, used only for the disabled factory.
      disabledMatrixImage = Images.getDisabledImage(matrixImage);
      // Built with 16 as its size argument; icons are then taken from it by index.
      iconFactory = Icons.getIconFactory(matrixImage,16);
      disabledIconFactory = Icons.getIconFactory(disabledMatrixImage,16);
            
      // Indices 0 to 18 each select a distinct cell, and the order must match the layout of
      // matrix.png, so changing a number shows a different picture.
      VCS_ADD = iconFactory.getIcon(0);
      VCS_CHECKIN = iconFactory.getIcon(1);
      VCS_CHECKOUT = iconFactory.getIcon(2);
      VCS_REMOVE = iconFactory.getIcon(3);
      VCS_VERLABEL = iconFactory.getIcon(4);
      VCS_VSS_PULL_LATEST = iconFactory.getIcon(5);
      VCS_VSS_POST_CURRENT = iconFactory.getIcon(6);
      VCS_CONFIGURE = iconFactory.getIcon(7);
      VCS_BROWSE_PRJ = iconFactory.getIcon(8);
      VCS_COMMIT_PRJ = iconFactory.getIcon(9);
      VCS_PLACE_PRJ = iconFactory.getIcon(10);
      VCS_PULL_PRJ = iconFactory.getIcon(11);
      VCS_SELECT_VCS = iconFactory.getIcon(12);
      VCS_UNDO = iconFactory.getIcon(13);
      VCS_CLEARCASE = iconFactory.getIcon(14);
      VCS_VSS = iconFactory.getIcon(15);
      VCS_MERGE_CONFLICT = iconFactory.getIcon(16);
      VCS_ARB_DIFF = iconFactory.getIcon(17);
      VCS_CREATE_REPO = iconFactory.getIcon(18);
        
      // Update shares the pull latest icon
      VCS_UPDATE = VCS_VSS_PULL_LATEST;
      
      // Misc. CVS icons
      VCS_CVS_EDIT = iconFactory.getIcon(19);
      // Cells 19 to 22 continue straight on from 18.
      VCS_CVS_UNEDIT = iconFactory.getIcon(20);
      VCS_CVS_ADD_WATCH = iconFactory.getIcon(21);
      VCS_CVS_REMOVE_WATCH = iconFactory.getIcon(22);
        
      // Cells 23 to 26 do not follow declaration order: VCS_CVS, declared first, takes cell 24.
      VCS_SYNC_SCROLL = iconFactory.getIcon(23);

      VCS_CVS = iconFactory.getIcon(24);
      VCS_STATUS = iconFactory.getIcon(25);
      VCS_CVS_WATCHES = iconFactory.getIcon(26);
        
      // These are aliases, not copies: FILE_NEW is the very same Icon object as VCS_ADD, and
      // likewise for the others.
      FILE_NEW = VCS_ADD;
      FILE_REMOVED = VCS_REMOVE;
      WORKSPACE_CHANGE = VCS_CHECKIN;
      REPOSITORY_CHANGE = VCS_CHECKOUT;
      FILE_NEEDS_MERGE = VCS_MERGE_CONFLICT;
      FILE_HAS_CONFLICTS = VCS_ARB_DIFF;

      // VCS_VSS_PULL_LATEST now backs three constants: itself, VCS_UPDATE and FILE_NEEDS_CHECKOUT.
      FILE_NEEDS_CHECKOUT = VCS_VSS_PULL_LATEST;
      // Unchanged files get a blank icon rather than null.
      FILE_UNCHANGED = BrowserIcons.ICON_BLANK;

      // These are taken whole from their own files rather than from the strip, so their sizes are
      // those of the files and not the factory's.
      VCS_LARGE_CLEARCASE = new ImageIcon(ResourceLoader.loadResource(VCSIcons.classForName("com.borland.primetime.teamdev.frontend.VCSIcons"),"image/clearcase32.png"));
      MERGE_CONFLICT_GUTTER_ICON = new ImageIcon(ResourceLoader.loadResource(VCSIcons.classForName("com.borland.primetime.teamdev.frontend.VCSIcons"),"image/mergeconflict.gif"));
      PACKAGE_FOLDER_ICON = new ImageIcon(ResourceLoader.loadResource(VCSIcons.classForName("com.borland.primetime.teamdev.frontend.VCSIcons"),"image/packagefolder.gif"));
      FULL_LIST_ICON = new ImageIcon(ResourceLoader.loadResource(VCSIcons.classForName("com.borland.primetime.teamdev.frontend.VCSIcons"),"image/full_list.gif"));
      PROJECT_DIR_ICON = new ImageIcon(ResourceLoader.loadResource(VCSIcons.classForName("com.borland.primetime.teamdev.frontend.VCSIcons"),"image/projectdir.gif"));
    }
}
