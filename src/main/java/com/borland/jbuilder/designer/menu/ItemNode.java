/*
 * A MenuNode that cannot have children. Each of its three constructors forwards to MenuNode and
 * then calls setAllowsChildren(false).
 */
package com.borland.jbuilder.designer.menu;

import com.borland.jbuilder.cmt.CmtSubcomponent;

class ItemNode extends MenuNode {
  ItemNode(MenuModel model) {
    super(model);
    setAllowsChildren(false);
  }

  ItemNode(CmtSubcomponent subcomponent, MenuModel model) {
    super(subcomponent, model);
    setAllowsChildren(false);
  }

  ItemNode(CmtSubcomponent subcomponent) {
    super(subcomponent);
    setAllowsChildren(false);
  }

}
