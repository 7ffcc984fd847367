/*
 * A Rectangle built from given bounds that also remembers its designer item.
 */
package com.borland.jbuilder.designer.menu;

import java.awt.Rectangle;

class ItemBounds extends Rectangle {
  DesignerMenuItem item;

  ItemBounds(DesignerMenuItem item, Rectangle rect) {
    super(rect);
    this.item = item;
  }

}
