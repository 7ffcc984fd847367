/*
 * Keeps an ordered list of visited nodes and a cursor into it, and moves a browser's active node
 * along that list. pushNode activates a node, drops every entry past the cursor and appends;
 * goBack, goForward, goToFirst and goToIndex activate a stored entry and move the cursor. The
 * cursor is expected to match the browser's active node, and goBack and goForward first
 * re-activate the cursor entry when the browser shows something else.
 */
package com.borland.primetime.ide;

import com.borland.primetime.node.Node;

import java.util.ArrayList;

/**
 * Back and forward navigation history of the nodes activated in a browser.
 */

class NavigationHistory {

  private ArrayList nodes = new ArrayList();
  private int index = 0;
  private Browser browser;

  /**
   * Drops the node only when it is the last entry and the cursor sits on it; the cursor then moves
   * to the new last entry, or to -1 if the list became empty.
   */
  void removeNode(Node node) throws Exception {
    if (nodes.size() > 0 && index == nodes.size() - 1 &&
        node.equals( (Node) nodes.get(index))) {
      nodes.remove(index);
      index = nodes.size() - 1;
    }

  }

  void goToFirst() throws Exception {
    if (index > 0) {
      Node node = (Node) nodes.get(0);
      browser.setActiveNode(node, true);
      index = 0;
    }
  }

  void goBack() throws Exception {
    if (canGoBack()) {
      Node current = browser.getActiveNode();
      Node node = (Node) nodes.get(index);
      // If the browser has moved off the cursor entry, returning to that entry counts as the back
      // step and the cursor stays put.
      if (! node.equals(current)) {
        browser.setActiveNode(node, true);
      }
      else {
        int ind = Math.max(0, index - 1);
        Node back = (Node) nodes.get(ind);
        browser.setActiveNode(back, true);
        index = ind;
      }
    }
  }

  boolean canGoBack() {
    if (index > 0) {
      return true;
    }
    else if (nodes.size() == 1) {
      // With one entry and the cursor at 0, going back is possible only when the browser shows a
      // different node.
      Node current = browser.getActiveNode();
      return ! ( (Node) nodes.get(0)).equals(current);
    }
    return false;
  }

  void goForward() throws Exception {
    if (index < nodes.size() - 1) {
      Node current = browser.getActiveNode();
      Node node = (Node) nodes.get(index);
      // As in goBack, a browser that drifted from the cursor entry is first brought back to it
      // without moving the cursor.
      if (! node.equals(current)) {
        browser.setActiveNode(node, true);
      }
      else {
        Node forward = (Node) nodes.get(index + 1);
        browser.setActiveNode(forward, true);
        index++;
      }
    }
  }

  boolean canGoForward() {
    if (index < nodes.size() - 1) {
      return true;
    }
    return false;
  }

  void pushNode(Node node) throws Exception {
    Node currentNode = browser.getActiveNode();
    browser.setActiveNode(node, true);
    // Remove extra nodes.
    while (nodes.size() - 1 > index) {
      nodes.remove(nodes.size() - 1);
    }
    // lastNode is the cursor entry, or null when the cursor is -1 or past the end.
    Node lastNode = nodes.size() > index && index > -1 ?
        (Node) nodes.get(index) : null;
    // The node being left is recorded unless it already is the cursor entry. Example: history [A]
    // at cursor 0 while the browser shows X; pushing B clears the list, giving [X, B] with cursor
    // 1.
    if (currentNode != null && ! currentNode.equals(lastNode)) {
      if (index == 0) {
        nodes.clear();
      }
      nodes.add(currentNode);

    }
    nodes.add(node);
    index = nodes.size() - 1;
  }

  /**
   * Out-of-range indices are ignored, leaving browser and cursor unchanged.
   */
  void goToIndex(int i) throws Exception {
    if (nodes.size() > i && i >= 0) {
      Node node = (Node) nodes.get(i);
      browser.setActiveNode(node, true);
      index = i;
    }
  }

  /**
   * Returns a new array; changing it does not change the history.
   */
  Node[] getNodes() {
    Node[] rVal = new Node[nodes.size()];
    rVal = (Node[]) nodes.toArray(rVal);
    return rVal;
  }

  /**
   * Returns null for indices outside the list instead of throwing.
   */
  Node getNode(int i) {
    if (i >= 0 && i < nodes.size()) {
      return (Node) nodes.get(i);
    }
    return null;
  }

  int getIndex() {
    return index;
  }

  int getCount() {
    return nodes.size();
  }

  NavigationHistory(Browser browser) {
    index = 0;
    this.browser = browser;
  }
}
