/*
 * Records each object given a forward location in a static table paged in blocks of 16384, so
 * cleanup can later pop them newest first and terminate each, resetting forward to 0.
 */
package com.borland.compiler.symtab;

public class Forwardable {

    private static int forwardCount = 0;
    private static Forwardable forwardTable[][] = new Forwardable[16384][];
    private static final int PAGE_SIZE = 16384;

    public static void cleanup() {
        while (forwardCount > 0) {
            --forwardCount;
            forwardTable[forwardCount / PAGE_SIZE][forwardCount % PAGE_SIZE].terminate();
            forwardTable[forwardCount / PAGE_SIZE][forwardCount % PAGE_SIZE] = null;
            // Frees a page once its slot 0 is cleared, for example count 16384 is page 1 slot 0;
            // page 0 stays allocated.
            if (forwardCount != 0 && forwardCount % PAGE_SIZE == 0)
                forwardTable[forwardCount / PAGE_SIZE] = null;
        }
    }

    protected void terminate() {
        forward = 0;
    }

    public int forward = 0;

    public void forwardTo(int location) {
        forward = location;
        if (forwardTable[forwardCount / PAGE_SIZE] == null) {
            forwardTable[forwardCount / PAGE_SIZE] = new Forwardable[PAGE_SIZE];
        }
        forwardTable[forwardCount / PAGE_SIZE][forwardCount % PAGE_SIZE] = this;
        ++forwardCount;
    }



}
