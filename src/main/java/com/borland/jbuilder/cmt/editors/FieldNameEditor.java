/*
 * A string editor that generates no initialization source and keeps the property state it is
 * given.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.jbuilder.cmt.CmtPropertyEditor;
import com.borland.jbuilder.cmt.CmtPropertyState;

/**
 * A string editor that generates no initialization source.
 */
public class FieldNameEditor extends StringEditor implements CmtPropertyEditor {
  CmtPropertyState propertyState;

  /**
   * Returning null means this editor contributes no initialization source.
   */
  public String getJavaInitializationString() {
    return null;
  }

  public void setPropertyState(CmtPropertyState state) {
    this.propertyState = state;
  }
}
