/*
 * Menu item read from a token stream: its label must be a quoted string, after which a popup is
 * created, loaded from the same stream, and has its item positions set.
 */
package com.borland.jbuilder.designer.menu;

import java.io.StreamTokenizer;

public class EditMenu extends EditMenuItem {

  public DesignerMenuItem load(StreamTokenizer st, MenuDesignerContainer container) throws Exception {
    //Get the next token and check it's a quoted name.
    if(st.nextToken() == '\"') {
        label = st.sval;
        popup = new EditPopupMenu(this, this.container);
        popup.load(st, container);
        popup.setPositions();
        return this;
    }
    throw new Exception("Name expected ");
  }

  public EditMenu (EditMenu copyFrom) {
    super(copyFrom);
  }

  public EditMenu (DesignerMenuItem parent, MenuDesignerContainer container) {
    super(parent, container);
  }
}
