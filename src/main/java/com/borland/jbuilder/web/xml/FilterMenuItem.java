/*
 * A menu item that, when chosen, asks the viewer of its structure component to add a filter; the
 * listener reaches that component through the static accessor.
 */
package com.borland.jbuilder.web.xml;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenuItem;

class FilterMenuItem extends JMenuItem {
  private final WebXmlNodeViewer.StructureComponent structureComponent;

  static WebXmlNodeViewer.StructureComponent getStructureComponent(FilterMenuItem menuItem) {
    return menuItem.structureComponent;
  }

  FilterMenuItem(WebXmlNodeViewer.StructureComponent structureComponent,
                     String text, Icon icon) {
    super(text, icon);
    this.structureComponent = structureComponent;
    this.addActionListener(new ActionListener() {
      private final FilterMenuItem menuItem;

      {
        // Captures the enclosing item so the listener can reach its structure component.
        this.menuItem = FilterMenuItem.this;
      }

      public void actionPerformed(ActionEvent actionEvent) {
        FilterMenuItem.getStructureComponent(this.menuItem).getViewer().addFilter();
      }
    });
  }
}
