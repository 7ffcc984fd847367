/*
 * Check tree for the dependency panel that shows its root node without a root handle.
 */
package com.borland.jbuilder.wizard.deployment;

import com.borland.primetime.ui.CheckTree;

class DependencyCheckTree extends CheckTree {

  DependencyCheckTree(DependencyTreePanel owner) {
    this.setRootVisible(true);
    this.setShowsRootHandles(false);
  }
}
