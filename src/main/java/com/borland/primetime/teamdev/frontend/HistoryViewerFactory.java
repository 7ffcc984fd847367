/*
 * Registers a factory with the IDE browser that supplies a HistoryViewer for any file node except
 * project nodes; initOpenTool does the registration when the tool is loaded.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.ide.NodeViewerFactory;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;

public class HistoryViewerFactory implements NodeViewerFactory {

    public HistoryViewerFactory() {
    }

    public NodeViewer createNodeViewer(Context context) {
        if (canDisplayNode(context.getNode())) {
            return new HistoryViewer(context);
        }
        // Null tells the browser this node gets no history viewer.
        return null;
    }

    public boolean canDisplayNode(Node searchNode) {
        return (searchNode instanceof FileNode && !(searchNode instanceof Project));
    }

    public static void initOpenTool(byte major, byte minor) {
        Browser.registerNodeViewerFactory(new HistoryViewerFactory());
    }
}
