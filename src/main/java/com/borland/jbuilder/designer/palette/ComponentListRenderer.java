package com.borland.jbuilder.designer.palette;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

/**
 * Shows a palette item in a list with its image and its text (the class, and the initialization
 * string when it has one); other entries show their text.
 */
class ComponentListRenderer extends DefaultListCellRenderer {

  /** the panel showing the list */
  Component owner;

  ComponentListRenderer(Component owner) {
    this.owner = owner;
  }

  public Component getListCellRendererComponent(JList list, Object value, int index,
                                                boolean isSelected, boolean cellHasFocus) {
    // The superclass sets the colors, the font and a text from the value. Only the icon, and for
    // palette items the text, are changed below.
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    if (value instanceof PaletteItem) {
      PaletteItem item = (PaletteItem) value;
      setIcon(item.getImage() != null ? new ImageIcon(item.getImage()) : null);
      setText(item.toString());
    }
    else
      setIcon(null);
    return this;
  }
}
