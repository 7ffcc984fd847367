/*
 * Starts a revert on a DiffView: each invocation creates a new Reverter bound to that view, stores
 * it in the view and starts it.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.actions.UpdateAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

class RevertAction extends UpdateAction {
  private final DiffView diffView;
  
  public void actionPerformed(ActionEvent actionEvent) {
    DiffView.setReverter(diffView, diffView. new Reverter());
    DiffView.getReverter(diffView).start();
  }

  public void update(Object source) {
    // Always enabled, whatever the source.
    setEnabled(true);
  }

  RevertAction(DiffView diffView, String title, char mnemonic, String shortDescription, Icon icon) {
    super(title, mnemonic, shortDescription, icon);
    this.diffView = diffView;
  }
}
