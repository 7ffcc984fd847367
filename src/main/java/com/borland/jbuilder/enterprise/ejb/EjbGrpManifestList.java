package com.borland.jbuilder.enterprise.ejb;

import com.borland.primetime.util.ClipPath;

import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * List whose tool tip shows the clipped full path of the entry under the mouse.
 */
class EjbGrpManifestList extends JList {
    private final EjbGrpPropertyPage page;
    public String getToolTipText(MouseEvent event)
    {
        // locationToIndex can return -1 or the nearest cell, so the bounds check guards the file
        // list lookup.
        int           index = locationToIndex(event.getPoint());

        if(index >= 0 && index < getModel().getSize())
        {
            // The path is clipped to the list's current pixel width so the tip fits beside it.
            int         width   = (int) getSize().getWidth();
            // The file list is read by the view's row index, so it must stay aligned with the list
            // model. For example, row 2 of the view is entry 2 of the files.
            String      string  = (String) EjbGrpPropertyPage.getManifestFiles(page).get(index);
            String      tipText = ClipPath.clipMenuItemPath(string, width);

            return tipText;
        }
        else
            return null;
    }

    EjbGrpManifestList(EjbGrpPropertyPage page, ListModel dataModel)
    {
        super(dataModel);
        this.page = page;
    }
}
