package com.borland.jbuilder.designer;

/**
 * Extension of menu item that applies the default
 * font for context menus.
 */
public class ContextMenuItem extends java.awt.MenuItem
{
  /**
   * This is a mimic of a Seperator menu item
   */
  public ContextMenuItem()
  {
    // The "-" label makes this item look like a separator while it stays enabled.
    super("-");
    setEnabled(true);
    // Style 0 is plain, at 12 point, the same font as the labelled constructor below.
    setFont(new java.awt.Font("dialog", 0, 12));
  }

  /**
   * Create a ContextMenuItem with given attributes.
   * @param strActionCommand Label of this item
   * @param boolEnabled Whether the menu item is enabled. True shows
   *  a selectable look, otherwise greyed out
   */
  public ContextMenuItem(String strActionCommand, boolean boolEnabled)
  {
    super(strActionCommand);
    setEnabled(boolEnabled);
    setFont(new java.awt.Font("dialog", 0, 12));
  }

}
