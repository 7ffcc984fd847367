package com.borland.jbuilder.cmt.editors;

import java.awt.event.KeyEvent;

/**
 * The custom property editor
 * @see DisplayMaskEditor
 */

public class DisplayMaskCustomPropertyEditor extends MaskCustomPropertyEditor {
  /**
   * Marks the mask as modified and clears the error text
   * @param e KeyEvent
   */

  void onKeyTyped(KeyEvent e) {
     // Any keystroke counts as a change, even one that leaves the text the same.
     modified = true;
     errorLabel.setText("");
  }

  /**
   * Apply the user's changes to the mask
   */

  void applyMask() {
    // A rejected mask leaves the column unchanged and shows the exception text instead of
    // propagating it.
    try {
      column.setDisplayMask(maskField.getText().trim());
    }
    catch (Exception ex) {
      errorLabel.setText(ex.toString());
    }
  }

  public DisplayMaskCustomPropertyEditor(String value, int type) {
    super(value, type);
  }
}
