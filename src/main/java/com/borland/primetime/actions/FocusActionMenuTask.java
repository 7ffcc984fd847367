/*
 * Gives keyboard focus back to the component that ActionMenu stored.
 */
package com.borland.primetime.actions;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;

import javax.swing.JComponent;

class FocusActionMenuTask implements Runnable {

  /** Returns focus to the action menu's component when its node is active. */
  public void run() {
                                      
        Node n = Browser.getActiveBrowser().getActiveNode();                         
        // Focus is requested only when the active browser's active node equals ActionMenu's focus
        // node and the stored component is a JComponent; otherwise nothing happens.
        if (n != null && n.equals(ActionMenu.getFocusNode()) && ActionMenu.focusComponent != null
                        && ActionMenu.focusComponent instanceof JComponent) {
                ((JComponent) ActionMenu.focusComponent).requestFocus();
        }
  }           

}
