package com.borland.jbuilder.jbx;

import com.borland.jbuilder.jot.JotMarker;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.viewer.TextNodeViewer;

class EjbMethodsPageGotoMethodTask implements Runnable {

  public void run() {
    // Jumps the editor to the method's start offset. Any failure, such as a viewer of another
    // type, is silently ignored.
    try {
      TextNodeViewer nodeviewer = (TextNodeViewer) viewer;
      int i = ( (JotMarker) method.getMethod()).getStartPosition();
      nodeviewer.getEditor().gotoOffset(i);
    }
    catch (Exception exception) {}
  }

  EjbMethodsPageGotoMethodTask(NodeViewer nodeviewer, EjbMethodsPage.JotMethodWrapper jotmethodwrapper) {
    viewer = nodeviewer;
    method = jotmethodwrapper;
  }

  private final NodeViewer viewer;
  private final EjbMethodsPage.JotMethodWrapper method;
}
