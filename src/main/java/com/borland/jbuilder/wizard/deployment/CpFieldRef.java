/*
 * Holds two int indexes, a class index and a name-and-type index, passed in that order to the
 * two-argument constructor or set separately; the no-argument constructor leaves both zero.
 */
package com.borland.jbuilder.wizard.deployment;

class CpFieldRef {
    private int nameAndTypeIndex;
    private int classIndex;
    private int tag = 9;
    public int getNameAndTypeIndex() {
        return nameAndTypeIndex;
    }
    public int getClassIndex() {
        return classIndex;
    }
    public void setNameAndTypeIndex( int a ) {
        nameAndTypeIndex = a;
    }
    public void setClassIndex( int a ) {
        classIndex = a;
    }
    CpFieldRef(int c, int n) {
        classIndex = 0;
        nameAndTypeIndex = 0;
        classIndex = c;
        nameAndTypeIndex = n;
    }
    CpFieldRef() {
        classIndex = 0;
        nameAndTypeIndex = 0;
    }
}
