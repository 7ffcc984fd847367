/*
 * Generates source for a Long property by wrapping the current text in new Long(...L).
 */
package com.borland.jbuilder.cmt.editors;

public class LongEditor extends J_Editor
{
	public String getJavaInitializationString() {
		return "new Long(" + getAsText() + "L)";
	}
}
