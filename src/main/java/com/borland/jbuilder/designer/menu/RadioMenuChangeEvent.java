package com.borland.jbuilder.designer.menu;

/**
 * As MenuChangeEvent, for a new radio button item of a Swing menu.
 */
class RadioMenuChangeEvent extends MenuChangeEvent {
  RadioMenuChangeEvent(MenuItemState state, DesignerMenuItem source, DesignerMenuItem target) {
    // Adds no fields; the class alone marks the new item as a radio item.
    super(state, source, target);
  }
}
