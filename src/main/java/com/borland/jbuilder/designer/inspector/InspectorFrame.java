/*
 * Top-level window that hosts an InspectorView at the right edge of the screen. showInspector adds
 * the view only while the content pane is empty, then lays out and shows the frame; hideInspector
 * hides the frame and removes the view, so the next show adds it again.
 */
package com.borland.jbuilder.designer.inspector;

import java.awt.BorderLayout;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

class InspectorFrame extends JFrame implements InspectorHost {

  static final int TOP_Y = 139;
  static final int MAX_HEIGHT = 420;

  static final int WIDTH = 200;

  /**
   * With an empty override, window events reach no window listeners and JFrame's default close
   * operation is never applied.
   */
  protected void processWindowEvent(WindowEvent we) {
  }

  public boolean hideInspector(InspectorView v, boolean discardEdits) {
    setVisible(false);
    remove(v);
    return true;
  }

  public boolean showInspector(InspectorView view, boolean takeFocus) {
    if (getContentPane().getComponentCount() == 0)
      getContentPane().add(view, BorderLayout.CENTER);
    validate();
    setVisible(true);
    return true;
  }

  public InspectorFrame(String subject) {
    super();
    setVisible(false);

    int scrx = getToolkit().getScreenSize().width;

    getContentPane().setLayout(new BorderLayout());

    // place the frame at the right edge of the screen
    setSize(WIDTH, Math.min(MAX_HEIGHT, getToolkit().getScreenSize().height - TOP_Y - 30));
    setLocation(scrx - WIDTH, TOP_Y);
  }
}
