/*
 * Wraps a bare string as a tree node with no cot object; the string serves as both its name and
 * its value, and its type is reported as substringObject.
 */
package com.borland.jbuilder.template.engine;

public class IdlSubString extends IdlObject
{
    String substring;

    public String getObjectValue()
    {
        return substring;
    }

    public String getObjectType()
    {
        return "substringObject";
    }

    public String getObjectName()
    {
        return substring;
    }

    public IdlSubString(IdlObject parent, String substring)
    {
        super(parent);
        this.substring = substring;
    }
}
