package com.borland.primetime.ide;

import com.borland.primetime.actions.StateAction;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.Strings;

class NodeAction
    extends StateAction {

  int index;
  Node node;

  /**
   * Only selection acts; navigation errors are dropped.
   */
  public void setState(Object context, boolean value) {
    if (value == true) {
      try {
        navigator.browser.navigateTo(index);
      }
      catch (Exception e) {}
    }
  }

  public boolean getState(Object context) {
    // Identity comparison with the browser's active node.
    return node == navigator.browser.getActiveNode() ? true : false;
  }

  public NodeAction(BrowserNavigate$3 navigator, Node n, int i) {
    this.navigator = navigator;
    node = n;
    index = i;

    setShortText(index + " " + n.getDisplayName());
    setLongText(Strings.format(MessageBundle.getString(183), n.getLongDisplayName()));
    setGrouped(true);
    // The mnemonic is the first digit of index, so index 12 gets '1'.
    setMnemonic(String.valueOf(index).charAt(0));
  }

  private final BrowserNavigate$3 navigator;
}
