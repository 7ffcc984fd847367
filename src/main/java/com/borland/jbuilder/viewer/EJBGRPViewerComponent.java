/*
 * Supplies the EJB specific parts of the group source panel: it creates DeploymentDescriptor
 * objects and names the app server descriptors and the descriptor files that count as checked.
 */
package com.borland.jbuilder.viewer;

import com.borland.jbuilder.enterprise.AbstractDeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.primetime.ide.Context;

/**
 * Component that shows a viewer for .ejb.grp files
 */

public class EJBGRPViewerComponent extends AbstractGrpNodeSourceViewerComponent {
  protected
  AbstractDeploymentDescriptor newDeploymentDescriptor(String fileName,
      long modified,
      byte b[]) {
    return new DeploymentDescriptor(fileName, modified, b);
  }

  /**
   * Both names are returned, matching the two names setBufferContent in EJBGRPNodeViewer looks
   * for.
   */
  protected String[] getInpriseDescriptorName() {
    return new String[] {
        "ejb-inprise.xml", "ejb-borland.xml"};
  }

  protected boolean isCheckedDescriptor(String m) {
    // Exactly these three names are checked; any other name, null included, returns false.
    if ("ejb-jar.xml".equals(m) ||
        "ejb-inprise.xml".equals(m) ||
        "ejb-borland.xml".equals(m))
      return true;
    return false;
  }

  public EJBGRPViewerComponent(Context context) {
    super(context);
  }
}
