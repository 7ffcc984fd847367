/*
 * Holds a pair of int indices, classIndex and nameAndTypeIndex, given together to the two-argument
 * constructor or set one at a time; without arguments both stay zero.
 */
package com.borland.jbuilder.wizard.deployment;

class CpMethodRef
{
    private int tag;
    private int classIndex;
    private int nameAndTypeIndex;

    public int getNameAndTypeIndex()
    {
        return nameAndTypeIndex;
    }

    public int getClassIndex()
    {
        return classIndex;
    }

    public void setNameAndTypeIndex(int i)
    {
        nameAndTypeIndex = i;
    }

    public void setClassIndex(int i)
    {
        classIndex = i;
    }

    /**
     * Argument order matters: i becomes classIndex and j becomes nameAndTypeIndex.
     */
    CpMethodRef(int i, int j)
    {
        tag = 10;
        classIndex = 0;
        nameAndTypeIndex = 0;
        classIndex = i;
        nameAndTypeIndex = j;
    }

    CpMethodRef()
    {
        tag = 10;
        classIndex = 0;
        nameAndTypeIndex = 0;
    }
}
