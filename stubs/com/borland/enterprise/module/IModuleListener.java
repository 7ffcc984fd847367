/*
 * Stand-in for IModuleListener of the maker's module library (com.borland.enterprise.module), which can't be had:
 * an object that follows a module, told when the module's descriptors were changed.
 */
package com.borland.enterprise.module;

public interface IModuleListener
{
  void changedUpdate();
}
