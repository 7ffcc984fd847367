package com.borland.jbuilder.designer.menu;

/**
 * A blank top-level item of a menu bar got a label: a menu is added to the bar's node for it.
 */
class NewItem extends MenuItem {
  /**
   * Carries only the item; all its data comes through MenuItem.
   */
  NewItem(DesignerMenuItem item) {
    super(item);
  }
}
