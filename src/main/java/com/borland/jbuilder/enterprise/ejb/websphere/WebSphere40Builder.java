/*
 * Code generator whose only job is to supply the WebSphere 4.0 build property page for EJB group
 * nodes; it adds no build steps. initOpenTool registers it with the builder manager.
 * getPageFactory returns a factory only when enterprise features are on, the node is an EJB group
 * node, and the project's app server targeting is WebSphereTargeting40.
 */
package com.borland.jbuilder.enterprise.ejb.websphere;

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
 *
 * Builder to provide build property page for server side WebSphere specific properties.
 *
 */
public class WebSphere40Builder implements CodeGenerator
{
  public WebSphere40Builder()
  {
  }

  public PropertyPageFactory getPageFactory(final Object node)
  {
    // For any other node type, or with enterprise features off, null is returned and no page is
    // offered.
    if (JBuilderInfo.isEnterpriseEnabled() && node instanceof EJBGRPFileNode)
    {
      JBProject project = (JBProject) ((EJBGRPFileNode) node).getProject();
      AppServer appServer = AppServerManager.getAppServer(project);
      AppServerTargeting targeting = appServer.getTargeting();
      if (targeting instanceof WebSphereTargeting40)
      {
        // The page title comes from the targeting; each createPropertyPage call builds a new page
        // for the captured node.
        String targetName = targeting.getPageName(appServer);
        return new PropertyPageFactory(targetName)
        {
          public PropertyPage createPropertyPage()
          {
            return new WebSphere40BuildPropertyPage(node);
          }
        };
      }
    }
    return null;
  }
  /**
   * Left empty, so this builder changes no build process.
   */
  public void updateBuildProcess(BuildProcess phase, Node node)
  {
  }

  public static void initOpenTool(byte bytePrimeVersion, byte major)
  {
    // The builder is registered only when both enablement checks pass.
    if (JBuilderInfo.isEnterpriseEnabled() && EjbEnablement.isBorlandAppServerPresent())
    {
      WebSphere40Builder builder = new WebSphere40Builder();
      BuilderManager.registerBuilder(builder);
    }
  }
}
