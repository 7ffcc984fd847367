/*
 * Decides which nodes open in the modeler viewer and registers itself with the browser.
 * initOpenTool registers the factory only when enterprise features and the app server are present
 * and the code is not running inside the DD editor. canDisplayNode accepts a group file node if it
 * is the active browser's active node; otherwise it accepts the node only when the descriptors
 * parsed from its URL classify as PAIR_EJB_2_0. Parse failures print a stack trace and yield
 * false.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler;

import com.borland.enterprise.xml.util.DescriptorList;
import com.borland.jbuilder.enterprise.ejb.EjbEnablement;
import com.borland.jbuilder.enterprise.ejb.EjbGrpUtils;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.EbuUtil;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.ide.NodeViewerFactory;
import com.borland.primetime.node.Node;

public class JbEjbModelerViewerFactory implements NodeViewerFactory {

   public  JbEjbModelerViewerFactory() {
   }

   public NodeViewer createNodeViewer(Context context) {
      // Returns null for any node that canDisplayNode rejects.
      return !this.canDisplayNode(context.getNode()) ? null :  new JbEjbModelerViewer(context);
   }

   public boolean canDisplayNode(Node node) {
      // only provide option if Enterprise package & Borland AppServer are present
      if (JBuilderInfo.isEnterpriseEnabled()
                && EjbEnablement.isBorlandAppServerPresent()
                && node instanceof EJBGRPFileNode) {

         try {
            Browser activeBrowser = Browser.getActiveBrowser();
            if (activeBrowser != null) {
               Node activeNode = activeBrowser.getActiveNode();
               // The node already open in the active browser is accepted without parsing its file.
               if (activeNode != null && activeNode == node) {
                  return true;
               }
            }

            return EjbGrpUtils.getTypeFromDescriptors(EjbGrpUtils.extractDescriptors(((EJBGRPFileNode)node).getUrl())) == DescriptorList.PAIR_EJB_2_0;
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      }

      return false;
   }

   public static void initOpenTool(byte majorVersion, byte minorVersion) {
      // only provide option if Enterprise package & Borland AppServer are present
      // and EJB 2.0 Modeler is not being used in the DD Editor.
      if (JBuilderInfo.isEnterpriseEnabled()
                && EjbEnablement.isBorlandAppServerPresent()
                && !EbuUtil.runningInDdEditor()) {
         Browser.registerNodeViewerFactory(new JbEjbModelerViewerFactory());
      }

   }
}
