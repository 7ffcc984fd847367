/*
 * Holds one int value in bytes, set by the one-argument constructor or setBytes and read back with
 * getBytes; it starts at zero otherwise.
 */
package com.borland.jbuilder.wizard.deployment;

class CpInteger
{
    private int tag;
    private int bytes;

    public void setBytes(int i)
    {
        bytes = i;
    }

    public int getBytes()
    {
        return bytes;
    }

    CpInteger(int i)
    {
        tag = 3;
        bytes = 0;
        bytes = i;
    }

    CpInteger()
    {
        tag = 3;
        bytes = 0;
    }
}
