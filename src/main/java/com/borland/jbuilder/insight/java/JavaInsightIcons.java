package com.borland.jbuilder.insight.java;

import com.borland.jbuilder.node.java.JavaStructureIcons;

import javax.swing.Icon;

/**
 * Source file for the JavaInsightIcons class
 * 
 */
public class JavaInsightIcons {
  
    /**
     * Every type in this list must return an icon from getIcon, because the size methods call
     * getIconWidth on it without a null check.
     */
    static int[] iconTypes = new int[] {
        1,
        8,
        2,
        4,
        32,
        16
    };

  /**
   * Returns maximum width of all small icons.
   */
  public static int getMaxIconWidth() {
    // Starting at zero means an empty type list yields 0.
    int max=0;
    for (int i=0; i<iconTypes.length; i++) {
      Icon icon = getIcon(iconTypes[i]);
      if (icon.getIconWidth() > max)
        max = icon.getIconWidth();
    }
    return max;
  }

    /**
     * Returns maximum height of all small icons.
     */
    public static int getMaxIconHeight() {
        int max=0;
        for (int i=0; i<iconTypes.length; i++) {
            Icon icon = getIcon(iconTypes[i]);
            if (icon.getIconHeight() > max)
                max = icon.getIconHeight();
        }
        return max;
    }

    /**
     * Returns width of any of the small icons, as long as all icons are the same
     * width.  If not, returns -1.
     */
    public static int getFixedIconWidth() {
        // Index 0 is the reference size, so iconTypes must not be empty or this throws.
        int w = getIcon(iconTypes[0]).getIconWidth();
        for (int i=1; i<iconTypes.length; i++) {
            if (getIcon(iconTypes[i]).getIconWidth() != w)
              return -1;
        }
        return w;
    }

    /**
     * Returns height of any of the small icons, as long as all icons are the same
     * height.  If not, returns -1.
     */
    public static int getFixedIconHeight() {
        // Same reference-size check as getFixedIconWidth, applied to height.
        int w = getIcon(iconTypes[0]).getIconHeight();
        for (int i=1; i<iconTypes.length; i++) {
            if (getIcon(iconTypes[i]).getIconHeight() != w)
              return -1;
        }
        return w;
    }


  /**
   * Returns the appropriate icon
   */
  public static Icon getIcon(int type) {
    // Types 1, 2, 8, 16 and 32 get specific icons; 4 and any unknown type fall through to the
    // field icon below.
    switch (type) {  
      case 1:
        return JavaStructureIcons.ICON_LOCAL;
      case 2:
        return JavaStructureIcons.ICON_PARAMETER;
      case 8:
        return JavaStructureIcons.ICONS_METHOD[3];
      case 16:
        return JavaStructureIcons.ICONS_CLASS[3];
      case 32:
        return JavaStructureIcons.ICON_PACKAGE;
    }
    // Shared fallback, so an unrecognized type still returns an icon rather than null.
    return JavaStructureIcons.ICONS_FIELD[3];
  }
}
