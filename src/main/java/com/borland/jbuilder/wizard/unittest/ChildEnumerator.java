/*
 * Enumerates a ClassTreeNode's children by index. It asks the owner for the count and for each
 * child at every step, so it also triggers that node's lazy method loading.
 */
package com.borland.jbuilder.wizard.unittest;

import java.util.Enumeration;

class ChildEnumerator
    implements Enumeration
{
    private ClassTreeNode owner;
    private int index = 0;
    public Object nextElement()
    {
        return owner.getChildAt(index++);
    }
    public boolean hasMoreElements()
    {
        return index < owner.getChildCount();
    }

    ChildEnumerator(ClassTreeNode owner)
    {
        this.owner = owner;
    }
}
