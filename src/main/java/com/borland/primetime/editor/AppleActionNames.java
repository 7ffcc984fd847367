/*
 * Declares the command-name strings for the editor actions that AppleActions creates, so that key
 * bindings and action lookups can refer to these exact strings.
 */
package com.borland.primetime.editor;

public interface AppleActionNames {
	// Apple specific actions
	static final String appleExpandBlockAction = "apple-expand-block";
	static final String appleScrollPageDownAction = "apple-scroll-page-down";
	static final String appleScrollPageUpAction = "apple-scroll-page-up";
	static final String appleSelectionPreviousBeginLineAction = "apple-selection-previous-begin-line";
	static final String appleSelectionNextEndLineAction = "apple-selection-next-end-line";
	static final String applePreviousBeginLineAction = "apple-previous-begin-line";
	static final String appleNextEndLineAction = "apple-next-end-line";
}
