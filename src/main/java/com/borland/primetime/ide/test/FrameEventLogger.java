/*
 * Prints one line to standard output for each lifecycle event of a single JInternalFrame. Each
 * line is the event label followed by that frame's title. The only state kept is the frame being
 * reported on.
 */
package com.borland.primetime.ide.test;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

class FrameEventLogger implements InternalFrameListener {
  /**
   * The title is read from this frame when the event arrives, not from the event, so a frame that
   * was retitled logs its current title.
   */
  private final JInternalFrame frame;

  FrameEventLogger(JInternalFrame frame) {
    this.frame = frame;
  }

  public void internalFrameDeactivated(InternalFrameEvent e) {
    // String.valueOf turns a null title into "null", so concat never receives null; a frame titled
    // "Frame1" prints "deactivated:Frame1".
    System.out.println("deactivated:".concat(String.valueOf(String.valueOf(frame.getTitle()))));
  }

  public void internalFrameActivated(InternalFrameEvent e) {
    System.out.println("activated:".concat(String.valueOf(String.valueOf(frame.getTitle()))));
  }

  public void internalFrameDeiconified(InternalFrameEvent e) {
    System.out.println("deiconified:".concat(String.valueOf(String.valueOf(frame.getTitle()))));
  }

  public void internalFrameIconified(InternalFrameEvent e) {
    System.out.println("iconified:".concat(String.valueOf(String.valueOf(frame.getTitle()))));
  }

  public void internalFrameClosed(InternalFrameEvent e) {
    System.out.println("closed:".concat(String.valueOf(String.valueOf(frame.getTitle()))));
  }

  public void internalFrameClosing(InternalFrameEvent e) {
    System.out.println("closing:".concat(String.valueOf(String.valueOf(frame.getTitle()))));
  }

  public void internalFrameOpened(InternalFrameEvent e) {
    System.out.println("opened:".concat(String.valueOf(String.valueOf(frame.getTitle()))));
  }

}
