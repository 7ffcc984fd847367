/*
 * Models an IDL union as a tree node named after its cot object, whose value is the name of the
 * union's discriminator type, read once when the node is built.
 */
package com.borland.jbuilder.template.engine;

import com.borland.jbuilder.cot.CotTypeIdentifier;
import com.borland.jbuilder.cot.CotUnion;

public class IdlUnion extends IdlObject
{
    String discriminator;

    public String getObjectValue()
    {
        return discriminator;
    }

    public String getObjectType()
    {
        return "union";
    }

    public String getObjectName()
    {
        if (cotObjectInterface != null)
            return cotObjectInterface.getName();
        return null;
    }

    public IdlUnion(IdlObject parent, CotObjectInterface cotObject)
    {
        super(parent, cotObject);
        CotTypeIdentifier cotType = ((CotUnion)cotObject.getObject()).getDiscriminatorType();
        discriminator = cotType.getName();
    }
}
