/*
 * Shows a group file node's deployment descriptors in a modeler UI and keeps that UI and the
 * node's buffer in step. On activation it closes other open nodes in the project, detaches the
 * node's DDE buffer manager, registers listeners and pushes the `dds` field into the modeler
 * manager. On deactivation it commits pending edits, reattaches the buffer manager and, if the
 * buffer was modified, writes the modeler's descriptors back into the buffer. Buffer loads pass
 * through setBufferContent, which parses descriptors and may run app server targeting over them. A
 * static block registers a context action provider that refreshes descriptor nodes when a modified
 * group node is selected.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler;

import com.borland.console.ConsoleApp;
import com.borland.console.node.common.StandardNode;
import com.borland.console.node.ddeditor.DDEditorProject;
import com.borland.jbuilder.enterprise.AbstractDeploymentDescriptor;
import com.borland.jbuilder.enterprise.EnterprisePropertyPage;
import com.borland.jbuilder.enterprise.EnterprisePropertyPageListener;
import com.borland.jbuilder.enterprise.GrpFileAccess;
import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.EjbEnablement;
import com.borland.jbuilder.enterprise.ejb.EjbGrpUtils;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBPackages;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.ContextActionProvider;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.ui.Splitter;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.ReadOnlyException;
import com.borland.primetime.viewer.AbstractBufferNodeViewer;

import java.awt.CardLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;

/**
 * Doubles as listener for modeler, look-and-feel and enterprise property page events, registered
 * only while the viewer is active.
 */
public class JbEjbModelerViewer extends AbstractBufferNodeViewer implements EnterprisePropertyPageListener, EjbModelerViewer, EjbModelerListener, PropertyChangeListener {

   protected JbEjbModelerManager modelerManager;
   private boolean initialized;
   private int state;
   private JComponent cachedComponent;
   private CardLayout cardLayout;
   /**
    * Lazily loaded and cached by the static context action provider, so the class name lookup runs
    * at most once.
    */
   static Class ejbModelerViewerClass;
   private static ContextActionProvider contextActionProvider;
   private Splitter splitter;
   /**
    * Guards addListeners and removeListeners so repeated activations never register this viewer
    * twice.
    */
   private boolean listenersRegistered;
   /**
    * Static, so it is shared by every instance: whichever viewer was activated or deactivated last
    * sets it.
    */
   private static boolean viewerActive;
   static boolean isViewerActive() {
      return viewerActive;
   }

   /**
    * Turns the checked ClassNotFoundException into a NoClassDefFoundError, an unchecked Error, so
    * callers such as the static initializer need no throws clause.
    */
   static Class loadClassByName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException ex) {
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }

   /**
    * Does nothing without a browser or a project; otherwise collects every open node of the
    * project except the viewed node itself.
    */
   public void closeOpenDdEditorNodes() {
      Context currentContext = this.getContext();
      Browser browser = currentContext == null ? null : currentContext.getBrowser();
      if (browser != null) {
         Node node = currentContext.getNode();
         Project project = node == null ? null : node.getProject();
         if (project != null) {
            ArrayList nodesToClose = new ArrayList();
            Node[] openNodes = browser.getOpenNodes(project);
            int count = openNodes == null ? 0 : openNodes.length;

            for(int index = 0; index < count; ++index) {
               // Outside JBuilder every other open node qualifies; inside it only StandardNode and
               // DDEditorProject nodes do.
               if (openNodes[index] != node && (!ConsoleApp.isJBuilder() || openNodes[index] instanceof StandardNode || openNodes[index] instanceof DDEditorProject)) {
                  nodesToClose.add(openNodes[index]);
               }
            }

            // Closing is deferred to the event thread's queue rather than done inside the current
            // activation call.
            SwingUtilities.invokeLater(new CloseNodesRunnable(nodesToClose, this));
         }
      }
   }

   /**
    * Assumes the project is a JBProject and its JOT packages a JBPackages; a different type fails
    * with ClassCastException.
    */
   protected void jotCachePurge() {
      Project project = this.context.getNode().getProject();
      ((JBPackages)((JBProject)project).getJotPackages()).releaseAll();
   }

   /**
    * Copies the manager's current descriptors into `dds` and gives them a file accessor for the
    * viewed node; returns null when the manager has none.
    */
   private DeploymentDescriptor[] fetchDescriptors() {
      this.dds = this.modelerManager.getContent();
      if (this.dds != null) {
         AbstractDeploymentDescriptor.setFileAccessor(this.dds, this.getGrpFileAccessor(this.context.getNode()));
      }

      return this.dds;
   }

   /**
    * Pushes `dds` into the modeler manager, so callers fetch or parse descriptors first.
    */
   protected void refresh() {
      this.modelerManager.refresh(this.dds);
   }

   protected DeploymentDescriptor[] dds;
   /**
    * Captured once in the constructor; setBufferContent runs targeting only when it is true.
    */
   private boolean appServerPresent = false;


   public void viewerDeactivated() {
      // ignored while running in the close thread
      if (JbEjbModelerViewer.tl_in_close_thread.get() == Boolean.TRUE)
         return;

      // Order matters: reattach the buffer manager, write modified content into the buffer,
      // refresh the buffer manager, then drop listeners before deactivating the modeler manager.
      super.viewerDeactivated();

      ((EJBGRPFileNode) this.context.getNode()).attachDdeBufferManager();

      viewerActive = false;
      // An unmodified buffer is left untouched, and when the manager yields no descriptors the
      // buffer keeps its old content; IOException surfaces as AssertionException.
      if (this.getBuffer().isModified()) {
         try {
            this.dds = this.fetchDescriptors();
            if (this.dds != null) {
               byte[] content = this.createGroupFileContent(this.dds);
               this.buffer.setContent(content);
            }
         } catch (IOException ex) {
            throw new AssertionException(ex.getMessage());
         }
      }
   
      ((EJBGRPFileNode) this.context.getNode()).refreshDdeBufferManager();

      this.removeListeners();
      this.modelerManager.deactivate();
   }


   /**
    * Runs before viewerDeactivated, so committing here puts pending editor changes into the model
    * before it is serialized.
    */
   public void viewerDeactivating() throws VetoException {
      // ignored while running in the close thread
      if (JbEjbModelerViewer.tl_in_close_thread.get() == Boolean.TRUE)
         return;
         
      // While the browser is still constructing, the commit and editor UI removal are skipped, but
      // the cache purge still happens.
      if (!this.context.getBrowser().isConstructing()) {
         modelerManager.getEjbModelerRootPane().getEditorManager().commit();
         this.modelerManager.getEjbModelerRootPane().removeEditorUI();
      }

      this.jotCachePurge();
   }

   public JComponent createStructureComponent() {
      return new JScrollPane(modelerManager.getSchemaPanel());
   }

   /**
    * Any insert or removal marks the buffer modified; on a read-only buffer the ReadOnlyException
    * is swallowed and nothing is marked.
    */
   public void removeUpdate(DocumentEvent event) {
      try {
         this.setBufferModified();
      } catch (ReadOnlyException ex) {
         ;
      }

   }

   public void insertUpdate(DocumentEvent event) {
      try {
         this.setBufferModified();
      } catch (ReadOnlyException ex) {
         ;
      }

   }

   /**
    * Attribute-only changes do not mark the buffer modified.
    */
   public void changedUpdate(DocumentEvent event) {
   }

   /**
    * Returns null when the manager has no descriptors.
    */
   public byte[] getBufferContent(Buffer buffer) {
      byte[] content = null;
      this.dds = this.fetchDescriptors();
      if (this.dds != null) {
         try {
            content = this.createGroupFileContent(this.dds);
         } catch (IOException ex) {
            throw new AssertionException(ex.getMessage());
         }
      }

      return content;
   }

   public void viewerActivated(boolean activated) {
      // ignored while running in the close thread
      if (JbEjbModelerViewer.tl_in_close_thread.get() == Boolean.TRUE)
         return;
   
      // Close open Deployment Descriptor nodes in current project
      closeOpenDdEditorNodes();
   
      // The base activation runs only after the close of other nodes is queued.
      super.viewerActivated(activated);

      modelerManager.refreshAppServerTargeting();
   
      ((EJBGRPFileNode) this.context.getNode()).detachDdeBufferManager();

      // Listeners are added before refresh so events raised during the refresh reach this viewer.
      viewerActive = true;
      this.addListeners();
      this.modelerManager.refresh(this.dds);
      if (this.modelerManager.showPopUpOnStartup()) {
         this.modelerManager.getEjbModelerRootPane().showPopupAtOpen();
      }

   }

   private void removeListeners() {
      if (this.listenersRegistered) {
         AbstractEjbModelerManager.removeEjbModelerListener(this);
         UIManager.removePropertyChangeListener(this);
         EnterprisePropertyPage.removeEnterprisePropertyPageListener(this);
      }

      this.listenersRegistered = false;
   }

   private void addListeners() {
      if (!this.listenersRegistered) {
         AbstractEjbModelerManager.addEjbModelerListener(this);
         UIManager.addPropertyChangeListener(this);
         EnterprisePropertyPage.addEnterprisePropertyPageListener(this);
      }

      this.listenersRegistered = true;
   }

   public JComponent createViewerComponent() {
      return new JScrollPane(modelerManager.getEjbModelerRootPane());
   }

   public void appServerModified(AppServer server) {
   }

   /**
    * Acts only when this is the node's active viewer; descriptors are re-fetched first so
    * targeting sees the current model.
    */
   public void appServerSelectionChangedAndSaved(AppServer oldServer, AppServer newServer, JBProject project) {
      if (this.context.getBrowser().getActiveViewer(this.context.getNode()).equals(this)) {
         if (this.modelerManager == null) {
            return;
         }

         this.fetchDescriptors();
         this.modelerManager.refreshAppServerTargeting();
         this.refresh();
      }

   }

   public void appServerSelectionChanged(AppServer oldServer, AppServer newServer, JBProject project) {
   }

   /**
    * Only the lookAndFeel property triggers a rebuild; every other UIManager change is ignored.
    */
   public void propertyChange(PropertyChangeEvent event) {
      if (event.getPropertyName().equals("lookAndFeel")) {
         this.fetchDescriptors();
         this.refresh();
      }

   }

   /**
    * A null source counts as a global change; otherwise only changes for this node or its project
    * apply.
    */
   public void viewOptionChanged(Object source) {
      if (source == null || source.equals(this.context.getNode()) || source.equals(this.context.getNode().getProject())) {
         if (this.context.getBrowser().getActiveViewer(this.context.getNode()).equals(this)) {
            if (this.modelerManager == null) {
               return;
            }

            this.fetchDescriptors();
            this.refresh();
         }

      }
   }

   public AbstractEjbModelerManager getEjbModelerManager() {
      return this.modelerManager;
   }

   /**
    * Parses the bytes into `dds`; targeting runs only if the app server check passed and some
    * descriptor is named ejb-inprise.xml, e.g. [ejb-jar.xml, ejb-inprise.xml] qualifies,
    * [ejb-jar.xml] does not.
    */
   protected void setBufferContent(byte[] content) {
      try {
         this.dds = EjbGrpUtils.extractDescriptors(new ByteArrayInputStream(content));
         if (this.dds != null && this.appServerPresent) {
            boolean hasInpriseDescriptor = false;

            for(int index = 0; index < this.dds.length; ++index) {
               if (this.dds[index].getName().equals("ejb-inprise.xml")) {
                  hasInpriseDescriptor = true;
               }
            }

            if (hasInpriseDescriptor) {
               EJBGRPFileNode node = (EJBGRPFileNode)this.context.getNode();
               AppServer appServer = AppServerManager.getAppServer((JBProject)(node).getProject());
               if (appServer != null) {
                  DeploymentDescriptor[] updated = appServer.getTargeting().updateDeploymentDescriptors(this.dds, node, null);
                  // A null result from targeting keeps the parsed descriptors unchanged.
                  if (updated != null) {
                     this.dds = EjbGrpUtils.mergeUpdatedDescriptors(this.dds, updated);
                  }
               }
            }
         }

         // Runs even when parsing returned null, so the modeler is refreshed with whatever `dds`
         // now holds.
         this.refresh();
      } catch (IOException ex) {
         throw new AssertionException(ex.getMessage());
      }
   }

   public String getViewerDescription() {
      return ResTableLookup.getString(4);
   }

   public String getViewerTitle() {
      return ResTableLookup.getString(5);
   }

   protected GrpFileAccess getGrpFileAccessor(Node node) {
      return EJBGRPFileNode.getFileAccessor(node);
   }

   /**
    * Works on a copy of the array; every entry filterDescriptors returns gets one timestamp taken
    * before the loop, and serialization uses the full copy.
    */
   protected byte[] createGroupFileContent(DeploymentDescriptor[] descriptors) throws IOException {
      DeploymentDescriptor[] copy = new DeploymentDescriptor[descriptors.length];
      System.arraycopy(descriptors, 0, copy, 0, descriptors.length);
      long now = System.currentTimeMillis();
      DeploymentDescriptor[] filtered = EjbGrpUtils.filterDescriptors(copy);

      for(int index = 0; index < filtered.length; ++index) {
         filtered[index].setTimestamp(now);
      }

      return EjbGrpUtils.createGroupFileContent(copy);
   }

  /**
   * The manager is created last and receives this viewer, after appServerPresent is already set.
   */
  public  JbEjbModelerViewer(Context context) {
      super(context);
      this.initialized = false;
      this.listenersRegistered = false;
      this.state = 0;
      this.appServerPresent = EjbEnablement.isBorlandAppServerPresent();
      this.modelerManager = new JbEjbModelerManager(context,this);
   }

   static {
      viewerActive = false;
      // Always returns null, adding no menu action; it exists for its side effect when one
      // modified group node is selected.
      contextActionProvider = new ContextActionProvider() {
         public Action getContextAction(Browser browser, Node[] nodes) {
            if (JBuilderInfo.isEnterpriseEnabled() && EjbEnablement.isBorlandAppServerPresent()
                     && nodes != null && nodes.length == 1
                     && nodes[0] instanceof EJBGRPFileNode) {
               try {
                  // viewerActive is static, so this checks whether any modeler viewer is active,
                  // not one for this node; any exception is swallowed.
                  if (JbEjbModelerViewer.isViewerActive()
                        && ((EJBGRPFileNode) nodes[0]).getBuffer().isModified()) {
                     EjbModelerViewer viewer = (EjbModelerViewer) browser.getViewerOfType(nodes[0], ejbModelerViewerClass == null ? (ejbModelerViewerClass = loadClassByName("com.borland.jbuilder.enterprise.ejb.ejbmodeler.EjbModelerViewer")) : ejbModelerViewerClass);
                     viewer.getEjbModelerManager().refreshDdeNodes();
                     browser.getProjectView().setSelectedNode(nodes[0]);
                  }
               } catch (Exception ex) {
               }
            }
            return null;
         }
      };
      // Registration happens when the class is first loaded.
      ProjectView.registerContextActionProvider(contextActionProvider);
   }

   /**
    * Per-thread flag: when the current thread holds Boolean.TRUE, activation and deactivation
    * hooks return at once.
    */
   protected final static ThreadLocal tl_in_close_thread = new ThreadLocal(); 
}
