// Stand-in for com.borland.jbcl.view.BeanPanel of the maker's com.borland.jbcl library, which
// cannot be had: a panel that hands its mouse events to overridable hooks and fires action events.
package com.borland.jbcl.view;

import java.awt.*;
import java.awt.event.*;
import javax.swing.JPanel;

public class BeanPanel extends JPanel {
  protected transient Window frame;
  private boolean focusAware = true;
  private transient ActionListener actionListener;

  public BeanPanel() {
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
  }

  public BeanPanel(LayoutManager layout) {
    super(layout);
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
  }

  /** Whether the panel takes the keyboard focus. */
  public void setFocusAware(boolean focusAware) {
    this.focusAware = focusAware;
    setFocusable(focusAware);
  }

  public boolean isFocusAware() {
    return focusAware;
  }

  public void addNotify() {
    super.addNotify();
    findParentWindow();
  }

  /** Records the window the panel stands in. */
  protected void findParentWindow() {
    frame = javax.swing.SwingUtilities.getWindowAncestor(this);
  }

  public synchronized void addActionListener(ActionListener l) {
    actionListener = AWTEventMulticaster.add(actionListener, l);
  }

  public synchronized void removeActionListener(ActionListener l) {
    actionListener = AWTEventMulticaster.remove(actionListener, l);
  }

  protected void processActionEvent(ActionEvent e) {
    ActionListener l = actionListener;
    if (l != null) l.actionPerformed(e);
  }

  protected void processMouseEvent(MouseEvent e) {
    switch (e.getID()) {
      case MouseEvent.MOUSE_PRESSED:
        if (focusAware) requestFocus();
        processMousePressed(e);
        break;
      case MouseEvent.MOUSE_RELEASED:
        processMouseReleased(e);
        break;
      case MouseEvent.MOUSE_CLICKED:
        processMouseClicked(e);
        break;
      case MouseEvent.MOUSE_ENTERED:
        processMouseEntered(e);
        break;
      case MouseEvent.MOUSE_EXITED:
        processMouseExited(e);
        break;
    }
    super.processMouseEvent(e);
  }

  protected void processMousePressed(MouseEvent e) {
  }

  protected void processMouseReleased(MouseEvent e) {
  }

  protected void processMouseClicked(MouseEvent e) {
  }

  protected void processMouseEntered(MouseEvent e) {
  }

  protected void processMouseExited(MouseEvent e) {
  }
}
