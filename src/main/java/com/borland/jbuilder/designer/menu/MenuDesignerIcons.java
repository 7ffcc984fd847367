package com.borland.jbuilder.designer.menu;

import com.borland.primetime.util.Icons;

import javax.swing.Icon;

/**
 * Toolbar icons of the menu designer, from the image folder next to this class. A missing image
 * gives a null icon, and the action then shows its text.
 */
class MenuDesignerIcons {
  /**
   * All icons are loaded once, when the class initializes, and every toolbar shares them. Image
   * names are relative to this class's package folder.
   */
  static final Icon ICON_INSERT_MENU = Icons.getIcon(MenuDesignerIcons.class, "image/insertItem.gif");
  static final Icon ICON_INSERT_SEPARATOR = Icons.getIcon(MenuDesignerIcons.class, "image/insertSeparator.gif");
  static final Icon ICON_INSERT_NESTED = Icons.getIcon(MenuDesignerIcons.class, "image/insertNested.gif");
  static final Icon ICON_DELETE_ITEM = Icons.getIcon(MenuDesignerIcons.class, "image/deleteItem.gif");
  static final Icon ICON_TOGGLE_ENABLE = Icons.getIcon(MenuDesignerIcons.class, "image/toggleEnable.gif");
  static final Icon ICON_TOGGLE_CHECKABLE = Icons.getIcon(MenuDesignerIcons.class, "image/toggleCheck.gif");
  static final Icon ICON_TOGGLE_RADIO = Icons.getIcon(MenuDesignerIcons.class, "image/toggleRadio.gif");
}
