/*
 * A build code generator whose only contribution is the build options property page for EJB group
 * nodes; it adds nothing to the build process itself. It registers itself only when enterprise
 * features are on and the app server check passes. It offers a page only for projects whose server
 * targeting is WebLogicTargeting51 or a subclass of it.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic;

import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.AppServerTargeting;
import com.borland.jbuilder.enterprise.ejb.EjbEnablement;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.build.BuilderManager;
import com.borland.primetime.build.CodeGenerator;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

/**
 * Code Generator support for WebLogic Builds.
 *
 */
public class WebLogicBuilder implements CodeGenerator
{
  public WebLogicBuilder()
  {
  }
  
  /**
   * Returns null unless enterprise features are on, the node is an EJB group, and the project's
   * server uses WebLogicTargeting51 targeting. Otherwise the factory creates the page lazily for
   * that node.
   */
  public PropertyPageFactory getPageFactory(final Object nodeArg)
  {
    PropertyPageFactory result = null;
    if (JBuilderInfo.isEnterpriseEnabled() && (nodeArg instanceof EJBGRPFileNode))
    {
      AppServer srv = AppServerManager.getAppServer((JBProject)((EJBGRPFileNode)nodeArg).getProject());
      AppServerTargeting srvTarget = srv.getTargeting();
      if (srvTarget instanceof WebLogicTargeting51)
      {
        // the page is named by the server's targeting
        result = new PropertyPageFactory(srvTarget.getPageName(srv))
        {
          public PropertyPage createPropertyPage()
          {
            return new WebLogicBuildPropertyPage(nodeArg);
          }
        };
      }
    }
    return result;
  }
  
  /**
   * Intentionally contributes no build steps for any node.
   */
  public void updateBuildProcess(BuildProcess buildProcess, Node node)
  {
  }
  
  public static void initOpenTool(byte majorVersion, byte minorVersion)
  {
    if (JBuilderInfo.isEnterpriseEnabled() && EjbEnablement.isBorlandAppServerPresent())
      BuilderManager.registerBuilder(new WebLogicBuilder());
  }
}
