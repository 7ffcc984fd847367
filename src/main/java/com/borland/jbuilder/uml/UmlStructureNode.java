/*
 * Wraps a UmlObject, or just a name, as a Swing tree node that also carries an integer
 * relationship code. When a UmlObject is present it supplies the display text, tooltip and icon.
 * Name-only nodes fall back to the name and a folder icon.
 */
package com.borland.jbuilder.uml;

import com.borland.jbuilder.uml.model.UmlObject;
import com.borland.primetime.ide.BrowserIcons;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node that wraps an object with <code>toString</code> modified for UML
 * views on various conditions.
 * @see UmlObject
 */
public class UmlStructureNode extends DefaultMutableTreeNode
{

    public String toString()
    {
        if (umlObject == null)
            return super.toString();
        String result = umlObject.getName();

        // prune off the package name
        if (!allowsChildren && shortName)
        {
            // For a leaf with shortName set, only the text after the last dot is kept, so
            // java.util.Map$Entry becomes Map$Entry, and then Map.Entry after the $ replacement.
            // With no dot, lastIndexOf returns -1 and the whole name stays; a name ending in a dot
            // is also kept whole.
            int classIdx = result.lastIndexOf(".");

            // keep the part after the last '.', or the whole string
            if (result.length() > classIdx + 1)
                result = result.substring(classIdx + 1);
        }

        // replace $ with .
        return result.replace('$', '.');
    }


    public String getToolTipText()
    {
        if (umlObject != null)
            return umlObject.getToolTipText();
        else
            return getUserObject().toString();
    }


    public Icon getDisplayIcon()
    {
        if (umlObject != null)
            return umlObject.getDisplayIcon();
        else
            return BrowserIcons.ICON_FOLDER;
    }


    public int getRelationship()
    {
        return relationship;
    }


    public UmlObject getUmlObject()
    {
        return umlObject;
    }


    public UmlStructureNode(int relationship, UmlObject umlObject,
                            boolean allowsChildren, boolean shortName)
    {
        super(umlObject, allowsChildren);
        this.umlObject = umlObject;
        this.allowsChildren = allowsChildren;
        this.shortName = shortName;
        this.relationship = relationship;
    }


    /**
     * Same as the four-argument constructor with shortName set to true.
     */
    public UmlStructureNode(int relationship, UmlObject umlObject,
                            boolean allowsChildren)
    {
        super(umlObject, allowsChildren);
        this.umlObject = umlObject;
        this.allowsChildren = allowsChildren;
        this.shortName = true;
        this.relationship = relationship;
    }


    public UmlStructureNode(int relationship, String name)
    {
        super(name, true);
        this.shortName = true;
        this.relationship = relationship;
    }


    public UmlStructureNode(String name)
    {
        super(name, true);
        this.shortName = true;
    }

    /**
     * Stays -1 for a node built with only a name.
     */
    private int relationship = -1;

    private boolean shortName;

    /**
     * Shadows the allowsChildren field inherited from DefaultMutableTreeNode. toString reads this
     * copy, which the name-only constructors leave false.
     */
    private boolean allowsChildren;

    private UmlObject umlObject;
}
