// Stand-in for com.borland.jbcl.control.TextFieldControl of the maker's com.borland.jbcl library, which cannot be had: only the members the IDE calls.
package com.borland.jbcl.control;

public class TextFieldControl extends java.awt.TextField {
}
