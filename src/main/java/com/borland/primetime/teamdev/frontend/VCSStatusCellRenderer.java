/*
 * Table cell renderer that fills the reused default label with a status's icon and description
 * each time JTable paints a cell.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.teamdev.vcs.VCSFileStatus;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a VCSFileStatus as its icon and description
 */
public class VCSStatusCellRenderer extends DefaultTableCellRenderer
{
    public void setValue(Object value)
    {
        // Values must be VCSFileStatus; any other type throws ClassCastException.
        VCSFileStatus status = (VCSFileStatus)value;

        this.setIcon(status.getStatusIcon());
        this.setText(status.getDescription());
    }
}
