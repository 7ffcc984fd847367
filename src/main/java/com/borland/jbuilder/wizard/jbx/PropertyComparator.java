package com.borland.jbuilder.wizard.jbx;

import java.beans.PropertyDescriptor;
import java.util.Comparator;

class PropertyComparator
    implements Comparator {

    public boolean equals(Object object)
    {
        return false;
    }

    /**
     * Sorts properties by name ignoring case, so "alpha" comes before "Beta".
     */
    public int compare(Object obj, Object obj1)
    {
        PropertyDescriptor propertydescriptor = (PropertyDescriptor)obj;
        PropertyDescriptor propertydescriptor1 = (PropertyDescriptor)obj1;
        return propertydescriptor.getName().toLowerCase().compareTo(propertydescriptor1.getName().toLowerCase());
    }

}
