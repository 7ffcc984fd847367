/*
 * Walks an ArrayList by position from index 0, reading the list live, so entries appended before
 * the walk reaches them are still returned.
 */
package com.borland.jbuilder.paths;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.NoSuchElementException;

class PathChooserEnumeration implements Enumeration
{
    private final ArrayList items;
    private int index;
    
    public Object nextElement()
    {
        // Past the end it throws, as the Enumeration contract expects.
        if (index >= items.size())
        {
            throw new NoSuchElementException();
        }
        return items.get(index++);
    }
    
    public boolean hasMoreElements()
    {
        return index < items.size();
    }
    
    PathChooserEnumeration(final ArrayList items)
    {
        this.items = items;
        this.index = 0;
    }
}
