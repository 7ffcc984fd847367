/*
 * Targeting for the generic server: from the deployment descriptors it keeps only ejb-jar.xml, and
 * if that descriptor is absent it reports an error. Registration, as with the server, happens only
 * when the enterprise features are enabled.
 */
package com.borland.jbuilder.enterprise.ejb.generic;

import com.borland.jbuilder.build.BuildMessage;
import com.borland.jbuilder.build.BuildReport;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerTargeting;
import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.primetime.util.Strings;

public class GenericTargeting extends AppServerTargeting
{
  /**
   * Returns a new one-element array holding the first descriptor named exactly "ejb-jar.xml" and
   * drops all the others; for example, [a.xml, ejb-jar.xml, b.xml] becomes [ejb-jar.xml].
   */
  public DeploymentDescriptor[] updateDeploymentDescriptors(DeploymentDescriptor[] deploymentDescriptors, EJBGRPFileNode ejbGroupNode, BuildReport report) {
    for (int i=0;i<deploymentDescriptors.length;++i) {
      DeploymentDescriptor dd = deploymentDescriptors[i];
      if (dd.getName().equals("ejb-jar.xml")) {
        deploymentDescriptors = new DeploymentDescriptor[] {dd};
        return deploymentDescriptors;
      }
    }
    // No match was found, so the message at index 0 is formatted with the file name. It goes to
    // the report when one is given, otherwise to System.err, and null is returned.
    String message = Strings.format(GenericStrings.getMessage(0), "ejb-jar.xml");
    if(report != null){
      report.addBuildError(new BuildMessage(message, 2));
    }
    else{
      System.err.println(message);
    }
    return null;
  }



  public static void initOpenTool(byte aByte, byte minor) {
    if(JBuilderInfo.isEnterpriseEnabled())
      AppServer.registerTargeting(GenericAppServer.APP_SERVER_NAME, GenericAppServer.APP_SERVER_VERSION, new GenericTargeting());
  }

}
