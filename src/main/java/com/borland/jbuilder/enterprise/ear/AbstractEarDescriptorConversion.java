/*
 * Converts the deployment descriptors of an EAR group. earConvert first picks out application.xml
 * as the generic descriptor and records the newest timestamp among the others. It then hands
 * generate a list seeded with that descriptor. When the group is to be updated, the results go
 * back into the group file only if needToUpdate allows it; otherwise the matching cached
 * descriptors from dds are returned instead. patchForAppServer runs in both cases. ddGeneric,
 * descriptorDate and dds are inherited state shared with the base class.
 */
package com.borland.jbuilder.enterprise.ear;

import com.borland.jbuilder.build.BuildReport;
import com.borland.jbuilder.enterprise.ejb.AbstractDescriptorConversion;
import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.node.EarGrpFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.io.IOException;
import java.util.ArrayList;

public abstract class AbstractEarDescriptorConversion extends AbstractDescriptorConversion {
  protected EarGrpFileNode earGrpNode;

  /**
   * Merges the given descriptors into the group file at the node's URL and replaces the file with
   * the merged result. Without a group node nothing happens. An IOException is rethrown as
   * AssertionException with the same message.
   */
  protected void updateEarGroup(EarDeploymentDescriptor[] gdds) throws Exception {
    if (earGrpNode != null) {
      try {
        Url url = earGrpNode.getUrl();
        EarGrpUtils.replaceGroupFile(url, EarGrpUtils.mergeWithGroupFile(url, gdds));
      }
      catch (IOException ie) {
        throw new AssertionException(ie.getMessage());
      }
    }
  }

  protected String getGenericDDName() {
    return "application.xml";
  }

  /**
   * Resets the state, then scans every descriptor. If more than one is named application.xml, the
   * last one becomes ddGeneric. descriptorDate ends as the largest timestamp among the rest, so
   * timestamps 5 and 9 give 9. Returns false when no application.xml exists, adding an error
   * message only if reportErrors is set.
   */
  protected boolean setUpDescriptors(boolean reportErrors) {
    int i;
    ddGeneric = null;
    descriptorDate = 0;
    for (i = 0; i < dds.length; i++) {
      DeploymentDescriptor dd = dds[i];
      if (dd.getName().equals("application.xml")) {
        ddGeneric = dd;
      }
      else {
        if (dd.getTimestamp() > descriptorDate) {
          descriptorDate = dd.getTimestamp();
        }
      }
    }
    if (ddGeneric == null) {
      if (reportErrors)
        addErrorMessage(Strings.format(EarMessages.getMessage(6), "application.xml"));
      return false;
    }
    return true;
  }

  protected JBProject getProject() {
    if (earGrpNode != null)
      return (JBProject)earGrpNode.getProject();
    else
      return null;
  }

  public EarDeploymentDescriptor[] earConvert(boolean updateGroup, boolean reportErrors) throws Exception {
    if (!setUpDescriptors(reportErrors))
      return null;

    ArrayList gdds = new ArrayList();
    gdds.add(ddGeneric);

    // generate may add descriptors to the list. Every element must be an EarDeploymentDescriptor,
    // or the typed toArray throws ArrayStoreException.
    generate(gdds);

    // Get back the descriptors from the list
    EarDeploymentDescriptor[] descriptors = (EarDeploymentDescriptor[])gdds.toArray(new EarDeploymentDescriptor[gdds.size()]);

    if (updateGroup) {
      if (needToUpdate(descriptors)) {
        updateEarGroup(descriptors);
      }
      else {
        // Groups cached descriptors are still valid, so
        // pass back the cached versions (which may be customized.)
        ArrayList al = new ArrayList();
        for (int i = 0; i < descriptors.length; i++) {
          // Names not found in dds are dropped, so the returned array can be shorter than what
          // generate produced.
          DeploymentDescriptor dd = findDescriptor(dds, descriptors[i].getName());
          if (dd != null)
            al.add(dd);
        }
        descriptors = (EarDeploymentDescriptor[])al.toArray(new EarDeploymentDescriptor[al.size()]);
      }
      patchForAppServer(descriptors);
    }

    return descriptors;
  }

  /**
   * Create the conversion object from the group of deployment descriptors in the project
   * related to the given group file <code>EarGrpFileNode</code>.
   */
  public AbstractEarDescriptorConversion(EarDeploymentDescriptor[] dds,
      EarGrpFileNode earGrpNode, BuildReport report) {
    super(dds, null, report);
    this.earGrpNode = earGrpNode;
  }
}
