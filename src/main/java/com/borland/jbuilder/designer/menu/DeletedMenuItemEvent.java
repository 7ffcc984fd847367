package com.borland.jbuilder.designer.menu;

/**
 * Event notifying that a menu item has been deleted.
 **/

class DeletedMenuItemEvent extends MenuItem {

  /**
   * For example "[ff] MENUITEM DELETED".
   */
  public String toString() {
    return(getID() + " " + getType() + " DELETED");
  }

  DeletedMenuItemEvent(DesignerMenuItem node) {
    super(node);
  }
}
