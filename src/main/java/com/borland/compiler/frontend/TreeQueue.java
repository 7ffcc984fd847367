package com.borland.compiler.frontend;

/**
 * FIFO of tree/environment pairs held as a singly linked list: elems is the head, last the tail.
 */
public class TreeQueue{
    
    /** The elements of the queue.
     */
    public TreeAndEnv elems = null;

    /** The last field of the queue.
     */
    private TreeAndEnv last = null;

    /** Spare field; only ever set to null.
     */
    private TreeAndEnv spare = null;

    /** Clear the queue to get rid of entries that are no
     *  longer needed (to avoid spurious memory retension).
     */
    public void clear(){
        TreeAndEnv l = elems;
        while (l != null){
                // The links are cleared so that cells still referenced elsewhere no longer keep
                // their trees and environments reachable.
                l.tree = null;
                l.env = null;
                l = l.tail;
        }
        elems = null;
        last = null;
    }

    /** Append given fields to end of queue.
     */
    public void append(AST tree, Env env){
                TreeAndEnv l = new TreeAndEnv(tree, env, null);
                // On an empty queue the new cell is both head and tail.
                if (last == null) elems = l; else last.tail = l;
                last = l;
    }

    /** The number of elements in this queue.
     */
    public int length(){ return TreeAndEnv.length(elems); }

    /** Is this queue empty?
     */
    public boolean isEmpty(){ return elems == null; }

    public TreeQueue(){}
}
