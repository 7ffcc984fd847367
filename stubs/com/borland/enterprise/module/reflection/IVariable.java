/*
 * Stand-in for IVariable of the maker's module library (com.borland.enterprise.module), which can't be had:
 * a named and typed member seen through a module's reflection.
 */
package com.borland.enterprise.module.reflection;

public interface IVariable
{
  String getName();

  IClass getType();
}
