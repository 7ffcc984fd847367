/*
 * Like EntriesActionGroup, this group is enabled and updated by its parent only when the source's
 * browser has a CVS entries file.
 */
package com.borland.primetime.teamdev.cvsimp;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.util.runner.Runner;

import javax.swing.Icon;

class EntriesMessageActionGroup extends ActionGroup {
  EntriesMessageActionGroup(String name, char mnemonic, String shortDescription, Icon icon, boolean single) {
    super(name, mnemonic, shortDescription, icon, single);
  }

  public void update(Object source) {
    Browser browser = Browser.findBrowser(source);

    // Runs on every update, before the check, so the message view is turned off whether or not the
    // group ends up enabled.
    Runner.setMessageViewEnabled(false);

    if (CVSUtils.doesCvsEntriesFileExist(browser)) {
      setEnabled(true);
      super.update(source);
    }
    else {
      setEnabled(false);
    }
  }
}
