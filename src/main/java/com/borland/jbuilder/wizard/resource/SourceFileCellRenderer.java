/*
 * Renders a table cell by casting its value to Url and showing only its getName(); the selection
 * and focus arguments are not used.
 */
package com.borland.jbuilder.wizard.resource;

import com.borland.primetime.vfs.Url;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class SourceFileCellRenderer extends DefaultTableCellRenderer {
  public Component getTableCellRendererComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus, int row, int column) {
    Url url = (Url)value;
    setText(url.getName());
    return this;
  }
}
