/*
 * Forwards every action event it receives to the edit-relationship handler of the panel passed to
 * its constructor.
 */
package com.borland.jbuilder.wizard.entitymodeler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DataModelCommandListenerA implements ActionListener {
  DataModelPanel panel;
  public void actionPerformed(ActionEvent e) {
    panel.onEditRelationship(e);
  }
  DataModelCommandListenerA(DataModelPanel panel) {
    this.panel = panel;
  }
}
