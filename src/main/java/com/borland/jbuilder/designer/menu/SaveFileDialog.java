/*
 * An AWT FileDialog fixed to SAVE mode, for choosing where to save.
 */
package com.borland.jbuilder.designer.menu;

import java.awt.FileDialog;
import java.awt.Frame;

class SaveFileDialog extends FileDialog {

  SaveFileDialog(Frame frame, String dialogTitle) {
    super(frame, dialogTitle, SAVE);
  }

}
