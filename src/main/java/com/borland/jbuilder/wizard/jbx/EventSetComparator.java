/*
 * Sorts event set descriptors by name, ignoring case.
 */
package com.borland.jbuilder.wizard.jbx;

import java.beans.EventSetDescriptor;
import java.util.Comparator;

class EventSetComparator
    implements Comparator {

    public boolean equals(Object obj)
    {
        return false;
    }

    public int compare(Object o1, Object o2)
    {
        EventSetDescriptor eventSet1 = (EventSetDescriptor)o1;
        EventSetDescriptor eventSet2 = (EventSetDescriptor)o2;
        // Both names are lowercased first, so "Mouse" and "mouseMotion" compare as "mouse" against
        // "mousemotion".
        return eventSet1.getName().toLowerCase().compareTo(eventSet2.getName().toLowerCase());
    }

}
