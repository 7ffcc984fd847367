/*
 * Renders JList cells for event entries: an EventInfo value becomes a check box showing its name
 * and one of its two flags, and any other value becomes a bold separator label showing its
 * toString text. Both components are built once and reused for every cell, so each call resets the
 * colors, text and check state it relies on.
 */
package com.borland.jbuilder.jbx;

import com.borland.primetime.ui.CheckBoxCellRenderer;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class EventListRenderer implements ListCellRenderer {
  private CheckBoxCellRenderer checkBox;
  private JLabel separatorLabel;
  private final EditorContext editorContext;
  /**
   * Picks which EventInfo flag drives the check box: inFirst when true, inSecond when false.
   */
  private boolean useFirstFlag;

  protected EventListRenderer(EditorContext editorContext, boolean useFirstFlag) {
    this.editorContext = editorContext;
    this.checkBox = new CheckBoxCellRenderer();
    this.separatorLabel = new EventSeparatorLabel(editorContext);
    this.useFirstFlag = useFirstFlag;
    // Separators use the editor context's font in bold, set once here for all cells.
    this.separatorLabel.setFont(editorContext.getFont().deriveFont(Font.BOLD));
    this.checkBox.setOpaque(true);
    this.separatorLabel.setOpaque(true);
  }

  public Component getListCellRendererComponent(JList list,
      Object value, int index, boolean isSelected, boolean cellHasFocus) {
    JComponent comp = null;
    if (value instanceof EventInfo) {
      comp = this.checkBox;
      EventInfo eventInfo = (EventInfo) value;
      this.checkBox.setSelected(this.useFirstFlag ? eventInfo.inFirst
          : eventInfo.inSecond);
      this.checkBox.setText(eventInfo.name);
      if (isSelected) {
        comp.setForeground(list.getSelectionForeground());
        comp.setBackground(list.getSelectionBackground());
      }
      else {
        comp.setForeground(list.getForeground());
        comp.setBackground(list.getBackground());
      }
    }
    else {
      // Separators always take the list's normal colors, so they never show as selected.
      comp = this.separatorLabel;
      this.separatorLabel.setForeground(list.getForeground());
      this.separatorLabel.setBackground(list.getBackground());
      this.separatorLabel.setText(value.toString());
    }
    return comp;
  }

}
