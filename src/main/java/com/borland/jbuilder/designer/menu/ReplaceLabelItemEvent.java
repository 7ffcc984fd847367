package com.borland.jbuilder.designer.menu;

/**
 * The item was made a radio button item (replacement true) or a plain item again: its node is
 * replaced by one of the radio item class or of the plain item class.
 */
class ReplaceLabelItemEvent extends MenuItem {
  boolean replacement;

  ReplaceLabelItemEvent(DesignerMenuItem item, boolean radio) {
    super(item);
    // True selects the radio item class; false selects the plain item class.
    this.replacement = radio;
  }
}
