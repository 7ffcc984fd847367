package com.borland.jbuilder.cmt.editors;

import com.borland.jbcl.control.FontChooserPanel;

import java.awt.Font;

class FontPickerPanel
    extends FontChooserPanel {

  // this should normally be set by the initializing constructor
  FontEditor editor;

  //
  public void removeNotify() {
    // Unlinks the panel and the editor both ways when removed. A second removal finds the editor
    // already null.
    super.removeNotify();
    if (editor != null) {
      editor.customEditor = null;
      editor = null;
    }
  }

// event handlers

  protected void fontChanged(Font f) {
    // Each change copies the font into the editor and fires its property change.
    super.fontChanged(f);
    editor.fontValue = f;
    editor.firePropertyChange();
  }

  // initializing constructor
  FontPickerPanel(FontEditor e) {
    editor = e;
    this.setFontValue(e.fontValue);
  }
}
