package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;

/**
 * This class is provides access to the toolbar actions defined in the
 * BrowserView.
 *
 * @see com.borland.primetime.ide.BrowserView
 */

class BrowserToolBarActions extends ActionGroup {

  /**
   * Creates a group of actions that are used to configure the browser's tool
   * bar.
   *
   * @see BrowserView
   */
  BrowserToolBarActions(ActionGroup context) {
    // Added in this order, so show-all comes before hide-all in the group.
    add(BrowserView.ACTION_ToolBarShowAll);
    add(BrowserView.ACTION_ToolBarHideAll);
  }
}
