/*
 * Watch tree node whose popup action group is taken from the node it wraps, for the same tracker
 * and tree. Construction is the same as for a plain watch node.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.actions.ActionGroup;

class WrapperWatchTreeNode
    extends WatchTreeNode {

  public ActionGroup getPopupActionGroup(
      DebugJavaProcessTracker tracker, DebugTree tree) {
    // Delegate to the wrapped node.
    return getWrappedTreeNode().getPopupActionGroup(tracker, tree);
  }

  public WrapperWatchTreeNode(WatchDescriptor descriptor, Variable variable,
                              DebugJavaProcess process) {
    super(descriptor, variable, process);
  }
}
