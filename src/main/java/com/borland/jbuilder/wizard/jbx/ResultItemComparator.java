package com.borland.jbuilder.wizard.jbx;

import java.util.Comparator;

class ResultItemComparator
    implements Comparator {

    public boolean equals(Object object)
    {
        return false;
    }

    /**
     * Sorts ResultItems by their data text, ignoring case.
     */
    public int compare(Object obj, Object obj1)
    {
        String s = ((ResultItem)obj).getData();
        String s1 = ((ResultItem)obj1).getData();
        return s.toLowerCase().compareTo(s1.toLowerCase());
    }

}
