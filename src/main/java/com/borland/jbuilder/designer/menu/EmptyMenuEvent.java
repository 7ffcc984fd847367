package com.borland.jbuilder.designer.menu;

/**
 * The user selected an item of the designer: the structure tree and the inspector follow the
 * selection.
 */
class EmptyMenuEvent implements MenuEvent {
}
