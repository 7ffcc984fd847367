/*
 * Supplies an EJB properties viewer for session, entity and message-driven bean nodes, but only
 * when enterprise features are enabled and EjbEnablement reports the application server present.
 * initOpenTool registers one instance with the Browser under that same condition. As a factory
 * filter it moves itself to the end of the factory list. createNodeViewer builds a viewer only
 * when canDisplayNode agrees, and canDisplayNode asks the project's app server targeting whether
 * the bean has EJB properties.
 */
package com.borland.jbuilder.enterprise.ejb;

import com.borland.console.node.ddeditor.EntityBeanNode;
import com.borland.console.node.ddeditor.IXmlNode;
import com.borland.console.node.ddeditor.MessageDrivenBeanNode;
import com.borland.console.node.ddeditor.SessionBeanNode;
import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.ide.NodeViewerFactory;
import com.borland.primetime.ide.NodeViewerFactoryFilter;
import com.borland.primetime.node.Node;

import java.util.ArrayList;

public class EjbPropertiesViewerFactory
    implements NodeViewerFactoryFilter, NodeViewerFactory
{
    public EjbPropertiesViewerFactory() {
    }

    public java.util.ArrayList filterNodeViewerFactories(
        java.util.ArrayList factories, Context context)
    {
        // Move this factory to the end of the list
        for (int i = 0; i < factories.size() - 1; i++) {
            if (factories.get(i) instanceof EjbPropertiesViewerFactory) {
                factories.add(factories.remove(i));
                break;
            }
        }
        return factories;
    }

    public NodeViewer createNodeViewer(Context context) {
        // A null result means no viewer for this context.
        if (canDisplayNode(context.getNode())) {
            return new EjbPropertiesViewer(context);
        }
        return null;
    }


    public boolean canDisplayNode(Node node) {
        if (JBuilderInfo.isEnterpriseEnabled() &&
            EjbEnablement.isBorlandAppServerPresent()) {
            // Casting to Object lets these instanceof tests compile whatever the static relation
            // between Node and the bean node classes.
            if ((Object) node instanceof SessionBeanNode ||
                (Object) node instanceof EntityBeanNode ||
                (Object) node instanceof MessageDrivenBeanNode) {
                // These casts require a JBProject and an IXmlNode whose XML is an IEnterpriseBean;
                // otherwise a ClassCastException is thrown. The reference is built from the
                // project alone, with no group file node.
                JBProject project = (JBProject)node.getProject();
                AppServerTargeting ast = AppServerManager.getAppServer(project).getTargeting();
                IEnterpriseBean bean = (IEnterpriseBean) ( (IXmlNode) node).getXml();
                EjbReference ref = new EjbReference(project, bean);
                return ast.hasEjbProperties(ref);
            }
        }
        return false;
    }

     public static void initOpenTool(byte majorVersion, byte minorVersion) {
       if (JBuilderInfo.isEnterpriseEnabled() &&
           EjbEnablement.isBorlandAppServerPresent()) {
        Browser.registerNodeViewerFactory(new EjbPropertiesViewerFactory());
       }
     }
}
