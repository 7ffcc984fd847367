package com.borland.primetime.ide;

import com.borland.primetime.node.Node;

import javax.swing.Action;

/**
 * Supplies the actions of a context menu (project tree, content tabs) for the
 * selected nodes.
 */
public interface ContextActionProvider
{
  /**
   * Returns the action (often an ActionGroup) that applies to the nodes, or null
   * if none applies.
   *
   * @param browser the Browser showing the menu.
   * @param nodes the selected nodes.
   */
  public Action getContextAction(Browser browser, Node[] nodes);
}
