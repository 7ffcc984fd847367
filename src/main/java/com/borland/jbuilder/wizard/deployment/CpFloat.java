/*
 * Wraps one int field, bytes, set by the constructor or setter and zero when none is given.
 */
package com.borland.jbuilder.wizard.deployment;

class CpFloat {
    private int bytes;
    private int tag = 4;
    public void setBytes( int a ) {
        bytes = a;
    }
    public int getBytes() {
        return bytes;
    }
    CpFloat(int b) {
        bytes = 0;
        bytes = b;
    }
    CpFloat() {
        bytes = 0;
    }
}
