/*
 * Declares an empty marker interface with no members.
 */
package com.borland.jbuilder.node;

public interface JBDebuggable {
}
