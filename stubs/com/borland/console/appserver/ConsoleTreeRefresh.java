/*
 * Stand-in for ConsoleTreeRefresh of the maker's management console (com.borland.console), which can't be had:
 * refreshes the tree of the console. Inside the IDE the descriptor nodes are shown by the project
 * tree, which refreshes from the project's change events, so there is no tree of its own to
 * refresh.
 */
package com.borland.console.appserver;

public class ConsoleTreeRefresh
{
  public static void refresh()
  {
  }
}
