/*
 * Integer constants name the kinds of mouse drag in the modeler, from none through creating a
 * relationship.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler;

public class DragMode
{
    public static final int NONE = 0;
    public static final int DRAW_SELECTION = 1;
    public static final int MOVE = 2;
    public static final int RESIZE = 3;
    public static final int CREATE_RELATIONSHIP = 4;
}
