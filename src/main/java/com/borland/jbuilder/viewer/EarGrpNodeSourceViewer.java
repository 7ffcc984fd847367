/*
 * Shows an EAR group file as a set of EarDeploymentDescriptor objects and rebuilds group file
 * content from them. setBufferContent parses the buffer, optionally merges descriptors from the
 * project's app server targeting, then calls refresh. The VisiBroker probe in the constructor
 * decides whether the targeting update and verification steps run.
 */
package com.borland.jbuilder.viewer;

import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.jbuilder.enterprise.AbstractDeploymentDescriptor;
import com.borland.jbuilder.enterprise.GrpFileAccess;
import com.borland.jbuilder.enterprise.ear.EarDeploymentDescriptor;
import com.borland.jbuilder.enterprise.ear.EarGrpUtils;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.node.EarGrpFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.AssertionException;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.swing.JComponent;

public class EarGrpNodeSourceViewer extends AbstractGrpNodeSourceViewer {

  /**
   * True only when the constructor can load the VisiBroker version class.
   */
  private boolean inpriseVbrokerPresent = false;

  protected GrpFileAccess getGrpFileAccessor(Node grpNode) {
    return EarGrpFileNode.getGrpAccessor();
  }

  protected byte[] createGroupFileContent(
      AbstractDeploymentDescriptor[] deploymentDescriptors)
      throws IOException {
    // Unlike the EJB viewer, no merge with earlier descriptors happens; the given array is copied
    // as is into the type EarGrpUtils needs.
    EarDeploymentDescriptor[] tempD =
        new EarDeploymentDescriptor[deploymentDescriptors.length];
    System.arraycopy(deploymentDescriptors, 0, tempD, 0,
                     deploymentDescriptors.length);
    return EarGrpUtils.createGroupFileContent(tempD);
  }

  /**
   * handles changes done to the buffer from the file
   * @param buff byte array containing contents of underlying buffer
   */

  protected void setBufferContent(byte[] buff) {
    try {
      // A parse failure becomes an AssertionException with the IOException message.
      dds = EarGrpUtils.extractDescriptors(new ByteArrayInputStream(buff));
      if (dds != null) {
        // No descriptor name check here: whenever VisiBroker is found and the project has an app
        // server, the targeting result is merged into dds.
        if (inpriseVbrokerPresent) { //Do the extra thing with vbroker
          EarGrpFileNode ejbGrpNode =
              (EarGrpFileNode) context.getNode();
          AppServer server = AppServerManager.getAppServer(
              (JBProject) ejbGrpNode.getProject());
          if (server != null) {
            EarDeploymentDescriptor[] someFiles = server.getTargeting().
                updateDeploymentDescriptors(
                (EarDeploymentDescriptor[]) dds,
                ejbGrpNode, null);
            if (someFiles != null) {
              dds = mergeDescriptors(dds, someFiles);
            }
          }
        } //if inpriseVbroker present
      } //if dds != null
      // Called even when parsing gave null.
      refresh();
    }
    catch (IOException e) {
      throw new AssertionException(e.getMessage());
    }
  }

  public JComponent createViewerComponent() {
    // Other node types get no component, so panel stays unset.
    if (this.context.getNode() instanceof EarGrpFileNode) {
      panel = new EarGrpNodeSourceViewerComponent(context);
      return panel;
    }
    else
      return null;
  }

  public String getViewerDescription() {
    return ViewerStrings.lookupString(20);
  }

  public String getViewerTitle() {
    return ViewerStrings.lookupString(21);
  }

  public void verify(MessageCategory category, IEjbJar source) {

    // Verification uses descriptors extracted from the IEjbJar source and needs both a project app
    // server and VisiBroker.
    EarDeploymentDescriptor[] dds =
        EarGrpUtils.extractDescriptor(source);
    if (dds != null) {
      EarGrpFileNode earGrpNode = (EarGrpFileNode) this.context.getNode();
      AppServer server =
          AppServerManager.getAppServer((JBProject) earGrpNode.getProject());
      if (server != null && inpriseVbrokerPresent) { //Do the extra thing

        server.getTargeting().verifyDeploymentDescriptors(
            context.getBrowser().getMessageView(),
            category, dds, earGrpNode);
      }
    }
    // Runs in every case, including when nothing was verified.
    jotCachePurge();
  }

  public EarGrpNodeSourceViewer(Context c) {
    super(c);
    try {
      // A missing class is ignored and leaves the flag false.
      Class.forName("com.inprise.vbroker.util.Version");
      inpriseVbrokerPresent = true;
    }
    catch (ClassNotFoundException es) {
      ;
    }
  }
}
