/*
 * Subclasses the library check tree so that root handles start hidden.
 */
package com.borland.jbuilder.wizard.javadoc;

import com.borland.primetime.ui.CheckTree;

class PackageCheckTree extends CheckTree {
  PackageCheckTree(PackageSelectionDialog dialog) {
    super();
    this.setShowsRootHandles(false);
  }
}
