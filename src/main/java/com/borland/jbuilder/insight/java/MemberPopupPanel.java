package com.borland.jbuilder.insight.java;

import javax.swing.JPanel;

/**
 * not focusable member popup panel support
 */

class MemberPopupPanel extends JPanel {
	/**
	 * @return always false, the panel never takes the focus
	 */
	public boolean isFocusable() {
		// Keeps the panel out of focus so keys stay with the editor.
		return false;
	}

	/**
	 * @return always false, the panel is not part of focus traversal
	 */
	public boolean isFocusTraversable() {
		return false;
	}
}
