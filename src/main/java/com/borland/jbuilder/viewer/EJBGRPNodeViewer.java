/*
 * Shows an EJB group file as a set of deployment descriptors and writes edits back as group file
 * content. setBufferContent parses the buffer bytes into dds and may merge in descriptors from the
 * project's app server targeting. refresh saves the full set in lastDescriptors and gives the
 * panel a copy without the modeler module files. createGroupFileContent merges that saved set back
 * in when content is rebuilt. The static viewerActive flag, set and cleared on activation, is
 * shared by every instance and read by the context action provider registered when the class
 * loads.
 */
package com.borland.jbuilder.viewer;

import com.borland.console.ConsoleApp;
import com.borland.console.node.common.StandardNode;
import com.borland.console.node.ddeditor.DDEditorProject;
import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.jbuilder.enterprise.AbstractDeploymentDescriptor;
import com.borland.jbuilder.enterprise.GrpFileAccess;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.EjbEnablement;
import com.borland.jbuilder.enterprise.ejb.EjbGrpUtils;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.AbstractEjbModelerManager;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.ContextActionProvider;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.util.VetoException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class EJBGRPNodeViewer extends AbstractGrpNodeSourceViewer {
  /**
   * Read once when the class loads; only the value "1" keeps modeler module files visible in the
   * panel, and it defaults to "0".
   */
  private final static String descriptorsSetting =
      System.getProperties().getProperty(
      "com.borland.jbuilder.modeler.descriptors", "0");

  /**
   * Cached once in the constructor; gates the app server steps in setBufferContent and verify.
   */
  private boolean appServerPresent = false;

  /**
   * The unfiltered dds as of the last refresh, including modeler files the panel does not show.
   */
  private AbstractDeploymentDescriptor[] lastDescriptors;

  private static ContextActionProvider contextActionProvider;

  /**
   * Static, so it tracks whether any instance is active, not this one alone.
   */
  private static boolean viewerActive = false;

  static boolean isActive() {
    return viewerActive;
  }

  protected GrpFileAccess getGrpFileAccessor(Node grpNode) {
    return EJBGRPFileNode.getFileAccessor(grpNode);
  }

  protected byte[] createGroupFileContent(
      AbstractDeploymentDescriptor[] deploymentDescriptors)
      throws IOException {
    // Given descriptors are merged with lastDescriptors, the full set refresh saved before
    // filtering.
    AbstractDeploymentDescriptor[] tempDescriptors =
        mergeDescriptors(lastDescriptors, deploymentDescriptors);
    // EjbGrpUtils needs a DeploymentDescriptor array, so elements are copied into one; arraycopy
    // throws ArrayStoreException if any element is another descriptor type.
    DeploymentDescriptor[] tempD =
        new DeploymentDescriptor[tempDescriptors.length];
    System.arraycopy(tempDescriptors, 0, tempD, 0, tempDescriptors.length);
    return EjbGrpUtils.createGroupFileContent(tempD);
  }

  /**
   * When the current thread holds Boolean.TRUE here, the activation and deactivation callbacks
   * return at once.
   */
  protected static final ThreadLocal tl_in_close_thread = new ThreadLocal();

  public void closeOpenDdEditorNodes() {
    //Closes the other open nodes of the project later on the event thread;
    //inside JBuilder only the dd editor nodes are closed.

    Context ctx = this.getContext();
    // Without a browser or a project for the current node there is nothing to close, so the method
    // returns early.
    Browser browser = ctx == null ? null : ctx.getBrowser();
    if (browser == null)
      return;
    Node currentGrpFileNode = ctx.getNode();
    Project proj = currentGrpFileNode == null ? null :
        currentGrpFileNode.getProject();
    if (proj == null)
      return;
    ArrayList ar = new ArrayList();
    Node[] nodes = browser.getOpenNodes(proj);

    int nodeCount = nodes == null ? 0 : nodes.length;
    for (int i = 0; i < nodeCount; i++) {
      // The group file node itself is never queued. Example: with the group node, a StandardNode
      // and a plain source node open in JBuilder, only the StandardNode is queued; outside
      // JBuilder both other nodes are.
      if (nodes[i] != currentGrpFileNode) {
        if (!ConsoleApp.isJBuilder() || (Object) nodes[i] instanceof StandardNode ||
                                        (Object) nodes[i] instanceof DDEditorProject) {
          ar.add(nodes[i]);
        }
      }
    }

    // Closing is deferred to the event thread rather than done during the current callback.
    SwingUtilities.invokeLater(new NodeCloseTask(ar, this));

  }

  /**
   * Does nothing until createViewerComponent has built the panel.
   */
  protected void refresh() {
    if (panel != null) {
      lastDescriptors = dds;
      //The panel shows everything in the underlying buffer except the modeler
      //module files, unless the descriptors property is set to "1".
      ArrayList ar = new ArrayList();
      if (dds != null) {
        for (int i = 0; i < dds.length; i++) {
          boolean remove = false;
          // With descriptorsSetting "1" the inner loop never runs, so nothing is removed; a null
          // dds gives the panel an empty array.
          for (int j = 0; (j < AbstractEjbModelerManager.MODELER_MODULE_FILES.
                           length) && !descriptorsSetting.equals("1"); j++) {
            // Example: if dds is [ejb-jar.xml, M] and M is in MODELER_MODULE_FILES, the panel
            // receives only [ejb-jar.xml].
            if (dds[i].getName().equals(AbstractEjbModelerManager.
                                        MODELER_MODULE_FILES[j])) {
              remove = true;
              break;
            }
          }
          if (!remove) {
            ar.add(dds[i]);
          }
        }
      }
      AbstractDeploymentDescriptor[] modeldd = (AbstractDeploymentDescriptor[])
          ar.toArray(new AbstractDeploymentDescriptor[ar.size()]);
      panel.loadDescriptors(modeldd, createStructureComponent(), cardLayout, this);
    }
  }

  public void viewerDeactivated() {
    // Skip while nodes are being closed
    if (tl_in_close_thread.get() == Boolean.TRUE)
      return;
    super.viewerDeactivated();

    ((EJBGRPFileNode) context.getNode()).attachDdeBufferManager();

    // viewerActive is cleared before the buffer manager refresh, so anything that reads isActive()
    // during that refresh already sees false.
    viewerActive = false;
    ( (EJBGRPFileNode) context.getNode()).refreshDdeBufferManager();
  }

  public void viewerDeactivating() throws VetoException {
    // Skip while nodes are being closed
    if (tl_in_close_thread.get() == Boolean.TRUE)
      return;
    super.viewerDeactivating();
  }

  /**
   * Other open nodes are queued for closing before the base activation, and the buffer manager is
   * detached only afterwards.
   */
  public void viewerActivated(boolean requestFocus) {

    // Skip while nodes are being closed
    if (tl_in_close_thread.get() == Boolean.TRUE)
      return;
    //Close all open Dd editor nodes.
    closeOpenDdEditorNodes();
    super.viewerActivated(requestFocus);

    ( (EJBGRPFileNode) context.getNode()).detachDdeBufferManager();
    viewerActive = true;
  }

  static {
    contextActionProvider = new ContextActionProvider() {
      public Action getContextAction(Browser browser, Node[] nodes) {
        // Acts only for a single selected EJBGRPFileNode with enterprise support and the Borland
        // app server present.
        if (JBuilderInfo.isEnterpriseEnabled() &&
            EjbEnablement.isBorlandAppServerPresent() && nodes != null &&
            nodes.length == 1 &&
            nodes[0] instanceof EJBGRPFileNode) {
          try {
            // When the viewer is active and the buffer has unsaved changes, the buffer manager is
            // refreshed and the node reselected in the project view.
            if (EJBGRPNodeViewer.isActive() &&
                ( (EJBGRPFileNode) nodes[0]).getBuffer().isModified()) {
              ( (EJBGRPFileNode) nodes[0]).refreshDdeBufferManager();
              browser.getProjectView().setSelectedNode(nodes[0]);
            }
          }
          catch (Exception es) {
            ;
          }
        }
        // Always returns null, so the provider adds no action; it runs only for the side effect
        // above.
        return null;
      }
    };

    ProjectView.registerContextActionProvider(contextActionProvider);
  }

  public EJBGRPNodeViewer(Context c) {
    super(c);
    appServerPresent = EjbEnablement.isBorlandAppServerPresent();
  }

  /**
   * handles changes done to the buffer from the file
   * @param buff byte array containing contents of underlying buffer
   */

  protected void setBufferContent(byte[] buff) {
    try {
      // An IOException while parsing becomes an AssertionException carrying only the message.
      dds = EjbGrpUtils.extractDescriptors(new ByteArrayInputStream(buff));
      if (dds != null) {
        if (appServerPresent) { //Do the extra thing with app server
          boolean missingInfo = false;
          //check whether there is info about app server descriptors at all.
          for (int i = 0; i < dds.length; i++) {
            // A match on either app server descriptor name sets the flag and ends the scan; with
            // neither name present the targeting step is skipped.
            if (dds[i].getName().equals("ejb-inprise.xml")) {
              missingInfo = true;
              break;
            }
            else if (dds[i].getName().equals("ejb-borland.xml")) {
              missingInfo = true;
              break;
            }
          }
          if (missingInfo) {
            EJBGRPFileNode ejbGrpNode =
                (EJBGRPFileNode) context.getNode();
            // Descriptors returned by the project's app server targeting are merged into dds; a
            // null server or a null result leaves dds as parsed.
            AppServer server = AppServerManager.getAppServer(
                (JBProject) ejbGrpNode.
                getProject());
            if (server != null) {
              DeploymentDescriptor[] someFiles =
                  server.getTargeting().updateDeploymentDescriptors(
                  (DeploymentDescriptor[]) dds, ejbGrpNode, null
                  );
              if (someFiles != null) {
                dds = mergeDescriptors(dds, someFiles);

              }
            }
          } //if missingInfo
        } //if AppServerPresent
      } //if dds != null
      // Runs even when parsing gave null, in which case the panel is loaded with an empty set.
      refresh();
    }
    catch (IOException e) {
      throw new AssertionException(e.getMessage());
    }
  }

  public JComponent createViewerComponent() {
    // Only an EJBGRPFileNode gets a panel; for any other node panel stays unset and refresh does
    // nothing.
    if (this.context.getNode() instanceof EJBGRPFileNode) {
      panel = new EJBGRPViewerComponent(context);
      return panel;
    }
    else
      return null;
  }

  public String getViewerDescription() {
    return ViewerStrings.lookupString(18);
  }

  public String getViewerTitle() {
    return ViewerStrings.lookupString(19);
  }

  /**
   * Descriptors come from the given IEjbJar, not from the buffer; they are checked only when both
   * an app server for the project and appServerPresent hold, with results sent to the browser's
   * message view.
   */
  public void verify(MessageCategory category, IEjbJar source) {
    DeploymentDescriptor[] dds =
        EjbGrpUtils.extractDescriptor(source);
    if (dds != null) {
      EJBGRPFileNode EJBGRPNode = (EJBGRPFileNode) this.context.getNode();
      AppServer server =
          AppServerManager.getAppServer(
          (JBProject) EJBGRPNode.getProject());
      if (server != null && appServerPresent) { //Do the extra thing

        server.getTargeting().verifyDeploymentDescriptors(
            context.getBrowser().getMessageView(),
            category, dds, EJBGRPNode);
      }
    }
    // Runs whether or not any verification happened.
    jotCachePurge();
  }
}
