/*
 * Stand-in for TablePanelHost of the maker's JAFA user interface framework (com.borland.jafa), which can't be had:
 * what a table panel asks to make and drop rows and tells of edits.
 */
package com.borland.jafa.ui.panels;

import com.borland.jafa.ui.table.RowInfo;

import javax.swing.event.TableModelEvent;

public interface TablePanelHost
{
  RowInfo createRow();

  void removeRow(int row);

  void onTableChanged(TableModelEvent e) throws Exception;

  void setDirty(boolean dirty);
}
