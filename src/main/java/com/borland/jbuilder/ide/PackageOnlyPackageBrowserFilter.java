package com.borland.jbuilder.ide;

import com.borland.jbuilder.node.PackageNode;
import com.borland.primetime.node.Node;

import java.util.ArrayList;

/**
 * Shows packages only, no classes or other files, for choosing a package.
 */
public class PackageOnlyPackageBrowserFilter implements PackageBrowserFilter {
  /**
   * Keeps the order of the input, and returns an empty array, never null, when no node is a
   * package.
   */
  public Node[] packageFilter(Node[] nodes) {
    ArrayList packages = new ArrayList();
    for (int i = 0; i < nodes.length; i++) {
      if (nodes[i] instanceof PackageNode)
        packages.add(nodes[i]);
    }
    return (Node[])packages.toArray(new Node[packages.size()]);
  }
}
