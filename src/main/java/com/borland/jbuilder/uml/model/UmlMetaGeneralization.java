/*
 * Relationship representing a generalization between two UML objects. Its type code is 102, which
 * UmlMetaRelationship.toString labels "Generalization".
 */
package com.borland.jbuilder.uml.model;

public class UmlMetaGeneralization extends UmlMetaRelationship
{

   public int getType()
   {
      return 102;
   }

   public UmlMetaGeneralization(UmlObject umlobject, UmlObject umlobject1, boolean flag)
   {
      super(umlobject, umlobject1, flag);
   }
}
