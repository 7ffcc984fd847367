/*
 * A MenuItem event whose text gives its ID, its type and the changed item.
 */
package com.borland.jbuilder.designer.menu;

class TextChangeEvent extends MenuItem {

	public String toString() {
		return getID() + " " + getType() + " TEXT changed -> " + item;
	}

	TextChangeEvent(DesignerMenuItem item) {
		super(item);
	}
}
