/*
 * Acts as the design-time layout assistant for javax.swing.ViewportLayout. prepareAddComponent
 * takes a position from calcBestZ, which is always the child count. moveOthersAndChangeZ then
 * moves each other child node through its model with a null destination and puts the new node
 * first.
 */
package com.borland.jbuilder.designer.ui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;

public class ViewPortLayoutAssistant extends BasicLayoutAssistant
{
    /**
     * Lazily filled cache of this class, used by initOpenTool.
     */
    static Class assistantClass;
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError with the same message.
     */
    static Class classForName(String name)
    {
        try
        {
            return  Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // moves every other child node, then puts the target at z position 0
    static boolean moveOthersAndChangeZ(
        ModelNode target,
        ModelNode parent,
        int z
        )
    {
        ModelNode mm;
        for (Enumeration kids = parent.children(); kids.hasMoreElements(); )
        {
            Object om = kids.nextElement();
            // The target and any child that is not a ModelNode stay in place.
            if (om != target && om instanceof ModelNode)
            {
                mm = (ModelNode)om;
                (mm.getModel()).move(mm, null);
            }
        }
        return BasicLayoutAssistant.changeZ(target, parent, 0);
    }

    public void prepareAddComponent(
        ModelNode newComp,
        Point location,
        Dimension dim
        )
    {
        ModelNode parent = (ModelNode)newComp.getParent();
        moveOthersAndChangeZ(
            newComp,
            parent,
            calcBestZ(newComp, parent, location, dim, null)
            );
    }

    protected int calcBestZ(
        ModelNode newComp,
        ModelNode parent,
        Point location,
        Dimension dim,
        Rectangle outOptimalRect
        )
    {
        // Ignores location and size; the result is always the parent's current number of children.
        return parent.getChildCount();
    }

    /**
     * Registers this assistant for javax.swing.ViewportLayout with false; phase and passnum are
     * not read.
     */
    public static void initOpenTool(byte phase, byte passnum)
    {
        UIDesigner.registerAssistant(
            assistantClass == null ? (assistantClass = classForName("com.borland.jbuilder.designer.ui.ViewPortLayoutAssistant")) : assistantClass,
            "javax.swing.ViewportLayout",
            false
            );
    }
}
