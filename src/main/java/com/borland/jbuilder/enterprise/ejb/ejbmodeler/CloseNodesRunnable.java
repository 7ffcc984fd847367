/*
 * Closes a batch of browser nodes through the viewer's context and browser, keeping the viewer's
 * tl_in_close_thread flag set while the loop runs so code reached during the closes can tell it is
 * inside this close pass.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler;

import com.borland.console.ConsoleApp;
import com.borland.primetime.node.Node;

import java.util.ArrayList;
import java.util.Iterator;

class CloseNodesRunnable
    implements Runnable {
  protected JbEjbModelerViewer m_viewer;
  protected ArrayList m_nodes;

  public void run() {
    // The finally block puts the flag back to FALSE even if the loop itself throws.
    JbEjbModelerViewer.tl_in_close_thread.set(Boolean.TRUE);
    try {
      for (Iterator iter = m_nodes.iterator(); iter.hasNext(); ) {
        try {
          Node node = (Node)iter.next();
          m_viewer.getContext().getBrowser().closeNode(node);
        } catch (Exception x) {
          if (ConsoleApp.isDebug()) {
            x.printStackTrace();
          }
        }
      }
    } finally {
      JbEjbModelerViewer.tl_in_close_thread.set(Boolean.FALSE);
    }
  }

  public CloseNodesRunnable(ArrayList nodes, JbEjbModelerViewer mgr) {
    m_nodes = nodes;
    m_viewer = mgr;
  }
}
