/*
 * Menu bar tied to one browser, which it keeps as its action source and fills with the browser's
 * menu groups in array order.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionMenuBar;

public class BrowserMenuBar extends ActionMenuBar {

  public Browser getBrowser() {
    return (Browser)super.getSource();
  }

  /**
   * Creates a MenuBar and initializes its main menu groups.
   */
  BrowserMenuBar(Browser browser) {
    super(browser);
    ActionGroup[] groups = Browser.getMenuGroups();
    for (int i = 0; i < groups.length; i++) {
      addGroup(groups[i]);
    }

  }

}
