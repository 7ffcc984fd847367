/*
 * JScrollPane reporting itself unfocusable, so it never takes keyboard focus itself.
 */
package com.borland.jbuilder.debugger;

import javax.swing.JScrollPane;

class ExpressionPopupScrollPane extends JScrollPane {
  public boolean isFocusable()        { return false; }
  public boolean isFocusTraversable() { return false; }
}
