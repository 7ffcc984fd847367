/*
 * Stand-in for ComboBoxRenderer of the maker's JAFA user interface framework (com.borland.jafa), which can't be had:
 * shows a cell holding a choice (IEditableEnum) as its text.
 */
package com.borland.jafa.ui.table;

import javax.swing.table.DefaultTableCellRenderer;

public class ComboBoxRenderer extends DefaultTableCellRenderer
{
  protected void setValue(Object value)
  {
    setText(value == null ? "" : value.toString());
  }
}
