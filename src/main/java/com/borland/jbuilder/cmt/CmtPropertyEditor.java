package com.borland.jbuilder.cmt;

import java.beans.PropertyEditor;

/**
 * A PropertyEditor that is told the property state it edits.
 */
public interface CmtPropertyEditor extends PropertyEditor {

  /**
   * Notify the editor of the property state associated with this editor.
   */
  public void setPropertyState (CmtPropertyState cmtPropertyState);
}
