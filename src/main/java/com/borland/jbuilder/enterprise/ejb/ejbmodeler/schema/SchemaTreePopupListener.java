/*
 * Opens the schema tree's context menu at the mouse position. Both press and release are checked
 * because Swing reports the popup trigger on either one, depending on the platform. If the owner
 * panel's menu is already visible on a press, it is hidden first and shown again later on the
 * event thread.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.schema;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/** Mouse listener for handling context menus. */
class SchemaTreePopupListener extends MouseAdapter {
  public void mouseReleased(MouseEvent event) {
    if (event.isPopupTrigger()) {
      tree.showContextMenu(event.getPoint());
    }
  }

  public void mousePressed(MouseEvent event) {
    if (event.isPopupTrigger()) {
      if (!SchemaPanel.JSchemaTree.getOwnerPanel(tree).popupMenu.isVisible()) {
        tree.showContextMenu(event.getPoint());
      }
      else {
        try {
          SchemaPanel.JSchemaTree.getOwnerPanel(tree).popupMenu.setVisible(false);

          // Re-show the menu after the hidden one has been dismissed
          class ShowPopupThread
              implements Runnable {
            private final SchemaTreePopupListener panel;
            Point point;

            public void run() {
              SchemaTreePopupListener.getTree(panel).showContextMenu(point);
            }

            public ShowPopupThread(SchemaTreePopupListener panel, Point point) {
              super();
              this.panel = panel;
              this.point = point;
            }
          }
          ;

          // The reshow is queued with invokeLater so it runs after the current event and the hide
          // have been handled.
          Object r = new ShowPopupThread(this, event.getPoint());
          SwingUtilities.invokeLater( (Runnable) r);
        }
        catch (Exception ex) {
        }
      }
    }
  }

  final private SchemaPanel.JSchemaTree tree;

  /**
   * Gives the local ShowPopupThread class access to the private tree field.
   */
  static SchemaPanel.JSchemaTree getTree(SchemaTreePopupListener x) {
    return x.tree;
  }

  SchemaTreePopupListener(SchemaPanel.JSchemaTree _tree) {
    super();
    tree = _tree;
  }
}
