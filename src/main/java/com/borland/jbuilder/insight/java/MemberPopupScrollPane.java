package com.borland.jbuilder.insight.java;

import javax.swing.JScrollPane;

/**
 * not focusable scroll pane for MemberList support
 */

class MemberPopupScrollPane
	extends JScrollPane
{

	public void addNotify(){
 		super.addNotify();
  		// The scroll bar cannot take focus on a click, so the editor keeps receiving keys.
  		super.getVerticalScrollBar().setRequestFocusEnabled(false);
  	}

	/**
	 * @return always false, the scroll pane is not part of focus traversal
	 */
	public boolean isFocusTraversable() {
		return false;
	}

}
