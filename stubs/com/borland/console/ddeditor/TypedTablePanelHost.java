/*
 * Stand-in for TypedTablePanelHost of the maker's management console (com.borland.console), which can't be had:
 * what holds a table panel of the descriptor editor and is told when it is edited.
 */
package com.borland.console.ddeditor;

public interface TypedTablePanelHost
{
  void setDirty(boolean dirty);
}
