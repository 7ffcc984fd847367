/*
 * Checked exception whose message is the class name, when one is given.
 */
package com.borland.jbuilder.uml.model;

public class ClassNotInRepository extends Exception
{
    public ClassNotInRepository(String className)
    {
        super(className);
    }

    public ClassNotInRepository()
    {
        super();
    }

}
