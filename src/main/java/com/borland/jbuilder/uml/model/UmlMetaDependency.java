/*
 * Relationship representing a dependency between two UML objects. Its type code is 101, which
 * UmlMetaRelationship.toString labels "Dependency".
 */
package com.borland.jbuilder.uml.model;

public class UmlMetaDependency extends UmlMetaRelationship
{

   public int getType()
   {
      return 101;
   }

   public UmlMetaDependency(UmlObject umlobject, UmlObject umlobject1, boolean flag)
   {
      super(umlobject, umlobject1, flag);
   }
}
