package com.borland.jbuilder.designer.menu;

/**
 * An item of a popup menu got a model node: source is the item, state the popup holding it, and
 * target the item it was placed in front of.
 */
class MenuChangeEvent implements MenuEvent {
  MenuItemState state;
  DesignerMenuItem source;
  DesignerMenuItem target;

  /**
   * The three references are stored as given, and none of them is checked for null.
   */
  MenuChangeEvent(MenuItemState state, DesignerMenuItem source, DesignerMenuItem target) {
    this.state = state;
    this.source = source;
    this.target = target;
  }
}
