// Stand-in for com.borland.jbcl.control.StatusBar of the maker's com.borland.jbcl library, which cannot be had: only the members the IDE calls.
package com.borland.jbcl.control;

public class StatusBar extends java.awt.Panel {
}
