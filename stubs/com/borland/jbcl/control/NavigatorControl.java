// Stand-in for com.borland.jbcl.control.NavigatorControl of the maker's com.borland.jbcl library, which cannot be had: only the members the IDE calls.
package com.borland.jbcl.control;

public class NavigatorControl extends java.awt.Panel {
}
