package com.borland.primetime.build;

import com.borland.primetime.node.Node;

/**
 * A Builder knows how to build some kind of node. When a node is added to a
 * BuildProcess, every registered Builder is asked to add the BuildTasks the node
 * needs (or to join it to a task already in the process).
 *
 * @see BuilderManager#registerBuilder
 */
public interface Builder
{
  /**
   * Adds to the process what is needed to build the node, if this builder builds
   * nodes of its kind.
   */
  public void updateBuildProcess(BuildProcess process, Node node);
}
