/*
 * Metaclass variant whose type code is 1; all other behavior is inherited.
 */
package com.borland.jbuilder.uml.model;

public class UmlAbstractClass extends UmlMetaClass
{
    public UmlAbstractClass(UmlPackage p, String className, int flags)
    {
        super(p, className, flags);
    }

    public int getType()
    {
        return 1;
    }
}
