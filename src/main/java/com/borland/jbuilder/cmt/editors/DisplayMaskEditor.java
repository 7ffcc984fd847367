package com.borland.jbuilder.cmt.editors;

import java.awt.Component;

/**
 * Use the custom editor to edit a display mask
 */

public class DisplayMaskEditor extends MaskEditor {

  /**
   * A new custom editor is built on each call, reflecting the current value and data type.
   */
  public Component getCustomEditor() {
    customEditor = new DisplayMaskCustomPropertyEditor(value, getDataType());
    return customEditor;
  }
}
