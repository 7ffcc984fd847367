package com.borland.jbuilder.web.xml;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Menu item bound to one structure component; choosing it asks that component's viewer to add a
 * filter. The component is fixed at construction and never reassigned.
 */
class WebXmlNodeViewer$9 extends JMenuItem {
  private final WebXmlNodeViewer.StructureComponent structureComponent;

  static WebXmlNodeViewer.StructureComponent getStructureComponent(WebXmlNodeViewer$9 menuItem) {
    return menuItem.structureComponent;
  }

  WebXmlNodeViewer$9(WebXmlNodeViewer.StructureComponent item,
                     String string, Icon icon) {
    super(string, icon);
    this.structureComponent = item;
    this.addActionListener(new ActionListener() {
      private final WebXmlNodeViewer$9 menuItem;

      {
        this.menuItem = WebXmlNodeViewer$9.this;
      }

      public void actionPerformed(ActionEvent actionEvent) {
        WebXmlNodeViewer$9.getStructureComponent(this.menuItem).getViewer().addFilter();
      }
    });
  }
}
