/*
 * Action listener that ignores every event, for places that need a listener but no response.
 */
package com.borland.primetime.ide;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EmptyActionListener implements ActionListener {
  public void actionPerformed(ActionEvent actionEvent) {
  }
} // end of EmptyActionListener
