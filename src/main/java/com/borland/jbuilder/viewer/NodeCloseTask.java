/*
 * Closes each node in a stored list through the viewer's browser, run as a Runnable. A
 * thread-local flag on EJBGRPNodeViewer stays true for the whole pass, so code reached during the
 * close can tell it is inside this task.
 */
package com.borland.jbuilder.viewer;

import com.borland.console.ConsoleApp;
import com.borland.primetime.node.Node;

import java.util.ArrayList;
import java.util.Iterator;

class NodeCloseTask implements Runnable {
    protected EJBGRPNodeViewer m_viewer;
    protected ArrayList m_nodes;

    public void run() {
        EJBGRPNodeViewer.tl_in_close_thread.set(Boolean.TRUE);
        try {
            for (Iterator i = m_nodes.iterator(); i.hasNext();) {
                try {
                    m_viewer.getContext().getBrowser().closeNode((Node) i.next());
                } catch (Exception e) {
                    // A failure on one node is swallowed, and printed only in debug mode, so the
                    // remaining nodes are still closed.
                    if (ConsoleApp.isDebug())
                        e.printStackTrace();
                }
            }
        } finally {
            // This runs in finally so the flag is cleared even if the iteration itself throws.
            EJBGRPNodeViewer.tl_in_close_thread.set(Boolean.FALSE);
        }
    }

    public NodeCloseTask(ArrayList nodes, EJBGRPNodeViewer viewer) {
        m_nodes = nodes;
        m_viewer = viewer;
    }
}
