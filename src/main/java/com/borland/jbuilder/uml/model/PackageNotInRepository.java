/*
 * Checked exception whose message is the package name, when one is given.
 */
package com.borland.jbuilder.uml.model;

public class PackageNotInRepository extends Exception
{
    public PackageNotInRepository(String packageName)
    {
        super(packageName);
    }

    public PackageNotInRepository()
    {
        super();
    }

}
