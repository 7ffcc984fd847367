package com.borland.jbuilder.ide;

import com.borland.primetime.node.Node;

/**
 * Chooses which children of a package a PackageBrowserTree shows.
 */
public interface PackageBrowserFilter {
  /**
   * Returns the nodes to show out of the display children of a package.
   */
  Node[] packageFilter(Node[] nodes);
}
