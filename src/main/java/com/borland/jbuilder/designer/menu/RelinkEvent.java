package com.borland.jbuilder.designer.menu;

/**
 * The node of source's popup state is moved in front of target's node; source takes the moved
 * node.
 */
class RelinkEvent extends MenuChangeEvent {
  RelinkEvent(MenuItemState state, DesignerMenuItem source, DesignerMenuItem target) {
    // Same fields as MenuChangeEvent: state supplies the node that moves, and target gives its new
    // place.
    super(state, source, target);
  }
}
