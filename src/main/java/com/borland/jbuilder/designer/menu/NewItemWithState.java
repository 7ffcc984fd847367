package com.borland.jbuilder.designer.menu;

/**
 * The last, blank item of a popup got a label: an item is appended to the node of the popup
 * (state).
 */
class NewItemWithState extends MenuItem {
  MenuItemState state;

  NewItemWithState(MenuItemState state, DesignerMenuItem item) {
    super(item);
    // The popup whose node receives the new item at its end.
    this.state = state;
  }
}
