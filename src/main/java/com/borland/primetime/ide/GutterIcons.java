/*
 * Loads the gutter image once and takes a fixed set of icons from it by index, plus a separate
 * bookmark icon. IMAGE_GUTTER is set by its field initializer, which stands before the static
 * block and so runs first. The block then builds an icon factory from that image with the argument
 * 16 and takes indices 0 through 17 in order.
 */
package com.borland.primetime.ide;

import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;

import java.awt.Image;

import javax.swing.Icon;

public class GutterIcons {
  static Class gutterIconsClass;
  public static final Icon ICON_BOOKMARK;
  public static final Icon ICON_BREAKPOINTDISABLED;
  public static final Icon ICON_EXECDBPDISABLED;
  public static final Icon ICON_EXECBPCHECK;
  public static final Icon ICON_EXECLINE;
  public static final Icon ICON_EXECPOINT;
  public static final Icon ICON_BREAKPOINTCHECK;
  public static final Icon ICON_BREAKPOINTX;
  public static final Icon ICON_BREAKPOINT;
  public static final Icon ICON_BOOKMARK9;
  public static final Icon ICON_BOOKMARK8;
  public static final Icon ICON_BOOKMARK7;
  public static final Icon ICON_BOOKMARK6;
  public static final Icon ICON_BOOKMARK5;
  public static final Icon ICON_BOOKMARK4;
  public static final Icon ICON_BOOKMARK3;
  public static final Icon ICON_BOOKMARK2;
  public static final Icon ICON_BOOKMARK1;
  public static final Icon ICON_BOOKMARK0;
  private static final Icons.IconFactory iconFactory;
  /**
   * Must stay above the static block: static initializers run in textual order, so moving it below
   * would pass a null image to getIconFactory.
   */
  public static Image IMAGE_GUTTER = Images.getImage(gutterIconsClass == null ? (gutterIconsClass = classForName("com.borland.primetime.ide.GutterIcons")) : gutterIconsClass, "image/gutter16.gif");
  
  /**
   * Rethrows a missing class as NoClassDefFoundError so it can be used in static initializers
   * without a checked exception.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  static {
    iconFactory = Icons.getIconFactory(IMAGE_GUTTER, 16);
    ICON_BOOKMARK0 = iconFactory.getIcon(0);
    ICON_BOOKMARK1 = iconFactory.getIcon(1);
    ICON_BOOKMARK2 = iconFactory.getIcon(2);
    ICON_BOOKMARK3 = iconFactory.getIcon(3);
    ICON_BOOKMARK4 = iconFactory.getIcon(4);
    ICON_BOOKMARK5 = iconFactory.getIcon(5);
    ICON_BOOKMARK6 = iconFactory.getIcon(6);
    ICON_BOOKMARK7 = iconFactory.getIcon(7);
    ICON_BOOKMARK8 = iconFactory.getIcon(8);
    ICON_BOOKMARK9 = iconFactory.getIcon(9);
    ICON_BREAKPOINT = iconFactory.getIcon(10);
    ICON_BREAKPOINTX = iconFactory.getIcon(11);
    ICON_BREAKPOINTCHECK = iconFactory.getIcon(12);
    ICON_EXECPOINT = iconFactory.getIcon(13);
    ICON_EXECLINE = iconFactory.getIcon(14);
    ICON_EXECBPCHECK = iconFactory.getIcon(15);
    ICON_EXECDBPDISABLED = iconFactory.getIcon(16);
    ICON_BREAKPOINTDISABLED = iconFactory.getIcon(17);
    // Reuses the class object cached when IMAGE_GUTTER was loaded.
    ICON_BOOKMARK = Icons.getIcon(gutterIconsClass == null ? (gutterIconsClass = classForName("com.borland.primetime.ide.GutterIcons")) : gutterIconsClass, "image/bookmark.gif");
  }
}
