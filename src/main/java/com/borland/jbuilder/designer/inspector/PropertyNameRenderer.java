/*
 * Renders table cells with the look and feel's menu colors, plain or selected. String values that
 * start with '<' are trimmed and drawn in bold.
 */
package com.borland.jbuilder.designer.inspector;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class PropertyNameRenderer extends DefaultTableCellRenderer  {

  public PropertyNameRenderer() {
    super();
  }

  public Component getTableCellRendererComponent(
                JTable table,
                        Object value,
                        boolean isSelected,
                        boolean hasFocus,
                        int row,
                        int column) {

    Component rValue = super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);

    if (value instanceof String) {

      // Names marked with a leading '<' are unwrapped and shown in bold.

      String sValue = (String) value;
      if (sValue.startsWith("<")) {
        // Drops the first two characters and the last one: a 7-character value keeps characters 2
        // through 5.
        sValue = sValue.substring(2, sValue.length() - 1);
        Font currFont = getFont();
        Font font = new Font(currFont.getName(), currFont.getStyle() | Font.BOLD, currFont.getSize());
        setFont(font);
      }

      this.setText(sValue);

      // Only string values get these colors; other values keep the default renderer's look.
      if (!isSelected) {
        this.setForeground(UIManager.getColor("MenuItem.foreground"));  //$NON-NLS-1$
        this.setBackground(UIManager.getColor("MenuItem.background"));  //$NON-NLS-1$
      } else {
        this.setForeground(UIManager.getColor("MenuItem.selectionForeground"));  //$NON-NLS-1$
        this.setBackground(UIManager.getColor("MenuItem.selectionBackground"));  //$NON-NLS-1$
      }
    }

    return rValue;
  }

}
