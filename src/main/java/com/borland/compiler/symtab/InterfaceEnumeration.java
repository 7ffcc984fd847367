/*
 * Hands out the elements of an Object array in order, from a start index to the array's end. Once
 * it is exhausted, nextElement returns null instead of throwing, and hasMoreElements reports
 * false.
 */
package com.borland.compiler.symtab;

import java.util.Enumeration;

class InterfaceEnumeration implements Enumeration {

        public Object nextElement() { 
            if (position < items.length)
                return items[position++];
            return null;
        }
        
        public boolean hasMoreElements() {
            return position < items.length;
        }

        public InterfaceEnumeration(Object[] array) {
            this(array, 0);
        }

        public InterfaceEnumeration(Object[] array, int pos) {
            items = array;
            position = pos;
        }

        Object[] items;
        int position;
}
