/*
 * A menu bar event that also records two edit menu items, first and second.
 */
package com.borland.jbuilder.designer.menu;

class MenuItemInsertEvent extends MenuBarEvent {
  EditMenuItem first, second;

  public MenuItemInsertEvent(EditMenuBar bar, EditMenuItem first, EditMenuItem second) {
    super(bar);
    this.first = first;
    this.second = second;
  }

}
