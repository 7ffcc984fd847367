/*
 * Color chooser panel that edits the color held by a ColorEditor. It starts from the editor's
 * color, writes each new choice back and fires a change, so the property table updates while the
 * user is still picking.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.jbcl.control.ColorChooserPanel;
import com.borland.jbuilder.designer.ButtonDialog;

import java.awt.Color;
import java.awt.Component;

/**
 * This custom editor panel overrides colorChanged() to provide immediate
 * feedback on the property table.
 */
class ColorEditorPanel extends ColorChooserPanel {
  /**
   * Once the panel is attached to a hierarchy, the nearest enclosing ButtonDialog, if any, gets
   * Enter as OK and Escape as Cancel.
   */
  public void addNotify() {
    super.addNotify();
    ButtonDialog bd = findButtonDialog();
    if (null != bd) {
      bd.setEnterOK(true);
      bd.setEscapeCancel(true);
    }
  }

  ButtonDialog findButtonDialog() {
    Component c = getParent();
    while (null != c && !(c instanceof ButtonDialog)) {
      c = c.getParent();
    }
    return c instanceof ButtonDialog ? (ButtonDialog) c : null;
  }

  /**
   * Stores the chosen color on the editor before firing, so listeners read the new value.
   */
  protected void colorChanged(Color c) {
    super.colorChanged(c);
    editor.color = c;
    editor.firePropertyChange();
  }

  ColorEditor editor;

  ColorEditorPanel(ColorEditor editor) {
    super(false);
    this.editor = editor;
    setColorValue(editor.color);
  }


}
