/*
 * Adapts the ListPanel base to lists of PathSet objects: deleting an element deletes its PathSet,
 * the set's name is the displayed text, and the cell renderer colors each set by its state.
 */
package com.borland.jbuilder.paths;

import com.borland.primetime.ui.ListPanel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;

abstract class AbstractPathSetListPanel extends ListPanel
{
    protected void deleteElement(Object obj)
    {
        if (obj instanceof PathSet)
        {
            ((PathSet)obj).delete();
        }
    }

    protected String getElementName(Object value)
    {
        if (value instanceof PathSet)
        {
            return ((PathSet)value).getName();
        }

        // Values that are not a PathSet get a null name.
        return null;
    }

    /**
     * The inherited renderer is first set up with the element's name. An empty set then turns red
     * and a disabled set gray, and since gray is applied last, a set that is both shows gray.
     */
    public Component getListCellRendererComponent(JList list, Object value,
        int index, boolean isSelected, boolean cellHasFocus)
    {
        defaultListCellRenderer.getListCellRendererComponent(list,
            getElementName(value), index, isSelected, cellHasFocus);

        if (value instanceof PathSet)
        {
            PathSet pathSet = (PathSet)value;

            if (pathSet.isEmpty())
            {
                defaultListCellRenderer.setForeground(Color.red);
            }

            if (!pathSet.isEnabled())
            {
                defaultListCellRenderer.setForeground(Color.gray);
            }
        }

        return defaultListCellRenderer;
    }

    public AbstractPathSetListPanel(String addLabel, String editLabel, String removeLabel)
    {
        super(addLabel, editLabel, removeLabel);
    }

    public AbstractPathSetListPanel()
    {
        super();
    }
}
