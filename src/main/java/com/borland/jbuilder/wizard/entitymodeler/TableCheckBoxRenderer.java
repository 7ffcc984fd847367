/*
 * A table cell renderer that draws Boolean cells as a centred check box. Its background is the
 * table's selection or normal background darkened to 85 percent, and a null or false value shows
 * as unchecked.
 */
package com.borland.jbuilder.wizard.entitymodeler;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class TableCheckBoxRenderer extends JCheckBox implements TableCellRenderer {

  public Component getTableCellRendererComponent( JTable table,Object value,
      boolean isSelected,boolean hasFocus,int row,int column) {
    if (isSelected) {
      setForeground(table.getSelectionForeground());
      super.setBackground(table.getSelectionBackground());
    } else {
      setForeground(table.getForeground());
      setBackground(table.getBackground());
    }
    Color bg = getBackground();
    // Each channel is scaled by 0.85 and truncated, so white 255 becomes 216. Because the
    // background is reset from the table on every call, the darkening never accumulates.
    setBackground(new Color(Math.max((int)(bg.getRed() * .85), 0),
                            Math.max((int) (bg.getGreen() * .85), 0),
                            Math.max((int) (bg.getBlue() * .85), 0)));
    // A non-null value that is not a Boolean throws ClassCastException here.
    setSelected((value != null && ((Boolean)value).booleanValue()));
    return this;
  }

  public TableCheckBoxRenderer() {
    setHorizontalAlignment(SwingConstants.CENTER);
  }
}
