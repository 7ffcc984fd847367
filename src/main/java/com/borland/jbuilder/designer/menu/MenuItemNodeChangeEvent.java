package com.borland.jbuilder.designer.menu;

/**
 * Menu event carrying a changed menu item and its menu node.
 **/

class MenuItemNodeChangeEvent implements MenuEvent {
  /**
   * No accessors; the item and node are read directly as package fields.
   */
  DesignerMenuItem item;
  MenuNode node;

  public MenuItemNodeChangeEvent(DesignerMenuItem item, MenuNode node) {
    this.item=item;
    this.node=node;
  }
}
