package com.borland.jbuilder.enterprise.rar;

import com.borland.primetime.util.ClipPath;

import java.awt.event.MouseEvent;

import javax.swing.JTable;

class RarContentFileTable extends JTable {
	/**
	 * Only column 0 of a real row gets a tooltip. The cast assumes the model is a FileTableModel.
	 */
	public String getToolTipText(MouseEvent event) {
		int row = rowAtPoint(event.getPoint());
		// The bounds check drops points below the last row, where rowAtPoint gives -1.
		if (columnAtPoint(event.getPoint()) == 0 && row >= 0 && row < getModel().getRowCount()) {
			// The table's current width is the limit the path is clipped to.
			int tableWidth = (int) getSize().getWidth();
			return ClipPath.clipMenuItemPath(((RarContentPropertyPage.FileTableModel) getModel()).getFilePathAt(row), tableWidth);
		}
		return null;
	}

	RarContentFileTable(RarContentPropertyPage page) {
	}
}
