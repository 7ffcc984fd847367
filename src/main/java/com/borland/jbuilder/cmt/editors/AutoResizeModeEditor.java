package com.borland.jbuilder.cmt.editors;

import javax.swing.JTable;

/**
 * Editor for JTable.autoResizeMode: the JTable AUTO_RESIZE_ constants.
 */
public class AutoResizeModeEditor extends IntegerTagEditor
{
  public AutoResizeModeEditor()
  {
    // The three arrays are parallel. Entry i of each gives the value, the tag shown and the source
    // text for one mode.
    super(new int[] {JTable.AUTO_RESIZE_OFF, JTable.AUTO_RESIZE_NEXT_COLUMN,
                     JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS, JTable.AUTO_RESIZE_LAST_COLUMN,
                     JTable.AUTO_RESIZE_ALL_COLUMNS},
          new String[] {"AUTO_RESIZE_OFF", "AUTO_RESIZE_NEXT_COLUMN", "AUTO_RESIZE_SUBSEQUENT_COLUMNS",
                        "AUTO_RESIZE_LAST_COLUMN", "AUTO_RESIZE_ALL_COLUMNS"},
          new String[] {"JTable.AUTO_RESIZE_OFF", "JTable.AUTO_RESIZE_NEXT_COLUMN",
                        "JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS", "JTable.AUTO_RESIZE_LAST_COLUMN",
                        "JTable.AUTO_RESIZE_ALL_COLUMNS"});
  }
}
