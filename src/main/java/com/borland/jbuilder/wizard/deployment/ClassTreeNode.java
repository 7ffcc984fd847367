package com.borland.jbuilder.wizard.deployment;

import com.borland.primetime.ide.BrowserIcons;

/**
 * Leaf node for one class. It never takes children and is identified by its fully qualified class
 * name.
 */
class ClassTreeNode extends CheckableTreeNode
{
    String className;


    // Overrides various superclass CheckableTreeNode methods. These defaults are correct
    // for a ClassTreeNode, but may not be for other subclasses, so they are overridden locally

    public boolean isLeaf()
    {
        return true;
    }

    public boolean getAllowsChildren()
    {
        return false;
    }


    // methods pertaining to class name of the ClassTreeNode

    public String getClassName()
    {
        return className;
    }


    // two class nodes are equal when their class names match

    public boolean equals(Object theObject)
    {
        // Only className is compared, and only against ClassTreeNode. Any
        // other type, or null, gives false.
        if (theObject instanceof ClassTreeNode) {
            ClassTreeNode theOtherNode = (ClassTreeNode) theObject;
            return className.equals(theOtherNode.className);
        }
        return false;
    }

    // constructor

    ClassTreeNode(DeploymentSourcePanel panel, String class_name)
    {
        super(class_name, true);

        this.className = class_name;

        // build the display name for this class node

        int lastDotIndex = class_name.lastIndexOf('.');
        // Keeps the text after the last '.', plus ".class", so "com.x.Foo" shows as "Foo.class". A
        // name without a dot is used whole.
        String name = (lastDotIndex != -1) ? class_name.substring(lastDotIndex + 1) : class_name;
        displayText = name;
        displayText += ".class";

        displayIcon = BrowserIcons.ICON_OBJECTS;
    }
}
