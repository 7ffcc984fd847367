/*
 * Pairs a designer menu item with the enabled state it changed to.
 */
package com.borland.jbuilder.designer.menu;

class EnabledChangeEvent extends MenuItem {
	boolean enabled;

	EnabledChangeEvent(DesignerMenuItem item, boolean enabled) {
		super(item);
		this.enabled = enabled;
	}

	}
