/*
 * Holds two int indices, nameIndex and descriptorIndex, supplied together by the two-argument
 * constructor or separately through the setters, with zero for both by default.
 */
package com.borland.jbuilder.wizard.deployment;

class CpNameAndType
{
    private int tag;
    private int nameIndex;
    private int descriptorIndex;

    public int getDescriptorIndex()
    {
        return descriptorIndex;
    }

    public int getNameIndex()
    {
        return nameIndex;
    }

    public void setDescriptorIndex(int i)
    {
        descriptorIndex = i;
    }

    public void setNameIndex(int i)
    {
        nameIndex = i;
    }

    /**
     * The first argument becomes nameIndex and the second descriptorIndex.
     */
    CpNameAndType(int i, int j)
    {
        tag = 12;
        nameIndex = 0;
        descriptorIndex = 0;
        nameIndex = i;
        descriptorIndex = j;
    }

    CpNameAndType()
    {
        tag = 12;
        nameIndex = 0;
        descriptorIndex = 0;
    }
}
