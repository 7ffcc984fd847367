/*
 * Orders objects by their toString text, ignoring case, so "apple" sorts before "Banana".
 */
package com.borland.jbuilder.paths;

import java.util.Comparator;

class PathChooserComparator implements Comparator
{
    public int compare(final Object a, final Object b) {
        return a.toString().compareToIgnoreCase(b.toString());
    }
}
