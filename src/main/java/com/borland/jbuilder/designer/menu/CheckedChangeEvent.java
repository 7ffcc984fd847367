/*
 * Pairs a designer menu item with the checked state it changed to.
 */
package com.borland.jbuilder.designer.menu;

class CheckedChangeEvent extends MenuItem {
	boolean checked;

	CheckedChangeEvent(DesignerMenuItem item, boolean checked) {
		super(item);
		this.checked = checked;
	}

	}
