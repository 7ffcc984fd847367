/*
 * A MenuNode for separators. addCallTo creates an addSeparator call on the parent node's
 * subcomponent, placed before or after afterThis as the flag says, and stores it in the inherited
 * addCall field. generateAddCall and the four constructors only forward to MenuNode.
 */
package com.borland.jbuilder.designer.menu;

import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtMethodCall;
import com.borland.jbuilder.cmt.CmtMethodSource;
import com.borland.jbuilder.cmt.CmtSubcomponent;

 class SeparatorNode extends MenuNode {
  void addCallTo(CmtMethodSource init, CmtMethodCall afterThis, boolean before) {
						addCall = init.addMethodCall(afterThis, before, true,
																				 getParentNode().getSubcomponent(), "addSeparator");
  }

  void generateAddCall(CmtComponentSource jbInit) {
    super.generateAddCall(jbInit);
  }

	SeparatorNode(CmtSubcomponent subcomponent, MenuModel model) {
		super(subcomponent, model);
	}

SeparatorNode(CmtMethodCall addCall) {
	super(addCall);
}

SeparatorNode(CmtSubcomponent subcomponent) {
	super(subcomponent);
}

SeparatorNode(MenuModel model) {
	super(model);
}

}
