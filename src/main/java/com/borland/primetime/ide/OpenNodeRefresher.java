/*
 * Runnable that visits every browser and asks the content manager of each one that has the node
 * open to refresh it.
 */
package com.borland.primetime.ide;

import com.borland.primetime.node.Node;

class OpenNodeRefresher
    implements Runnable {
  private final Node node;

  public void run() {
    Browser[] browsers = Browser.getBrowsers();
    for (int i = 0; i < browsers.length; i++) {
      // Make sure that the browser has this node open.
      if (browsers[i].isOpenNode(node)) {
        browsers[i].getContentManager().nodeChanged(node);
      }
    }
  }

  OpenNodeRefresher(Node node) {
    this.node = node;
  }
}
