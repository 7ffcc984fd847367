/*
 * Same shape as CpClass: one settable int name index plus a fixed tag, here zero, that getTag
 * reports.
 */
package com.borland.jbuilder.wizard.deployment;

class CpDummy {
    private int nameIndex;
    private int tag = 0;
    public void setNameIndex( int a ) {
        nameIndex = a;
    }
    public int getNameIndex() {
        return nameIndex;
    }
    public int getTag() {
        return tag;
    }
    CpDummy(int nn) {
        nameIndex = 0;
        nameIndex = nn;
    }
    CpDummy() {
        nameIndex = 0;
    }
}
