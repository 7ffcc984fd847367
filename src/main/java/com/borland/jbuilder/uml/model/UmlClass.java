/*
 * Concrete-class metaclass that reports type code 0 and defines equality by package and name
 * together.
 */
package com.borland.jbuilder.uml.model;

public class UmlClass extends UmlMetaClass
{
    public UmlClass(UmlPackage p, String className, int flags)
    {
        super(p, className, flags);
    }

    public boolean equals(Object other)
    {
        if (other instanceof UmlClass)
        {
            UmlClass otherClass = (UmlClass)other;
            // Two instances match only when both package and name are equal, and only another
            // UmlClass can match.
            return umlPackage.equals(otherClass.umlPackage) && name.equals(otherClass.name);
        }
        return false;
    }

    public int getType()
    {
        return 0;
    }

}
