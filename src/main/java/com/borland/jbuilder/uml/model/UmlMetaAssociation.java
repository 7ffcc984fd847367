/*
 * Relationship from a client to a supplier object with type code 100; the aggregation flag is
 * passed straight to the parent.
 */
package com.borland.jbuilder.uml.model;

public class UmlMetaAssociation extends UmlMetaRelationship
{
    public int getType()
    {
        return 100;
    }

    public UmlMetaAssociation(UmlObject clientObject,
                              UmlObject supplierObject,
                              boolean agregating)
    {
        super(clientObject, supplierObject, agregating);
    }
}
