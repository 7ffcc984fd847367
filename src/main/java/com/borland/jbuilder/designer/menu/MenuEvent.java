/*
 * Empty marker type for the menu editing events MenuDesignerUI.notify dispatches.
 */
package com.borland.jbuilder.designer.menu;

public interface MenuEvent {
}
