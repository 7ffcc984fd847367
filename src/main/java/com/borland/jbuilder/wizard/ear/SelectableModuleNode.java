/*
 * Pairs a project node with a selected flag for the module tables. It exposes the node's display
 * name as both the shown name and the default storage name. getSelectedCount counts how many
 * entries in an array are marked selected.
 */
package com.borland.jbuilder.wizard.ear;

import com.borland.primetime.node.Node;

class SelectableModuleNode
{
    private Node node;
    private boolean selected;


    /**
     * Counts entries whose flag is set; an empty array gives 0.
     */
    public static int getSelectedCount(SelectableModuleNode[] modules)
    {
        int cnt = 0;
        for (int i = 0; i < modules.length; i++)
            if (modules[i].selected)
                ++cnt;
        return cnt;
    }

    SelectableModuleNode(Node node)
    {
        this.node = node;
    }


    public void setSelected(boolean value)
    {
        selected = value;
    }

    public boolean isSelected()
    {
        return selected;
    }


    /**
     * Defaults to the display name.
     */
    public String getStorageName()
    {
        return getDisplayName();
    }

    public String getDisplayName()
    {
        return node.getDisplayName();
    }

    protected Node getNode()
    {
        return node;
    }
}
