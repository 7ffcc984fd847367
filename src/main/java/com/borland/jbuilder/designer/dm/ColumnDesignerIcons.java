package com.borland.jbuilder.designer.dm;

import com.borland.primetime.util.Icons;

import javax.swing.Icon;

/**
 * Toolbar icons of the column designer, from the image folder next to this class. A missing
 * image gives a null icon, and the action then shows its text.
 */
class ColumnDesignerIcons {
  /**
   * Each icon is loaded once, when the class is first used, and shared by every action that shows
   * it.
   */
  static final Icon ICON_INSERT = Icons.getIcon(ColumnDesignerIcons.class, "image/insertColumn.gif");
  static final Icon ICON_DELETE = Icons.getIcon(ColumnDesignerIcons.class, "image/deleteColumn.gif");
  static final Icon ICON_MOVE_UP = Icons.getIcon(ColumnDesignerIcons.class, "image/moveUp.gif");
  static final Icon ICON_MOVE_DOWN = Icons.getIcon(ColumnDesignerIcons.class, "image/moveDown.gif");
  static final Icon ICON_RESTRUCTURE = Icons.getIcon(ColumnDesignerIcons.class, "image/restructure.gif");
  static final Icon ICON_CHOOSE_PROPS_TO_DISPLAY = Icons.getIcon(ColumnDesignerIcons.class, "image/chooseProperties.gif");
  static final Icon ICON_PERSIST_ALL_METADATA = Icons.getIcon(ColumnDesignerIcons.class, "image/persistMetadata.gif");
  static final Icon ICON_MAKE_METADATA_DYNAMIC = Icons.getIcon(ColumnDesignerIcons.class, "image/dynamicMetadata.gif");
  static final Icon ICON_CREATE_ROW_ITERATOR = Icons.getIcon(ColumnDesignerIcons.class, "image/rowIterator.gif");
}
