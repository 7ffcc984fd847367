package com.borland.jbuilder.designer.inspector;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * TableCellRenderer used in property editor.
 * HeaderCellRenderer is customized for PropertyTable headers.
 */

class HeaderCellRenderer extends DefaultTableCellRenderer {
  /**
   * This shows a blank header-styled cell. Colours and font come from the table header when one
   * exists; otherwise the earlier settings are kept.
   */
  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean selected, boolean focused, int iRow, int iCol) {
    // set headers to have default column header colors
    if (table != null) {
      Component header = table.getTableHeader();
      if (header != null) {
        setForeground(header.getForeground());
        setBackground(header.getBackground());
        setFont(header.getFont());
      }
    }
    // always show a single space as the text
    setText(" ");
    // use the table header cell border
    setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    return this;
  }

  /**
   * Minimize table header height by making it 1/2 of preferred size
   */
  public Dimension getPreferredSize() {
    Dimension size = super.getPreferredSize();
    // This halves the preferred height and rounds down, for example 18 to 9 and 17 to 8.
    return new Dimension(size.width, size.height / 2);
  }

  public HeaderCellRenderer() {}
}
