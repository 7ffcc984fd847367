/*
 * Single predicate deciding whether a class name gets fully qualified.
 */
package com.borland.jbuilder.uml.model;

public interface ClassFilter
{
    public boolean fullyQualify(String className);
}
