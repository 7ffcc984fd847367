/*
 * Holds a single int index, stringIndex, given to the constructor or set later, and zero when the
 * no-argument constructor is used.
 */
package com.borland.jbuilder.wizard.deployment;

class CpString
{
    private int tag;
    private int stringIndex;

    public void setStringIndex(int i)
    {
        stringIndex = i;
    }

    public int getStringIndex()
    {
        return stringIndex;
    }

    CpString(int i)
    {
        tag = 8;
        stringIndex = 0;
        stringIndex = i;
    }

    CpString()
    {
        tag = 8;
        stringIndex = 0;
    }
}
