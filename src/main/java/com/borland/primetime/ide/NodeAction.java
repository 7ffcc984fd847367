/*
 * Menu action for one history entry, shown as selected while its node is the browser's active
 * node; selecting it navigates the browser to the stored index.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.StateAction;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.Strings;

class NodeAction
    extends StateAction {

  int index;
  Node node;

  public void setState(Object context, boolean value) {
    if (value == true) {
      try {
        browser.navigateTo(index);
      }
      catch (Exception e) {}
    }
  }

  public boolean getState(Object context) {
    // Compares by identity, not equals.
    return node == browser.getActiveNode() ? true : false;
  }

  public NodeAction(Browser browser, Node n, int i) {
    this.browser = browser;
    node = n;
    index = i;

    setShortText(index + " " + n.getDisplayName());
    setLongText(Strings.format(MessageBundle.getString(183), n.getLongDisplayName()));
    setGrouped(true);
    // Mnemonic is the first digit of the index, so index 12 gets '1'.
    setMnemonic(String.valueOf(index).charAt(0));
  }

  private final Browser browser;
}
