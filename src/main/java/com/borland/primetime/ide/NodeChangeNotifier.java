/*
 * Runnable that, for each browser with the node open, tells that browser's content manager the
 * node changed; browsers without it open are skipped.
 */
package com.borland.primetime.ide;

import com.borland.primetime.node.Node;

class NodeChangeNotifier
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

  NodeChangeNotifier(Node node) {
    this.node = node;
  }
}
