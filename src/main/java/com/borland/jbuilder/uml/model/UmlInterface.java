/*
 * Interface metaclass with type code 2 whose equality compares names only.
 */
package com.borland.jbuilder.uml.model;

public class UmlInterface extends UmlMetaClass
{
    public UmlInterface(UmlPackage p, String className, int flags)
    {
        super(p, className, flags);
    }

    public boolean equals(Object other)
    {
        if (other instanceof UmlInterface)
        {
            UmlInterface otherInterface = (UmlInterface)other;
            // Unlike UmlClass, the package is not compared, so same-named interfaces in different
            // packages are equal.
            return name.equals(otherInterface.name);
        }
        return false;
    }

    public int getType()
    {
        return 2;
    }
}
