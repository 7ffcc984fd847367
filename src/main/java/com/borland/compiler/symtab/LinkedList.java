/*
 * Singly linked cell: head holds an element, tail the rest; null is the empty list, whose length
 * is 0.
 */
package com.borland.compiler.symtab;

public class LinkedList {

    public LinkedList(Object head, LinkedList tail) {
        this.head = head; this.tail = tail;
    }

    public Object head;

    public LinkedList tail;

    public static int length(LinkedList l) {
        int n = 0;
        while (l != null) {
            n++;
            l = l.tail;
        }
        return n;
    }

}
