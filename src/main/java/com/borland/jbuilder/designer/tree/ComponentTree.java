/*
 * A JTree showing a designer's component structure, whose nodes can be renamed in place. setModel
 * keeps the selection and expands every DefaultMutableTreeNode, but does not descend into
 * DmColumnDesignerNode children. The cell editor built in the constructor records the node being
 * edited in editedNode. When editing stops, VPCellEditorListener applies the text from the view
 * panel's nameEditor to that node's subcomponent and commits the source. A rename rejected with
 * IllegalArgumentException cancels the edit and shows the message from a separate thread.
 */
package com.borland.jbuilder.designer.tree;

import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.designer.dm.DmColumnDesignerNode;

import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.swing.DefaultCellEditor;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ComponentTree  extends JTree {
    /**
     * Exposes the protected treeModel field to the inner listener, which needs the
     * DefaultTreeModel to fire nodeChanged.
     */
    static TreeModel modelOf(ComponentTree t) {
        return t.treeModel;
    }

    JToolTip toolTip;
    /**
     * Recursive: expands this node's path, then every DefaultMutableTreeNode child;
     * DmColumnDesignerNode children are skipped, so they stay collapsed.
     */
    void expandAll( DefaultMutableTreeNode root) {
        TreePath tp=new TreePath(root.getPath());
        expandPath(tp);
        DefaultMutableTreeNode childNode=null;
        Enumeration childNodes=root.children();
         while(childNodes.hasMoreElements()){
           Object child=childNodes.nextElement();
          if(child instanceof DefaultMutableTreeNode && !(child instanceof DmColumnDesignerNode)){
              childNode=(DefaultMutableTreeNode)child;
              expandAll(childNode);
          }

          }
    }

     /**
      * Keeps one tooltip instance, refreshing its UI on later calls instead of creating a new one
      * each time.
      */
     public JToolTip createToolTip() {
        if (toolTip == null) {
            toolTip = super.createToolTip();
        } else {
            toolTip.updateUI();
        }
        return toolTip;
    }

    /**
     * Releases the tooltip so that it can be garbage collected.
     */
    public void removeNotify() {
        super.removeNotify();
        // Failures while detaching the tooltip are only logged, so removal from the hierarchy
        // still completes.
        try {
            if (toolTip != null) {
                setToolTipText(null);  // meaning, don't use tooltips...
                toolTip.setComponent(null);
                toolTip = null;
            }
        } catch (Exception ex) {
            System.err.println("ComponentTree: Bet sun fixed 4156516 and broke our garbage collection abilities");
        }
    }

    /**
     * Removes the JTree binding where Return expands and collapses tree nodes
     * and binds the release of Return to the activate action.
     */
     public void addNotify() {
        super.addNotify();
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.VK_CONTROL));
        // The true argument binds the key release, not the press, and WHEN_FOCUSED limits it to
        // when the tree has focus.
        registerKeyboardAction(ComponentViewPanel.ACTION_Activate, "design", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), WHEN_FOCUSED);

    }

    public void setModel(TreeModel newModel) {
        // The selection is saved before the model swap and reapplied afterwards.
        TreePath oldPath = getSelectionPath();
        setBorder(new EmptyBorder(0,0,0,0));
        super.setModel(newModel);
        setSelectionPath(oldPath);
        if (newModel != null) {
            // Assumes the root is a DefaultMutableTreeNode.
            expandAll(((DefaultMutableTreeNode)newModel.getRoot()));
        }
    }

    ComponentViewTreeCellRenderer treeCellRenderer = new ComponentViewTreeCellRenderer();

    /**
     * Set by ComponentTreeCellEditor when editing begins and read by VPCellEditorListener when it
     * stops.
     */
    Object editedNode;
    VPCellEditorListener cellEditorListener;
    DefaultTreeCellEditor cellEditor;

    /**
     * Detaches the editor listener before clearing the editor, then uninstalls the UI delegate and
     * drops the view panel reference.
     */
    public void release() {
        if (cellEditor != null) {
            cellEditor.removeCellEditorListener(cellEditorListener);
        }
        setCellEditor(null);
        getUI().uninstallUI(this);
        viewPanel = null;
    }

    ComponentViewPanel viewPanel;

    public void updateUI() {
        // A fresh renderer is installed before the UI delegate is replaced, and the selection
        // paths are carried across the replacement.
        treeCellRenderer = new ComponentViewTreeCellRenderer();
        setCellRenderer(treeCellRenderer);
        TreePath paths[]=getSelectionPaths();
        super.updateUI();
        setSelectionPaths(paths);
    }

    public ComponentTree(ComponentViewPanel viewPanel) {
        this.viewPanel = viewPanel;
        // The editor wraps the view panel's nameEditor field, the same field the listener reads
        // the new name from.
        cellEditor = new ComponentTreeCellEditor(this, this, treeCellRenderer, new DefaultCellEditor(viewPanel.nameEditor));
        // Interrupting an edit, for example by changing the selection, stops editing and so
        // applies the name instead of discarding it.
        setInvokesStopCellEditing(true);
        setEditable(true);
        // Registration with the shared ToolTipManager is needed for the tree's tooltips to appear.
        ToolTipManager.sharedInstance().registerComponent(this);

          setRowHeight(18);
        setCellRenderer(treeCellRenderer);
          setDoubleBuffered(true);
        setCellEditor(cellEditor);
        cellEditorListener = new VPCellEditorListener();
        cellEditor.addCellEditorListener(cellEditorListener);
    }


    class VPCellEditorListener implements CellEditorListener {



        public void editingStopped(ChangeEvent e) {// applies the edited name to the subcomponent
            try {
                // Uses the node recorded when editing began rather than the current selection.
                Object node = editedNode;
                if (node instanceof CmtModelNode) {
                    CmtSubcomponent subcomp = ( (CmtModelNode) node).getSubcomponent();
                    if (subcomp != null) {
                        CmtComponentSource source = subcomp.getOuterComponent();
                        source.renameSubcomponent(subcomp, viewPanel.nameEditor.getText());
                        //Now we need to update the components in the tree
                        ((DefaultTreeModel)ComponentTree.modelOf(ComponentTree.this)).nodeChanged((TreeNode) node);
                        source.commit(true);
                        requestFocus();
                    }

                }
            }  catch (IllegalArgumentException f) {
                System.err.println(f.getMessage());
                // The error dialog is shown from a separate thread
                Thread t = new ComponentTreeRenameErrorThread(f);
                 // The edit is cancelled before the dialog thread starts, so the rejected text is
                 // discarded.
                 cancelEditing();
                 t.start();
            }
        }

        /**
         * Cancelling leaves the subcomponent's name unchanged.
         */
        public void editingCanceled(ChangeEvent e) {
        }
    }

}
