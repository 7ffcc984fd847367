/*
 * Editor pane that answers false to isFocusTraversable, keeping it out of Tab focus order.
 */
package com.borland.sanctuary.lm.ui;

import javax.swing.JEditorPane;

class PrivacyEditorPane extends JEditorPane
{
	public boolean isFocusTraversable()
	{
		return false;
	}
}
