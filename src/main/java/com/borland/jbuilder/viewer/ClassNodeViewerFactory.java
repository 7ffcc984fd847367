/*
 * At open-tool start-up, registers a factory that builds a ClassNodeViewer for class-file nodes.
 */
package com.borland.jbuilder.viewer;

import com.borland.jbuilder.node.ClassFileNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.ide.NodeViewerFactory;
import com.borland.primetime.node.Node;

public class ClassNodeViewerFactory implements NodeViewerFactory
{
    /**
     * Returns null whenever canDisplayNode rejects the context's node.
     */
    public NodeViewer createNodeViewer(Context context)
    {
        Node n = context.getNode();
        if (canDisplayNode(n))
            return new ClassNodeViewer(context);
        else
            return null;
    }

    public boolean canDisplayNode(Node node)
    {
        return node instanceof ClassFileNode;
    }

    public static void initOpenTool(byte vMajor, byte vMinor)
    {
        Browser.registerNodeViewerFactory(new ClassNodeViewerFactory());
    }
}
