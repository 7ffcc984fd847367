/*
 * Action group that disables itself on every update and never runs the parent class's update.
 */
package com.borland.primetime.teamdev.cvsimp;

import com.borland.primetime.actions.ActionGroup;

import javax.swing.Icon;

class DisabledActionGroup extends ActionGroup {
  public void update(Object source) {
    setEnabled(false);
  }
  DisabledActionGroup(String name, char mnemonic, String shortDescription, Icon icon, boolean single) {
    super(name, mnemonic, shortDescription, icon, single);
  }
}
