/*
 * Fixed-size int arrays chained through next into a singly linked list; each block records its
 * capacity, 16 by default, in size.
 */
package com.borland.compiler.symtab;

class IntBlock {
        static final int DEFAULT_CAPACITY = 16;

        IntBlock(IntBlock next) {
                this(next, DEFAULT_CAPACITY);
        }

        IntBlock(IntBlock next, int capacity) {
                size = capacity;
                data = new int[size];
                this.next = next;
        }

        int size;
        int[] data;
        IntBlock next;
}
