/*
 * Sorts property descriptors by name, ignoring case.
 */
package com.borland.jbuilder.wizard.jbx;

import java.beans.PropertyDescriptor;
import java.util.Comparator;

class PropertyComparator
    implements Comparator {

    public boolean equals(Object obj)
    {
        return false;
    }

    public int compare(Object o1, Object o2)
    {
        PropertyDescriptor property1 = (PropertyDescriptor)o1;
        PropertyDescriptor property2 = (PropertyDescriptor)o2;
        // Lowercasing both names makes "Width" and "width" compare equal.
        return property1.getName().toLowerCase().compareTo(property2.getName().toLowerCase());
    }

}
