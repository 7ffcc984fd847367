/*
 * Shows a rejected rename's message in an error dialog over the active browser, with TreeResources
 * string 12 as the title.
 */
package com.borland.jbuilder.designer.tree;

import com.borland.primetime.ide.Browser;

import javax.swing.JOptionPane;

class ComponentTreeRenameErrorThread extends Thread {
  private final IllegalArgumentException error;

  public void run() {
    JOptionPane.showMessageDialog(Browser.getActiveBrowser(), error.getMessage(), TreeResources.getString(12), JOptionPane.ERROR_MESSAGE);
  }

  ComponentTreeRenameErrorThread(final IllegalArgumentException error) {
    this.error = error;
  }
}
