package com.borland.jbuilder.enterprise.ejb;

import com.borland.jbuilder.build.BuildReport;
import com.borland.jbuilder.enterprise.StubsBuildTask;
import com.borland.jbuilder.enterprise.ear.EarDeploymentDescriptor;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.EarGrpFileNode;
import com.borland.jbuilder.node.JarFileNode;
import com.borland.primetime.build.BuildProcess;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.ide.MessageView;

/**
 * What building and verifying EJB and EAR modules does for one application server. An application
 * server registers its targeting with AppServer.registerTargeting; this base class, which servers
 * without a targeting of their own get, leaves the build as it is and adds no bean properties.
 */
public class AppServerTargeting {

  /** The server-specific properties a bean can have, none here. */
  public EjbPropertyElement[] getEjbProperties(EjbReference ejbRef) {
    // An empty array rather than null, so callers can loop without a check.
    return new EjbPropertyElement[0];
  }

  /**
   * False agrees with the empty array returned by getEjbProperties.
   */
  public boolean hasEjbProperties(EjbReference ejbRef) {
    return false;
  }

  /** Runs before the module of the group is built. */
  public void preProcessBuild(EJBGRPFileNode ejbGrp) {
  }

  /** Adds what the server needs generated (stubs, skeletons...) to the stubs build task. */
  public void updateBuildTask(StubsBuildTask task, EJBGRPFileNode ejbGrp, EjbReference[] ejbReferences) {
  }

  /** Runs once the module jar has been written. */
  public void postProcessBuild(BuildProcess buildProcess, EJBGRPFileNode ejbGrp, JarFileNode jar) {
  }

  /** The descriptors that go into the module jar, here the ones given. */
  public DeploymentDescriptor[] updateDeploymentDescriptors(DeploymentDescriptor[] descriptors,
                                                            EJBGRPFileNode ejbGrp, BuildReport report) {
    // The given array itself is returned; a subclass may return another one to add or replace
    // descriptors.
    return descriptors;
  }

  /** The descriptors that go into the enterprise archive, here the ones given. */
  public EarDeploymentDescriptor[] updateDeploymentDescriptors(EarDeploymentDescriptor[] descriptors,
                                                               EarGrpFileNode earGrp, BuildReport report) {
    // As for module descriptors, the array given comes back unchanged.
    return descriptors;
  }

  /** Verifies the built module jar, reporting into the build report. */
  public void updateVerifyReport(EJBGRPFileNode ejbGrp, JarFileNode jar, BuildReport report) {
  }

  /** Verifies the descriptors of a group, reporting into the message view. */
  public void verifyDeploymentDescriptors(MessageView view, MessageCategory category,
                                          DeploymentDescriptor[] descriptors, EJBGRPFileNode ejbGrp) {
  }

  /**
   * The enterprise archive counterpart of the check above; nothing is checked here.
   */
  public void verifyDeploymentDescriptors(MessageView view, MessageCategory category,
                                          EarDeploymentDescriptor[] descriptors, EarGrpFileNode earGrp) {
  }

  /** The name of the server's page among the build properties of a group. */
  public String getPageName(AppServer appServer) {
    // By default the page is named after the server's short name.
    return appServer.getShortName();
  }
}
