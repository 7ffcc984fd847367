/*
 * Node viewer that shows the EJB modeler for an EJB module in the DD editor, handing all model
 * work to the DdeEjbModelerManager built in its constructor. On activation it saves the DD editor
 * cache, registers for modeler and look-and-feel notices, and reloads the manager from the module.
 * While deactivating it commits the open editor and, if an edit marked the buffer modified, writes
 * the model back through getContent; once deactivated it drops its listeners and deactivates the
 * manager. Look-and-feel changes and matching view-option notices repeat the reload sequence.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler;

import com.borland.console.ddeditor.DdeUtil;
import com.borland.enterprise.module.AbstractModule;
import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.EjbEnablement;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ui.Splitter;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.ReadOnlyException;
import com.borland.primetime.viewer.AbstractNodeViewer;

import java.awt.CardLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

public class DdeEjbModelerViewer extends AbstractNodeViewer implements EjbModelerViewer, EjbModelerListener, PropertyChangeListener {
    private Splitter splitter;
    private boolean listening;
    private boolean initialized;
    private CardLayout cardLayout;
    private JComponent viewerComponent;
    protected DeploymentDescriptor[] dds;
    protected AbstractEjbModelerManager modelerManager;
    private boolean borlandAppServerPresent = false;
    /**
     * Set by setBufferModified; nothing in this class clears it.
     */
    private boolean bufferModified;

    public void viewerDeactivated(){
        super.viewerDeactivated();
        removeListeners();
        modelerManager.deactivate();
    }

    /**
     * Skipped while the browser is still being constructed; the pending edit is committed before
     * the editor UI is removed so it is not lost.
     */
    public void viewerDeactivating() throws VetoException{
        if (!context.getBrowser().isConstructing()){
            modelerManager.getEjbModelerRootPane().getEditorManager().commit();
            modelerManager.getEjbModelerRootPane().removeEditorUI();
            if (bufferModified){
                modelerManager.getContent();
            }
        }
    }

    public JComponent createStructureComponent(){
        return new JScrollPane(modelerManager.getSchemaPanel());
    }

    /**
     * The cache is saved and listeners attached before the manager reloads, then the root pane and
     * schema panel are rebuilt from the fresh model.
     */
    public void viewerActivated(boolean vacant){
        super.viewerActivated(vacant);
        DdeUtil.saveToCache();
        addListeners();
        modelerManager.refresh(dds);
        modelerManager.updateEjbModelerRootPane();
        modelerManager.updateSchemaPanel();
    }

    /**
     * The listening flag keeps register and unregister calls paired, so repeated activations never
     * add this viewer twice.
     */
    private void removeListeners(){
        if (listening){
            AbstractEjbModelerManager.removeEjbModelerListener(this);
            UIManager.removePropertyChangeListener(this);
        }
        listening = false;
    }

    private void addListeners(){
        if (!listening){
            AbstractEjbModelerManager.addEjbModelerListener(this);
            UIManager.addPropertyChangeListener(this);
        }
        listening =  true;
    }

    public JComponent createViewerComponent(){
        return new JScrollPane(modelerManager.getEjbModelerRootPane());
    }

    /**
     * Only a look-and-feel change triggers a reload, which rebuilds the modeler components under
     * the new look.
     */
    public void propertyChange(PropertyChangeEvent evt){
        if (evt.getPropertyName().equals("lookAndFeel")){
            modelerManager.refresh(dds);
            modelerManager.updateEjbModelerRootPane();
            modelerManager.updateSchemaPanel();
        }
    }

    /**
     * Responds to data/module changes caused by actions in the DD Editor.
     */
    public void viewOptionChanged(Object changedObject){
        // Reloads only when the notice is a broadcast (null) or names this viewer's node or its
        // project, and only if this viewer is the node's active viewer.
        if ((changedObject == null ||
             changedObject.equals(context.getNode()) ||
             changedObject.equals(context.getNode().getProject())) &&
            context.getBrowser().getActiveViewer(context.getNode()).equals(this) &&
            modelerManager != null){

            modelerManager.refresh(dds);
            modelerManager.updateEjbModelerRootPane();
            modelerManager.updateSchemaPanel();
        }
    }

    public AbstractEjbModelerManager getEjbModelerManager(){
        return modelerManager;
    }

    public String getViewerDescription(){
        return ResTableLookup.getString(4);
    }

    public String getViewerTitle(){
        return ResTableLookup.getString(5);
    }

    /**
     * Also marks the EJB module dirty, so the change is known to the module as well as to this
     * viewer.
     */
    public void setBufferModified() throws ReadOnlyException{
        bufferModified = true;
        ((AbstractModule)modelerManager.getEjbModule()).setDirty(true);
    }

    /**
     * The manager is created last and given this viewer, after the flags and descriptor array are
     * set.
     */
    public DdeEjbModelerViewer(Context context){
        super(context);
        initialized = false;
        listening = false;
        bufferModified = false;
        dds = new DeploymentDescriptor[0];
        borlandAppServerPresent = EjbEnablement.isBorlandAppServerPresent();
        modelerManager = new DdeEjbModelerManager(context, this);
    }

}
