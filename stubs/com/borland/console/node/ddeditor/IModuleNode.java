/*
 * Stand-in for IModuleNode of the maker's management console (com.borland.console), which can't be had:
 * a node of the descriptor editor that holds a module.
 */
package com.borland.console.node.ddeditor;

import com.borland.enterprise.module.IModule;

public interface IModuleNode
{
  IModule getModule();

  void setModule(IModule module);
}
