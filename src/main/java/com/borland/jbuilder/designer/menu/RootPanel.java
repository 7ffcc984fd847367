package com.borland.jbuilder.designer.menu;

// Marker interface for root panels of the menu designer.
public interface RootPanel {
}
