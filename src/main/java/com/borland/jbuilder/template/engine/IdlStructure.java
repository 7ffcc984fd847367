/*
 * Models an IDL structure node in the template tree; its value is an override string when one is
 * set, otherwise its full name, and its name comes from the wrapped cot object.
 */
package com.borland.jbuilder.template.engine;

public class IdlStructure extends IdlObject
{
    String overrideValue;

    public void doPackageToPackage (String strName, String strDefaultPackage, boolean boolType)
    {
        // Clearing the override makes getObjectValue fall back to getFullName until overrideValue
        // is set again.
        overrideValue = null;
    }

    public String getObjectValue()
    {
        if (overrideValue != null)
            return overrideValue;
        return getFullName();
    }

    public String getObjectType()
    {
        return "structure";
    }

    public String getObjectName()
    {
        if (cotObjectInterface != null)
            return cotObjectInterface.getName();
        return null;
    }

    public IdlStructure(IdlObject parent, CotObjectInterface cotObject)
    {
        super(parent, cotObject);
    }
}
