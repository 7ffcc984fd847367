/*
 * Stand-in for IModuleListener of the maker's module library (com.borland.enterprise.module), which can't be had:
 * the mark of an object that follows a module; it is told nothing beyond being kept with the
 * module.
 */
package com.borland.enterprise.module;

public interface IModuleListener
{
}
