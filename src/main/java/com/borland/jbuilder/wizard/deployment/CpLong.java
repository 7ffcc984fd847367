/*
 * Holds a value split across two ints, highBytes and lowBytes, filled by the two-argument
 * constructor or the setters and left at zero by the no-argument constructor.
 */
package com.borland.jbuilder.wizard.deployment;

class CpLong
{
    private int tag;
    private int highBytes;
    private int lowBytes;

    public void setHighBytes(int i)
    {
        highBytes = i;
    }

    public void setLowBytes(int i)
    {
        lowBytes = i;
    }

    public int getHighBytes()
    {
        return highBytes;
    }

    public int getLowBytes()
    {
        return lowBytes;
    }

    /**
     * The first argument goes to highBytes and the second to lowBytes.
     */
    CpLong(int i, int j)
    {
        tag = 5;
        highBytes = 0;
        lowBytes = 0;
        highBytes = i;
        lowBytes = j;
    }

    CpLong()
    {
        tag = 5;
        highBytes = 0;
        lowBytes = 0;
    }
}
