package com.borland.jbuilder.web.xml;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Menu item bound to one structure component; choosing it asks that component's viewer to add a
 * servlet. The component is fixed at construction and never reassigned.
 */
class WebXmlNodeViewer$4 extends JMenuItem {
  private final WebXmlNodeViewer.StructureComponent structureComponent;

  static WebXmlNodeViewer.StructureComponent getStructureComponent(WebXmlNodeViewer$4 menuItem) {
    return menuItem.structureComponent;
  }

  WebXmlNodeViewer$4(WebXmlNodeViewer.StructureComponent item,
                     String string, Icon icon) {
    super(string, icon);
    this.structureComponent = item;
    this.addActionListener(new ActionListener() {
      private final WebXmlNodeViewer$4 menuItem;

      {
        this.menuItem = WebXmlNodeViewer$4.this;
      }

      public void actionPerformed(ActionEvent actionevent) {
        WebXmlNodeViewer$4.getStructureComponent(this.menuItem).getViewer().addServlet();
      }
    });
  }
}
