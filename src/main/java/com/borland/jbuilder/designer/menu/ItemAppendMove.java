/*
 * Passes a source MenuItemState and two designer items unchanged to MenuChangeEvent.
 */
package com.borland.jbuilder.designer.menu;

class ItemAppendMove extends MenuChangeEvent {

  public ItemAppendMove(MenuItemState eventSource, DesignerMenuItem first, DesignerMenuItem second) {
    super(eventSource, first, second);
  }

}
