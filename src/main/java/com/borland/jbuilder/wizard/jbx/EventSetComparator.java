package com.borland.jbuilder.wizard.jbx;

import java.beans.EventSetDescriptor;
import java.util.Comparator;

class EventSetComparator
    implements Comparator {

    public boolean equals(Object object)
    {
        return false;
    }

    /**
     * Sorts event sets by name ignoring case, so "action" comes before "Change".
     */
    public int compare(Object obj, Object obj1)
    {
        EventSetDescriptor eventsetdescriptor = (EventSetDescriptor)obj;
        EventSetDescriptor eventsetdescriptor1 = (EventSetDescriptor)obj1;
        return eventsetdescriptor.getName().toLowerCase().compareTo(eventsetdescriptor1.getName().toLowerCase());
    }

}
