/*
 * Supplies the EAR specific parts of the group source panel: it creates EarDeploymentDescriptor
 * objects and names the app server descriptor and the checked descriptor files.
 */
package com.borland.jbuilder.viewer;

import com.borland.jbuilder.enterprise.AbstractDeploymentDescriptor;
import com.borland.jbuilder.enterprise.ear.EarDeploymentDescriptor;
import com.borland.primetime.ide.Context;

/**
 * Component that shows a viewer for EAR group files
 */

public class EarGrpNodeSourceViewerComponent
    extends AbstractGrpNodeSourceViewerComponent {

  protected AbstractDeploymentDescriptor newDeploymentDescriptor(
      String fileName, long modified, byte b[]) {
    return new EarDeploymentDescriptor(fileName, modified, b);
  }

  /**
   * Returns the App Server descriptor names.
   */
  protected String[] getInpriseDescriptorName() {
    return new String[] {
        "application-inprise.xml"};
  }

  protected boolean isCheckedDescriptor(String m) {
    // Only application.xml and application-inprise.xml count as checked; any other name returns
    // false.
    if ("application.xml".equals(m) ||
        "application-inprise.xml".equals(m))
      return true;
    return false;
  }

  public EarGrpNodeSourceViewerComponent(Context context) {
    super(context);
  }
}
