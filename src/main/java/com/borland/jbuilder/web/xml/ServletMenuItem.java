/*
 * A menu item that, when chosen, asks the viewer of its structure component to add a servlet; the
 * listener reaches that component through the static accessor.
 */
package com.borland.jbuilder.web.xml;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenuItem;

class ServletMenuItem extends JMenuItem {
  private final WebXmlNodeViewer.StructureComponent structureComponent;

  static WebXmlNodeViewer.StructureComponent getStructureComponent(ServletMenuItem menuItem) {
    return menuItem.structureComponent;
  }

  ServletMenuItem(WebXmlNodeViewer.StructureComponent structureComponent,
                     String text, Icon icon) {
    super(text, icon);
    this.structureComponent = structureComponent;
    this.addActionListener(new ActionListener() {
      private final ServletMenuItem menuItem;

      {
        // Captures the enclosing item so the listener can reach its structure component.
        this.menuItem = ServletMenuItem.this;
      }

      public void actionPerformed(ActionEvent e) {
        ServletMenuItem.getStructureComponent(this.menuItem).getViewer().addServlet();
      }
    });
  }
}
