/*
 * Menu item for the web.xml structure tree popup; choosing it asks the owning viewer to add a web
 * resource collection, which the viewer does only when a security constraint is selected.
 */
package com.borland.jbuilder.web.xml;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenuItem;

class ResourceMenuItem extends JMenuItem {

  private final WebXmlNodeViewer.StructureComponent structure;

  ResourceMenuItem(WebXmlNodeViewer.StructureComponent structure, String text, Icon icon){
    super(text, icon);
    this.structure = structure;
    addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        structure.getViewer().addResourceCollection();
      }
    });
  }

}
