package com.borland.jbuilder.designer.menu;

/**
 * A menu is added as the first child of the item's node, for the item's new popup.
 */
class PopupCreateItem extends MenuItem {
  /**
   * Carries only the item; the new menu goes first among its node's children.
   */
  PopupCreateItem(DesignerMenuItem item) {
    super(item);
  }
}
