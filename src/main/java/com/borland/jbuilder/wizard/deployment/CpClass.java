/*
 * Holds one int name index, given to the constructor or set later, plus a fixed tag that getTag
 * reports.
 */
package com.borland.jbuilder.wizard.deployment;

class CpClass {
    private int nameIndex;
    private int tag = 7;
    public void setNameIndex( int a ) {
        nameIndex = a;
    }
    public int getNameIndex() {
        return nameIndex;
    }
    public int getTag() {
        return tag;
    }
    CpClass(int nn) {
        nameIndex = 0;
        nameIndex = nn;
    }
    CpClass() {
        nameIndex = 0;
    }
}
