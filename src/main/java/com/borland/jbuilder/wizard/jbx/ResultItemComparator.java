/*
 * Sorts ResultItem objects by their data string, ignoring case.
 */
package com.borland.jbuilder.wizard.jbx;

import java.util.Comparator;

class ResultItemComparator
    implements Comparator {

    public boolean equals(Object obj)
    {
        return false;
    }

    public int compare(Object o1, Object o2)
    {
        String data1 = ((ResultItem)o1).getData();
        String data2 = ((ResultItem)o2).getData();
        // Lowercasing both strings puts "apple" before "Banana".
        return data1.toLowerCase().compareTo(data2.toLowerCase());
    }

}
