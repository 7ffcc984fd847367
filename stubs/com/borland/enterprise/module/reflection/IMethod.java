/*
 * Stand-in for IMethod of the maker's module library (com.borland.enterprise.module), which can't be had:
 * a method seen through a module's reflection.
 */
package com.borland.enterprise.module.reflection;

public interface IMethod
{
  String getName();

  IClass getReturnType();

  IClass[] getParameterTypes();

  int getModifiers();
}
