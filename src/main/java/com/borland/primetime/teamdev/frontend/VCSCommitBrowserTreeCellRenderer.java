/*
 * Renders directory tree nodes with the default label and colours, then replaces the icon based on
 * the row and the node text.
 */
package com.borland.primetime.teamdev.frontend;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class VCSCommitBrowserTreeCellRenderer extends DefaultTreeCellRenderer {

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) 
    {
        // The superclass call sets the text and selection colours first; only the icon is changed
        // afterwards.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        // Row 1 is checked first, so it gets the project directory icon even if its text matches
        // the root label.
        if(row == 1)
            setIcon(VCSIcons.PROJECT_DIR_ICON);
        else
        if(value.toString().equals(VCSCommitBrowser.getRootNodeLabel()))
            setIcon(VCSIcons.FULL_LIST_ICON);
        else
            setIcon(VCSIcons.PACKAGE_FOLDER_ICON);
        // The renderer returns itself for every cell, so the icon has to be set again on each
        // call.
        return this;
    }
}
