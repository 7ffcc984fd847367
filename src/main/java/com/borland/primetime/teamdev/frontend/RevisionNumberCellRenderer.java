/*
 * Table cell renderer that shows revision-number cells by their revision string instead of
 * toString, while keeping the default label look for selection and focus.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.teamdev.vcs.AbstractRevisionNumber;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class RevisionNumberCellRenderer extends DefaultTableCellRenderer
{
  public RevisionNumberCellRenderer()
  {
    super();

  }
  public Component getTableCellRendererComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row,int col)
  {
    // The superclass call sets colours, border and font for the selection and focus state first;
    // the text set below then replaces the text it chose.
    super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,col);
    if (value instanceof AbstractRevisionNumber)
      setText(((AbstractRevisionNumber)value).getRevisionString());
    else
      setText(value.toString());
    return this;
  }
}
