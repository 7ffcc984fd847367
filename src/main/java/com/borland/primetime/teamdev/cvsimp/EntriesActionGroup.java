/*
 * Action group that is enabled only when the browser found from the update source has a CVS
 * entries file; only then does the parent update run.
 */
package com.borland.primetime.teamdev.cvsimp;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ide.Browser;

import javax.swing.Icon;

class EntriesActionGroup extends ActionGroup {
  EntriesActionGroup(String name, char mnemonic, String shortDescription, Icon icon, boolean single) {
    super(name, mnemonic, shortDescription, icon, single);
  }

  public void update(Object source) {
    Browser browser = Browser.findBrowser(source);
    if (CVSUtils.doesCvsEntriesFileExist(browser)) {
      setEnabled(true);
      super.update(source);
    }
    else {
      setEnabled(false);
    }
  }
}
