/*
 * An AWT FileDialog fixed to LOAD mode, for choosing a file to open.
 */
package com.borland.jbuilder.designer.menu;

import java.awt.FileDialog;
import java.awt.Frame;

class OpenFileDialog extends FileDialog {

  OpenFileDialog(Frame frame, String dialogTitle) {
    super(frame, dialogTitle, LOAD);
  }

}
