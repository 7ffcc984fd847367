package com.borland.jbuilder.jbx;

import com.borland.jbuilder.jot.JotMarker;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.viewer.TextNodeViewer;

/**
 * Moves the editor of a text viewer to the start of a method.
 */
class EjbMethodsPageGotoMethodTask implements Runnable {

  public void run() {
    // Jumps the editor to the method's start offset. Any failure, such as a viewer of another
    // type, is silently ignored.
    try {
      TextNodeViewer textViewer = (TextNodeViewer) viewer;
      // The method must also be a JotMarker. Otherwise this cast throws, the catch swallows it,
      // and the editor stays put.
      int offset = ( (JotMarker) method.getMethod()).getStartPosition();
      textViewer.getEditor().gotoOffset(offset);
    }
    catch (Exception exception) {}
  }

  EjbMethodsPageGotoMethodTask(NodeViewer nodeViewer, EjbMethodsPage.JotMethodWrapper wrapper) {
    viewer = nodeViewer;
    method = wrapper;
  }

  private final NodeViewer viewer;
  private final EjbMethodsPage.JotMethodWrapper method;
}
