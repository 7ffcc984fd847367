/*
 * A singly linked FIFO: lastNode tracks the tail so append is constant time, and skip clears it
 * when the list empties.
 */
package com.borland.compiler.symtab;

public class Queue {
    private LinkedList lastNode;	// last node of elems

    public LinkedList elems = null;
    /**
     * On an empty queue, next, skip and head throw NullPointerException.
     */
    public Object next()		{ Object x = elems.head; skip(); return x; }
    public void skip() 		{ elems = elems.tail; if (elems == null) lastNode = null; }
    public Object head()		{ return elems.head; }
    public void append(Object x) { LinkedList e = new LinkedList(x, null); if (lastNode == null) elems = e; else lastNode.tail = e; lastNode = e; }
    public int length()			{ return LinkedList.length(elems); }
    public boolean isEmpty()		{ return elems == null; }
    public Queue() {lastNode = null;}
}
