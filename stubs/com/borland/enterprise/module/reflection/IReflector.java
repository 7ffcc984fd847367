/*
 * Stand-in for IReflector of the maker's module library (com.borland.enterprise.module), which can't be had:
 * looks up the classes a module names.
 */
package com.borland.enterprise.module.reflection;

public interface IReflector
{
  /** The class of that name; ClassNotFoundException when there is none. */
  IClass loadClass(String name) throws ClassNotFoundException;

  /** The class path the classes are looked up on, besides the module's own archive. */
  void setClassPaths(String[] paths);
}
