package com.borland.jbuilder.designer.menu;

/**
 * An item was moved: its node (node) goes under leftNode, in front of rightNode (at the end when
 * rightNode is null); the item (container) then takes the moved node.
 */
class MenuPairEvent implements MenuEvent {
  DesignerMenuItem container;
  MenuNode node;
  MenuNode leftNode;
  MenuNode rightNode;

  MenuPairEvent(DesignerMenuItem item, MenuNode parentNode, MenuNode beforeNode) {
    this.container = item;
    // The node is read from the item now, before the move hands the item its new node.
    this.node = item.getMenuNode();
    this.leftNode = parentNode;
    this.rightNode = beforeNode;
  }
}
