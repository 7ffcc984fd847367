/*
 * Specializes PathListPanel for PathSet elements: deleteElement calls delete on a PathSet, and
 * getElementName returns a PathSet's name and null for anything else.
 */
package com.borland.jbuilder.paths;

abstract class PathSetEditorPanel extends PathListPanel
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

        return null;
    }

    public PathSetEditorPanel(String addLabel, String editLabel, String removeLabel)
    {
        super(addLabel, editLabel, removeLabel);
    }

    public PathSetEditorPanel()
    {
        super();
    }
}
