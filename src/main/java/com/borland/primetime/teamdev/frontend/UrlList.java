/*
 * List whose tooltip shows the full name of the Url under the pointer; model elements must be Url
 * instances.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.vfs.Url;

import java.awt.event.MouseEvent;

import javax.swing.JList;

class UrlList extends JList
{
    public String getToolTipText(MouseEvent e)
    {
        // locationToIndex gives the nearest cell, or -1 for an empty list, which the range check
        // rejects.
        int cell = locationToIndex(e.getPoint());
        if (cell<0 || cell>=getModel().getSize())
            return null;

        return ((Url)getModel().getElementAt(cell)).getFullName();
    }
}
