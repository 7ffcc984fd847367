/*
 * Declares an empty public class with no fields or methods.
 */
package com.borland.jbuilder.wizard.jsp;

public class Test {
}
