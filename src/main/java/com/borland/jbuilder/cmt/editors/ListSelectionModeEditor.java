/*
 * Offers the three ListSelectionModel selection modes as tags, storing the model's int constant
 * and writing the qualified constant, e.g. ListSelectionModel.SINGLE_SELECTION, as Java source.
 */
package com.borland.jbuilder.cmt.editors;

import javax.swing.ListSelectionModel;

public class ListSelectionModeEditor extends IntegerTagEditor
{
  public ListSelectionModeEditor ()
  {
    super(new int[] {ListSelectionModel.SINGLE_SELECTION, ListSelectionModel.SINGLE_INTERVAL_SELECTION, ListSelectionModel.MULTIPLE_INTERVAL_SELECTION},
       new String[] {"SINGLE_SELECTION", "SINGLE_INTERVAL_SELECTION", "MULTIPLE_INTERVAL_SELECTION" },
       new String[] {"ListSelectionModel.SINGLE_SELECTION", "ListSelectionModel.SINGLE_INTERVAL_SELECTION", "ListSelectionModel.MULTIPLE_INTERVAL_SELECTION" });
  }

}
