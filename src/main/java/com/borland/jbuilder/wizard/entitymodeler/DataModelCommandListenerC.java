/*
 * Forwards every action event it receives to the delete-relationship handler of the panel passed
 * to its constructor.
 */
package com.borland.jbuilder.wizard.entitymodeler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DataModelCommandListenerC implements ActionListener {
  DataModelPanel panel;
  public void actionPerformed(ActionEvent e) {
    panel.onDeleteRelationship(e);
  }
  DataModelCommandListenerC(DataModelPanel panel) {
    this.panel = panel;
  }
}
