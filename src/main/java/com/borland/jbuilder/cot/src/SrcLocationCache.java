/*
 * Static helpers that walk a tree of SrcContainerElement nodes. findMatching parses the whole
 * subtree and counts the nodes whose class is assignable to a given type. It then sizes an array
 * to that count and fills it in the same depth-first, parent-before-children order the count used.
 * The other helpers check whether an element or its direct parent is modified, and total the
 * child-list sizes from an element up to the root.
 */
package com.borland.jbuilder.cot.src;

import java.util.List;

final class SrcLocationCache {
   /**
    * Fills array starting at index in pre-order and returns the next free slot. Matches past the
    * end of the array are skipped rather than overflowing it. Children that are not containers are
    * not visited.
    */
   static int collectInto(SrcContainerElement element, Class type, SrcContainerElement[] array, int index) {
      if (type.isAssignableFrom(element.getClass()) && index < array.length) {
         array[index++] = element;
      }

      if (element.elements != null) {
         int size = element.elements.size();
         List temp = element.elements;

         for(int i = 0; i < size; ++i) {
            Object child = temp.get(i);
            if (child instanceof SrcContainerElement) {
               index = collectInto((SrcContainerElement)child, type, array, index);
            }
         }
      }

      return index;
   }

   static SrcContainerElement[] findMatching(SrcContainerElement element, Class type) {
      parseAll(element);
      // Counting first gives an array of exactly the right size. parseAll runs before both passes
      // so the tree is fully built before it is counted and collected.
      SrcContainerElement[] array = new SrcContainerElement[countMatching(element, type)];
      collectInto(element, type, array, 0);
      return array;
   }

   static int countMatching(SrcContainerElement element, Class type) {
      int count = 0;
      if (type.isAssignableFrom(element.getClass())) {
         ++count;
      }

      if (element.elements != null) {
         int size = element.elements.size();
         List temp = element.elements;

         for(int i = 0; i < size; ++i) {
            Object child = temp.get(i);
            if (child instanceof SrcContainerElement) {
               count += countMatching((SrcContainerElement)child, type);
            }
         }
      }

      return count;
   }

   /**
    * Parses elem and then every container below it. Children are copied to an array first because
    * parsing a child can add elements to its parent's list, as SrcValueTypeParser does.
    */
   static void parseAll(SrcContainerElement elem) {
      if (elem.parse()) {
         List temp = null;
         boolean scanAgain = true;

         while(scanAgain) {
            scanAgain = false;
            if (elem.elements != null) {
               int size = elem.elements.size();
               temp = elem.elements;
               SrcElement[] childero = new SrcElement[size];

               for(int i = 0; i < size; ++i) {
                  childero[i] = (SrcElement)temp.get(i);
               }

               for(int i = 0; i < size; ++i) {
                  if (childero[i] instanceof SrcContainerElement) {
                     parseAll((SrcContainerElement)childero[i]);
                  }
               }
            }
         }
      }

   }

   static boolean isModifiedWithParent(SrcContainerElement elem) {
      // Looks only one level up: true if elem or its immediate container parent is modified, with
      // grandparents not consulted.
      return elem.isModified() ? true : (((SrcElement)elem).parent instanceof SrcContainerElement ? ((SrcContainerElement)((SrcElement)elem).parent).isModified() : false);
   }

   /**
    * Sums elements.size() over elem and every container ancestor. For example, elem with 3
    * children under a parent with 5 gives 8, plus the sizes further up.
    */
   static int countChildrenUpward(SrcContainerElement elem) {
      int result = 0;

      SrcElement parent;
      for(parent = elem; parent != null; parent = parent.parent) {
         if (parent instanceof SrcContainerElement && ((SrcContainerElement)parent).elements != null) {
            result += ((SrcContainerElement)parent).elements.size();
         }
      }

      return result;
   }
}
