/*
 * Draws a table cell's Boolean value as a check box styled like the table's other cells. Each
 * render chooses selection colors, else any color set explicitly through
 * setForeground/setBackground, else the table's own. It then applies the focus border and colors,
 * and sets the check state last.
 */
package com.borland.jbuilder.wizard.resource;

import com.borland.primetime.ui.CheckBoxCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class BooleanTableCellRenderer extends CheckBoxCellRenderer implements TableCellRenderer
{
  private Color backgroundColor;
  private Color foregroundColor;
  /**
   * Static but rebuilt by every constructor, so all instances share the border made by the latest
   * one.
   */
  protected static Border noFocusBorder;

  protected Rectangle getBoxRectangle()
  {
    return new Rectangle(1, 0, boxSize, boxSize);
  }

  /**
   * A null or non-Boolean value fails the cast or unboxing and is drawn unchecked instead of
   * throwing.
   */
  protected void setValue(Object value)
  {
    try
    {
      setSelected(((Boolean)value).booleanValue());
    }
    catch (Exception e)
    {
      setSelected(false);
    }
  }

  public java.awt.Component getTableCellRendererComponent(
      JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int col)
  {
    if (isSelected)
    {
      // Calls the superclass setters directly so that per-row selection colors are not stored as
      // the explicit colors used for unselected rows.
      super.setForeground(table.getSelectionForeground());
      super.setBackground(table.getSelectionBackground());
    }
    else
    {
      super.setForeground(
          foregroundColor != null ? foregroundColor : table.getForeground());
      super.setBackground(
          backgroundColor != null ? backgroundColor : table.getBackground());
    }

    setFont(table.getFont());

    if (hasFocus)
    {
      setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
      if (table.isCellEditable(row, col))
      {
        super.setForeground(
            UIManager.getColor("Table.focusCellForeground"));
        super.setBackground(
            UIManager.getColor("Table.focusCellBackground"));
      }
    }
    else
    {
      setBorder(noFocusBorder);
    }

    setValue(value);
    return this;
  }

  public void updateUI()
  {
    super.updateUI();
    // These calls go through the overriding setters, so the stored colors become null and later
    // renders fall back to the table's colors.
    setForeground(null);
    setBackground(null);
  }

  public void setBackground(Color b)
  {
    super.setBackground(b);
    backgroundColor = b;
  }

  public void setForeground(Color c)
  {
    super.setForeground(c);
    foregroundColor = c;
  }

  public BooleanTableCellRenderer()
  {
    noFocusBorder = new EmptyBorder(1, 2, 1, 2);

    setOpaque(true);
    setBorder(noFocusBorder);
  }
}
