package com.borland.jbuilder.designer.menu;

/**
 * The item was made checkable (replacement true) or plain again: its node is replaced by one of
 * the check box item class or of the plain item class.
 */
class ReplaceItemEvent extends MenuItem {
  boolean replacement;

  ReplaceItemEvent(DesignerMenuItem item, boolean checkable) {
    super(item);
    // True selects the check box item class; false selects the plain item class.
    this.replacement = checkable;
  }
}
