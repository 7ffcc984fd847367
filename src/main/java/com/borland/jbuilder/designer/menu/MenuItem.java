/*
 * Wraps a designer menu item as a menu event, typed MENU or MENUITEM by whether it is top-level
 * and identified by its hex hash code.
 */
package com.borland.jbuilder.designer.menu;

/**
 * MenuItem is a basic menu item event class.
 **/

class MenuItem implements MenuEvent {
  DesignerMenuItem item;

  public DesignerMenuItem getItem() {
    return(item);
  }

  public String getType() {
    if (item.isToplevel())
      return("MENU");
    else
      return("MENUITEM");
  }

  public String getID() {
    return("[" + Integer.toHexString(item.hashCode()) + "]");
  }

  public MenuItem(DesignerMenuItem p_item) {
    item=p_item;
  }
}
