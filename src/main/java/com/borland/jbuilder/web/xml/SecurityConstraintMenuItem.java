package com.borland.jbuilder.web.xml;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Menu item bound to one structure component; choosing it asks that component's viewer to add a
 * security constraint. The component is fixed at construction and never reassigned.
 */
class SecurityConstraintMenuItem extends JMenuItem {
  private final WebXmlNodeViewer.StructureComponent structureComponent;

  /**
   * Lets the listener reach the private field through the item it holds.
   */
  static WebXmlNodeViewer.StructureComponent getStructureComponent(SecurityConstraintMenuItem menuItem) {
    return menuItem.structureComponent;
  }

  SecurityConstraintMenuItem(WebXmlNodeViewer.StructureComponent structureComponent,
                     String text, Icon icon) {
    super(text, icon);
    this.structureComponent = structureComponent;
    this.addActionListener(new ActionListener() {
      private final SecurityConstraintMenuItem menuItem;

      {
        // The listener keeps its own reference to the item it belongs to.
        this.menuItem = SecurityConstraintMenuItem.this;
      }

      public void actionPerformed(ActionEvent actionEvent) {
        // The viewer is looked up through the component at click time, and each choice adds one
        // security constraint.
        SecurityConstraintMenuItem.getStructureComponent(this.menuItem).getViewer().addSecurityConstraint();
      }
    });
  }
}
