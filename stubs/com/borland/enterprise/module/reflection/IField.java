/*
 * Stand-in for IField of the maker's module library (com.borland.enterprise.module), which can't be had:
 * a field seen through a module's reflection.
 */
package com.borland.enterprise.module.reflection;

public interface IField extends IVariable
{
  int getModifiers();
}
