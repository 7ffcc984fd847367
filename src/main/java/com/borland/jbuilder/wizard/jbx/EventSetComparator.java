package com.borland.jbuilder.wizard.jbx;

import java.beans.EventSetDescriptor;
import java.util.Comparator;

class EventSetComparator
    implements Comparator {

    public boolean equals(Object obj)
    {
        return false;
    }

    /**
     * Sorts event sets by name ignoring case, so "action" comes before "Change".
     */
    public int compare(Object o1, Object o2)
    {
        EventSetDescriptor eventsetdescriptor = (EventSetDescriptor)o1;
        EventSetDescriptor eventsetdescriptor1 = (EventSetDescriptor)o2;
        return eventsetdescriptor.getName().toLowerCase().compareTo(eventsetdescriptor1.getName().toLowerCase());
    }

}
