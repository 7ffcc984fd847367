package com.borland.jbuilder.wizard.deployment;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.vfs.Url;

/**
 * Leaf node for a single file. It never accepts children and shows only the last path segment.
 */
class FileTreeNode extends CheckableTreeNode
{
    protected String nodeName;
    protected Url url;

    // Overrides various superclass CheckTreeNode methods. These defaults are correct
    // for a FileTreeNode, but may not be for other subclasses, so they are overridden locally

    public boolean isLeaf()
    {
        return true;
    }

    public boolean getAllowsChildren()
    {
        return false;
    }


    // methods pertaining to instance variables of the FileTreeNode

    public String getNodeName()
    {
        return nodeName;
    }

    public Url getUrl()
    {
        return url;
    }


    // constructor

    FileTreeNode(DeploymentSourcePanel panel, Url url, String nodeName)
    {
        super(url, true);

        this.url = url;
        this.nodeName = nodeName;

        // build the display name for this file node

        int lastSlashIndex = nodeName.lastIndexOf('/');
        // The text after the last '/' is shown, so "src/a/Foo.java" displays as "Foo.java". A name
        // without '/' is shown whole, and a null name throws.
        String name = (lastSlashIndex != -1) ? nodeName.substring(lastSlashIndex + 1) : nodeName;
        displayText = name;

        displayIcon = BrowserIcons.ICON_FILETEXT;
    }
}
