/*
 * Registers, only when running in the DD editor, a factory that offers the DD editor EJB modeler
 * viewer for EJB-jar nodes whose module uses the EJB 2.0 descriptor pair.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler;

import com.borland.console.node.ddeditor.EjbJarNode;
import com.borland.enterprise.xml.util.DescriptorList;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.EbuUtil;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.ide.NodeViewerFactory;
import com.borland.primetime.node.Node;

public class DdeEjbModelerViewerFactory implements NodeViewerFactory {

    /**
     * Returns null for nodes canDisplayNode rejects.
     */
    public NodeViewer createNodeViewer(Context context) {
        if (canDisplayNode(context.getNode())){
            return new DdeEjbModelerViewer(context);
        }
        else return null;
    }

    public boolean canDisplayNode(Node node) {
        if (node instanceof EjbJarNode){
            try{
                // The descriptor pair is compared by identity with the shared constant; any
                // failure reading it is printed and the node is rejected.
                return ((EjbJarNode)node).getModule().getDescriptorPair() == DescriptorList.PAIR_EJB_2_0;
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return false;
    }

    public DdeEjbModelerViewerFactory() {
    }

    public static void initOpenTool(byte major, byte minor){
        if (EbuUtil.runningInDdEditor()){
            Browser.registerNodeViewerFactory(new DdeEjbModelerViewerFactory());
        }
    }

}
