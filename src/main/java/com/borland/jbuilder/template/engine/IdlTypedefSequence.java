/*
 * Flags a typedef as a sequence, with name and type sequence and the constant value true.
 */
package com.borland.jbuilder.template.engine;

public class IdlTypedefSequence extends IdlObject
{
    public String getFullName()
    {
        // With a container full name such as M.T the result is M.T.sequence; an empty container
        // name falls back to the inherited full name.
        String fullName = container.getFullName();
        if (fullName.length() > 0)
            return fullName + "." + getObjectName();
        else 
            return super.getFullName();
    }
    
    public String getObjectValue()
    {
        return "true";
    }

    public String getObjectType()
    {
        return "sequence";
    }

    public String getObjectName()
    {
        return "sequence";
    }

    public IdlTypedefSequence(IdlObject parent, CotObjectInterface cotObject)
    {
        super(parent, cotObject);
    }
}
