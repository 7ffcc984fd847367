/*
 * Forwards each button action event to the frame it was built with, which then opens the resource
 * dialog.
 */
package com.borland.jbuilder.cmt.jb;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FrameActionListener implements ActionListener {
  ResourceDlgTestFrame frame;

  public void actionPerformed(ActionEvent actionEvent) {
    frame.openResourceDialog(actionEvent);
  }

  FrameActionListener(ResourceDlgTestFrame frame) {
    this.frame = frame;
  }
}
