/*
 * JPanel reporting itself unfocusable, so it cannot take keyboard focus.
 */
package com.borland.jbuilder.debugger;

import javax.swing.JPanel;

class ExpressionPopupPanel extends JPanel
{
  public boolean isFocusable()        { return false; }
  public boolean isFocusTraversable() { return false; }
}
