package com.borland.jbuilder.designer.dm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Cancel button of the restructure window: cancels the running restructure, or ends the
 * tool when there is none.
 */
class RestructureActionListener implements ActionListener {
  Restructure owner;

  RestructureActionListener(Restructure owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    // The whole choice between cancelling and ending the tool is made in startRestructure.
    owner.startRestructure(e);
  }
}
