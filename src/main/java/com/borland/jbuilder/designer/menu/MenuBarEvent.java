/*
 * A menu event tied to one EditMenuBar and identified by that bar's hash code.
 */
package com.borland.jbuilder.designer.menu;

class MenuBarEvent implements MenuEvent {
	EditMenuBar bar;


	public String getID() {
		// A hash code of 255 gives the ID "[ff]".
		return "[" + Integer.toHexString(bar.hashCode()) + "]";
	}



  MenuBarEvent(EditMenuBar bar) {
    this.bar = bar;
  }

}
