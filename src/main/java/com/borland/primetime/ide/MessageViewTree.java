/*
 * Contract for adding a message at top level or under a parent, optionally selecting it.
 */
package com.borland.primetime.ide;

public interface MessageViewTree
{
    public void addMessage(Message message, boolean isselectonadd);


    public void addMessage(Message parent,
                           Message message,
                           boolean isselectonadd);
}
