/*
 * Forwards every action event it receives to the add-relationship handler of the panel passed to
 * its constructor.
 */
package com.borland.jbuilder.wizard.entitymodeler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DataModelCommandListenerB implements ActionListener {
  DataModelPanel panel;
  public void actionPerformed(ActionEvent e) {
    panel.onAddRelationship(e);
  }
  DataModelCommandListenerB(DataModelPanel panel) {
    this.panel = panel;
  }
}
