/*
 * Adds four relationship lists to a UML object. Associations and reverse associations hold
 * classes, while dependencies and reverse dependencies hold any UML object. Each list is created
 * on its first add, so its getter returns an empty array until then. Each getter sorts its list in
 * place by natural ordering before copying it into an array.
 */
package com.borland.jbuilder.uml.model;

import com.borland.primetime.node.Node;

import java.util.ArrayList;
import java.util.Collections;

public abstract class UmlMetaObject extends UmlObject
{
   private ArrayList reverseAssociations;
   private ArrayList associations;
   private ArrayList reverseDependencies;
   private ArrayList dependencies;

   public UmlMetaClass[] getReverseAssociations()
   {
      if (reverseAssociations != null)
      {
         Collections.sort(reverseAssociations);
         return (UmlMetaClass[])reverseAssociations.toArray(new UmlMetaClass[reverseAssociations.size()]);
      }
      else
      {
         return (new UmlMetaClass[0]);
      }
   }

   /**
    * isAcceptable returns true for every object, so only the duplicate check below filters what is
    * added. addAssociation behaves the same way.
    */
   public void addReverseAssociation(UmlMetaClass metaClass)
   {
      if (isAcceptable(metaClass))
      {
         if (reverseAssociations == null)
            reverseAssociations = new ArrayList();
         if (!reverseAssociations.contains(metaClass))
            reverseAssociations.add(metaClass);
      }
   }

   public UmlMetaClass[] getAssociations()
   {
      if (associations != null)
      {
         Collections.sort(associations);
         return (UmlMetaClass[])associations.toArray(new UmlMetaClass[associations.size()]);
      }
      else
      {
         return (new UmlMetaClass[0]);
      }
   }

   public void addAssociation(UmlMetaClass metaClass)
   {
      if (isAcceptable(metaClass))
      {
         if (associations == null)
            associations = new ArrayList();
         if (!associations.contains(metaClass))
            associations.add(metaClass);
      }
   }

   public UmlObject[] getReverseDependencies()
   {
      if (reverseDependencies != null)
      {
         Collections.sort(reverseDependencies);
         return (UmlObject[])reverseDependencies.toArray(new UmlObject[reverseDependencies.size()]);
      }
      else
      {
         return (new UmlObject[0]);
      }
   }

   /**
    * No duplicate check is made, so the same object added twice appears twice. addDependency
    * behaves the same way.
    */
   public void addReverseDependency(UmlObject dependent)
   {
      if (reverseDependencies == null)
         reverseDependencies = new ArrayList();
      reverseDependencies.add(dependent);
   }

   public UmlObject[] getDependencies()
   {
      if (dependencies != null)
      {
         Collections.sort(dependencies);
         return (UmlObject[])dependencies.toArray(new UmlObject[dependencies.size()]);
      }
      else
      {
         return (new UmlObject[0]);
      }
   }

   public void addDependency(UmlObject dependency)
   {
      if (dependencies == null)
         dependencies = new ArrayList();
      dependencies.add(dependency);
   }

   private static boolean isAcceptable(UmlObject object)
   {
      return true;
   }

   public UmlMetaObject(Node node, String s, int i)
   {
      super(node, s, i);
   }
}
