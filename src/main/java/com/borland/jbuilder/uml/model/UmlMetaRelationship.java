/*
 * Base for a directed relationship from a source object to a target object, identified by the type
 * code that subclasses return from getType. Two relationships are equal when type, source and
 * target all match, so relationships in opposite directions are not equal. isTwoWay(other) detects
 * that reversed pairing, while the twoWay flag changes only through setTwoWay.
 */
package com.borland.jbuilder.uml.model;

import com.borland.jbuilder.uml.ui.UmlComponent;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.Strings;

public abstract class UmlMetaRelationship extends UmlObject
{
   private boolean twoWay;
   private UmlObject target;
   private UmlObject source;

   /**
    * Maps the type codes 100, 101 and 102 to a label. Any other code prints a stack trace and
    * leaves the label empty. The returned string has the form "label: shortSource -> shortTarget
    * twoWay=flag".
    */
   public String toString()
   {
      String label = "";
      switch (getType())
      {
         case 101: // 'e'
            label = "Dependency";
            break;

         case 102: // 'f'
            label = "Generalization";
            break;

         case 100: // 'd'
            label = "Association";
            break;

         default:
            Thread.dumpStack();
            break;
      }
      return (new StringBuffer(String.valueOf(String.valueOf(Strings.format("{0}: {1} -> {2}", label, UmlComponent.shorten(source.getName()), UmlComponent.shorten(target.getName())))))).append(" twoWay=").append(twoWay).toString();
   }

   public boolean equals(Object obj)
   {
      if (obj instanceof UmlMetaRelationship)
      {
         UmlMetaRelationship relationship = (UmlMetaRelationship)obj;
         return relationship.getType() == getType() && relationship.getSource().equals(getSource()) && relationship.getTarget().equals(getTarget());
      }
      else
      {
         return false;
      }
   }

   /**
    * A relationship has no file of its own, so this always returns null.
    */
   public Node getMyNode()
   {
      return null;
   }

   public boolean isTwoWay(UmlMetaRelationship relationship)
   {
      // For example, a relationship from A to B of the same type as another relationship from B to
      // A makes this return true.
      return relationship.getType() == getType() && relationship.getSource().equals(getTarget()) && relationship.getTarget().equals(getSource());
   }

   public boolean isTwoWay()
   {
      return twoWay;
   }

   public void setTwoWay(boolean flag)
   {
      twoWay = flag;
   }

   public void setSource(UmlObject umlobject)
   {
      source = umlobject;
   }

   public UmlObject getSource()
   {
      return source;
   }

   public void setTarget(UmlObject umlobject)
   {
      target = umlobject;
   }

   public UmlObject getTarget()
   {
      return target;
   }

   /**
    * The object name is the target's when the flag is true and the source's when it is false. The
    * flag is not stored in twoWay.
    */
   public UmlMetaRelationship(UmlObject umlobject, UmlObject umlobject1, boolean flag)
   {
      super(umlobject.getDiagramNode(), flag ? umlobject1.getName() : umlobject.getName(), 0);
      source = umlobject;
      target = umlobject1;
   }
}
