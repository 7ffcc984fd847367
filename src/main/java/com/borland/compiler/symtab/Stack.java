/*
 * Last-in-first-out stack kept as a linked list whose head is the top, so push and pop only touch
 * the head.
 */
package com.borland.compiler.symtab;

public class Stack {
  public LinkedList elems = null;
  public Object top() { return elems.head; }
  public Object pop() {
    Object result = elems.head;
    elems = elems.tail;
    return result;
  }
  public void push(Object x) { elems = new LinkedList(x, elems); }
  public int size() { return LinkedList.length(elems); }
}
