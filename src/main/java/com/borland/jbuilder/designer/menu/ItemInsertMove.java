/*
 * Like ItemAppendMove, it hands a source state and two items to MenuChangeEvent.
 */
package com.borland.jbuilder.designer.menu;

class ItemInsertMove extends MenuChangeEvent {

  public ItemInsertMove(MenuItemState eventSource, DesignerMenuItem first, DesignerMenuItem second) {
    super(eventSource, first, second);
  }

}
