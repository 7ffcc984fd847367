/*
 * Table model over a list of VCSFileInfo rows with two layouts chosen by mode. Mode 1 shows
 * action, status and file columns, with only the action cell editable. Any other mode shows status
 * and file, read-only. Column names and classes come from the static ColInfo arrays, and the
 * selection queries treat an action ID of -1 as "no action chosen". Bulk changes fire a full
 * table-data change.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.teamdev.vcs.VCSFileActions;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.teamdev.vcs.VCSFileStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class VCSProjectBrowserTableModel extends AbstractTableModel
{
    /**
     * VCSFileInfo rows shown by the table
     */
    private List /*of VCSFileInfo*/ elements = new ArrayList();
    // 1 for the commit browser
    private int mode;
    private boolean enabledFlag = true;
    /**
     * Set by the constructor: 2 when mode is 1, otherwise 1.
     */
    private int viewMode = 1;

    /**
     * Per-column settings. This model reads only header and headerClass; the class lets a JTable
     * pick the default renderer and editor for the column.
     */
    public static class ColInfo {
        public String header;
        public Class headerClass;
        public int width;
        public String tooltip;
        public boolean fixedSize;

        public ColInfo(String header, Class headerClass, int width,
                String tooltip, boolean fixedSize) {
            
            this.header = header;
            this.headerClass = headerClass;
            this.width = width;
            this.tooltip = tooltip;
            this.fixedSize = fixedSize;
        }
    }

    /**
     * Built at class load from resource strings. The order matches getValueAt in mode 1: actions,
     * status, file.
     */
    public static final ColInfo[] commitBrowserHeaders = {
        new ColInfo(ResTableStrings.lookup(6), VCSFileActions.class,
                140, ResTableStrings.lookup(5), true),
        new ColInfo(ResTableStrings.lookup(148), VCSFileStatus.class, 200,
                ResTableStrings.lookup(148), true),
        new ColInfo(ResTableStrings.lookup(47), File.class, 180,
                ResTableStrings.lookup(14), true)
    };
    public static final ColInfo[] browseChangesHeaders = {
        new ColInfo(ResTableStrings.lookup(148), VCSFileStatus.class, 150,
                ResTableStrings.lookup(148), false),
        new ColInfo(ResTableStrings.lookup(47), File.class, 150,
                ResTableStrings.lookup(14), false)
    };

    /**
     * Returns false as soon as one row has an action ID other than -1. An empty list gives true.
     */
    public boolean areNoFilesSelected() {
        Iterator i = elements.iterator();
        for (; i.hasNext();) {
            VCSFileInfo vcsFileInfo = (VCSFileInfo) i.next();
            if (vcsFileInfo.getStatus().getVCSFileActions().
                    getCurrentActionID() != -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false as soon as one row has action ID -1. An empty list also gives true here, so
     * both queries can be true at once.
     */
    public boolean areAllFilesSelected() {
        Iterator i = elements.iterator();
        for (; i.hasNext();) {
            VCSFileInfo vcsFileInfo = (VCSFileInfo) i.next();
            if (vcsFileInfo.getStatus().getVCSFileActions().
                    getCurrentActionID() == -1) {
                return false;
            }
        }
        return true;        
    }
    
    /**
     * Retrieves the VCSFileInfo from the specified row
     * @param rowIndex The row number
     * @return The VCSFileInfo instance from the specified row
     */
    public VCSFileInfo getElementAt(int rowIndex)
    {
        // Indexes past the end give null instead of throwing.
        if (rowIndex>=elements.size())
            return null;

        return (VCSFileInfo) elements.get(rowIndex);
    }

    /**
     * Removes the first equal entry for each array item; items not in the list are skipped. One
     * change event follows the whole batch.
     */
    public void removeElements(VCSFileInfo[] rows)
    {
        for (int i=0, len=rows.length; i<len; i++)
            elements.remove(rows[i]);

        fireTableDataChanged();
    }

    /**
     * Enables or disables every element of the table at once.
     */
    public void setEnableElements(boolean enabled)
    {
        Iterator iterator = elements.iterator();
        while (iterator.hasNext()) {
            VCSFileInfo fi = (VCSFileInfo) iterator.next();
            VCSFileActions actions = fi.getStatus().getVCSFileActions();

            if (enabled) {
                if (actions.isIgnored())
                    actions.unIgnore();

            } else if (!actions.isIgnored()) {
                actions.setIgnored();
            }
        }

        fireTableDataChanged();
    }

    /**
     * Returns the live list, so changes made through it bypass table events.
     */
    public List getElements()   { return elements; }

    /**
     * Returned in the order of rows; each index must be in range.
     */
    public VCSFileInfo[] getElements(int[] rows)
    {
        VCSFileInfo[] slice = new VCSFileInfo[rows.length];
        for (int i=0; i<rows.length; i++)
            slice[i] = (VCSFileInfo)this.elements.get(rows[i]);

        return slice;
    }

    /**
     * The mode picks the header array; column indexes outside it throw
     * ArrayIndexOutOfBoundsException.
     */
    public Class getColumnClass(int columnIndex)
    {
        if (this.mode==1)
            return commitBrowserHeaders[columnIndex].headerClass;

        return browseChangesHeaders[columnIndex].headerClass;
    }

    public String getColumnName(int columnIndex)
    {
        if (this.mode==1)
            return commitBrowserHeaders[columnIndex].header;

        return browseChangesHeaders[columnIndex].header;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        if (this.mode==1) {
            // Only column 0, the action column, is editable in the commit layout.
            return columnIndex<1;
        } else {
            return false;
        }
    }

    /**
     * Keeps the caller's list by reference, so later outside edits show without an event.
     */
    public void setData(List elements)
    {
        this.elements = elements;
        fireTableDataChanged();
    }

    public int getRowCount() { return elements.size(); }

    /**
     * Ignored outside mode 1 and for any column but 0. The value must be an Integer, which becomes
     * the row's current action.
     */
    public void setValueAt(Object value, int rowIndex, int columnIndex)
    {
        if (this.mode!=1) {
            return;
        }

        if (columnIndex==0) {
            /*
             * Column 0 of the commit file browser holds the file's action
             */
            int action=0;
            action = ((Integer)value).intValue();
            ((VCSFileInfo)elements.get(rowIndex)).getStatus().getVCSFileActions().
                        setCurrentAction(action);
        }
    }

    /**
     * Column 0 in mode 1 returns the actions object itself, so the renderer chosen by
     * VCSFileActions.class draws it. Unknown columns fall through to null.
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if (rowIndex>=elements.size())
            return null;

        VCSFileInfo vcsFileInfo = (VCSFileInfo)elements.get(rowIndex);
        if (this.mode==1) {
            switch (columnIndex) {
            case 0: return vcsFileInfo.getStatus().getVCSFileActions();
            case 1: return vcsFileInfo.getStatus();
            case 2: return vcsFileInfo.getFile();
            }
        } else {
            switch (columnIndex) {
            case 0: return vcsFileInfo.getStatus();
            case 1: return vcsFileInfo.getFile();
            }
        }
        return null;
    }

    public int getColumnCount()
    {
        if (this.mode==1) {
            return commitBrowserHeaders.length;
        } else {
            return browseChangesHeaders.length;
        }
    }

    /**
     * Fixes the layout for this model's lifetime, since mode is not changed anywhere else.
     */
    public VCSProjectBrowserTableModel(int mode)
    {
        this.mode = mode;
        if (mode==1)
            this.viewMode = 2;
        else
            this.viewMode = 1;
    }
}
