package com.borland.jbuilder.enterprise.ejb.bes;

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
 * Contributes the BES build property page for EJB group nodes. It does not change the build
 * process itself.
 */
public class BESBuilder implements CodeGenerator {

  public BESBuilder(){
  }

  protected BESBuildPropertyPage createBuildPropertyPage(final Object node) {
    return new BESBuildPropertyPage(node);
  }

  /**
   * BASTargeting45 is excluded even when it passes the BESTargeting50 test, so only 5.0 targeting
   * gets this page.
   */
  protected boolean canTargetThisAppServer(AppServerTargeting targeting) {
    if (targeting instanceof BESTargeting50 && !(targeting instanceof BASTargeting45)) {
      // make sure that it isn't the targeting for 4.5
      return true;
    }

    return false;
  }

  // implement CodeGenerator

  /**
   * Returns a PropertyPageFactory for this builder. This builder supplies a property page ONLY IF all of the following
   * conditions are true:<ul>
   * <li>Enterprise features are enabled in this JBuilder instance.</li>
   * <li> The object (node) is an EJBGRPFileNode node.</li>
   * <li>The project targets BES.</li>
   * </ul>
   * @param node Object
   * @return PropertyPageFactory
   */
  public PropertyPageFactory getPageFactory(final Object node) {
    if (JBuilderInfo.isEnterpriseEnabled() &&
        node instanceof EJBGRPFileNode) {

      // make sure we are targeting BES
      JBProject project = (JBProject) ( (EJBGRPFileNode) node).getProject();
      // Assumes every project has an app server; a null server would throw on the next line.
      AppServer appServer = AppServerManager.getAppServer(project);
      AppServerTargeting targeting = appServer.getTargeting();
      if (canTargetThisAppServer(targeting)) {

        // The page is created lazily each time the factory asks for it, using the node captured
        // here.
        return new PropertyPageFactory(targeting.getPageName(appServer)) {
          public PropertyPage createPropertyPage() {
            return createBuildPropertyPage(node);
          }
        };
      }
    }
    // Returning null means no page is contributed.
    return null;
  }

  /**
   * Does nothing; this builder adds nothing to the build process.
   * @param buildProcess BuildProcess
   * @param node Node
   */
  public void updateBuildProcess(BuildProcess buildProcess,
                                 Node node) {
  }

  /**
   * Call that is made to initialize the builder when we are installed.  See the javadocs
   * on BuilderManager.
   */
  public static void initOpenTool(byte major, byte minor) {
      // The builder is registered only when enterprise features are enabled and a Borland app
      // server is present.
      if (JBuilderInfo.isEnterpriseEnabled() && EjbEnablement.isBorlandAppServerPresent())
          BuilderManager.registerBuilder(new BESBuilder());
  }
}
