/*
 * Renders a table cell by casting its value to String and showing
 * FastStringBuffer.textToSource(text, true) of it instead of the raw text; the selection and focus
 * arguments are not used.
 */
package com.borland.jbuilder.wizard.resource;

import com.borland.primetime.util.FastStringBuffer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class ValueCellRenderer extends DefaultTableCellRenderer {
  public Component getTableCellRendererComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus, int row, int column) {
    String text = (String)value;
    setText(FastStringBuffer.textToSource(text, true).toString());
    return this;
  }
}
