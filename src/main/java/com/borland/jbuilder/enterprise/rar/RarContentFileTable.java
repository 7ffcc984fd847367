package com.borland.jbuilder.enterprise.rar;

import com.borland.primetime.util.ClipPath;

import java.awt.event.MouseEvent;

import javax.swing.JTable;

class RarContentFileTable extends JTable {
	/**
	 * Only column 0 of a real row gets a tooltip. The cast assumes the model is a FileTableModel.
	 */
	public String getToolTipText(MouseEvent mouseevent) {
		int i = rowAtPoint(mouseevent.getPoint());
		if (columnAtPoint(mouseevent.getPoint()) == 0 && i >= 0 && i < getModel().getRowCount()) {
			int j = (int) getSize().getWidth();
			return ClipPath.clipMenuItemPath(((RarContentPropertyPage.FileTableModel) getModel()).getFilePathAt(i), j);
		}
		return null;
	}

	RarContentFileTable(RarContentPropertyPage page) {
	}
}
