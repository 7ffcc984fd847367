package com.borland.jbuilder.wizard.jbx;

import java.beans.PropertyDescriptor;
import java.util.Comparator;

class PropertyComparator
    implements Comparator {

    public boolean equals(Object obj)
    {
        return false;
    }

    /**
     * Sorts properties by name ignoring case, so "alpha" comes before "Beta".
     */
    public int compare(Object o1, Object o2)
    {
        PropertyDescriptor propertydescriptor = (PropertyDescriptor)o1;
        PropertyDescriptor propertydescriptor1 = (PropertyDescriptor)o2;
        return propertydescriptor.getName().toLowerCase().compareTo(propertydescriptor1.getName().toLowerCase());
    }

}
