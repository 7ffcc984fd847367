/*
 * Holds two int fields, highBytes and lowBytes, set together by the two-argument constructor (high
 * first) or separately by setters; the no-argument constructor leaves both zero.
 */
package com.borland.jbuilder.wizard.deployment;

class CpDouble {
    private int lowBytes;
    private int highBytes;
    private int tag = 6;
    public void setHighBytes( int a ) {
        highBytes = a;
    }
    public void setLowBytes( int a ) {
        lowBytes = a;
    }
    public int getHighBytes() {
        return highBytes;
    }
    public int getLowBytes() {
        return lowBytes;
    }
    CpDouble(int h, int l) {
        highBytes = 0;
        lowBytes = 0;
        highBytes = h;
        lowBytes = l;
    }
    CpDouble() {
        highBytes = 0;
        lowBytes = 0;
    }
}
