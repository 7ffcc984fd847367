package com.borland.jbuilder.wizard.entitymodeler;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

class EntityTableCellRenderer extends DefaultTableCellRenderer {
  TableCheckBoxRenderer booleanRenderer = new TableCheckBoxRenderer();

  /**
   * Renders booleans with the boolean renderer and all other values
   * in the inactive text color.
   */
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

    Component renderer = null;

    // Boolean cells get a check box; every other value falls through to the default label, which
    // is dimmed below.
    if (value instanceof Boolean)
      renderer = booleanRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    else {
      // The default renderer is a shared label, so the foreground is set on every call; otherwise
      // a colour set elsewhere would carry over to other cells.
      renderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      //set the color appropriately
      renderer.setForeground(UIManager.getColor("textInactiveText")); // NOTRANS
    }

    return renderer;
  }
}
