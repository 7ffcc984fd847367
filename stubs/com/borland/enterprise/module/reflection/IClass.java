/*
 * Stand-in for IClass of the maker's module library (com.borland.enterprise.module), which can't be had:
 * a class seen through a module's reflection.
 */
package com.borland.enterprise.module.reflection;

public interface IClass
{
  String getName();

  IField[] getDeclaredFields();

  IMethod[] getDeclaredMethods();
}
