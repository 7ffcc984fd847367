package com.borland.jbuilder.designer.menu;

import java.awt.Color;
import java.awt.SystemColor;

/**
 * Colors of a selected menu item, taken from the designer's look and feel
 * ("MenuItem.selectionBackground" and "MenuItem.selectionForeground") by MenuDesignerUI.
 */
class MenuDesignerConstants {
  /**
   * These start as system colors, and the fields are not final so the look and feel's colors can
   * take their place.
   */
  static Color selectionBackground = SystemColor.textHighlight;
  static Color selectionForeground = SystemColor.textHighlightText;
}
