/*
 * Shows a schema model as an editable Swing tree and exposes the EJB modeler's schema editing
 * commands, both as right-click menus and as static browser actions. The panel listens to its
 * SchemaTree model, and when nodes change it updates data source references, resyncs the modeler's
 * deployment data and marks the buffer modified. The context menu is built on demand. Static
 * initializers register five providers, each of which maps the current selection to an action
 * group. showContextMenu puts the returned groups into the panel's popup group only while the menu
 * is open. Each static action finds the active modeler manager through the browser's active
 * viewer, edits the tree model or opens a modal dialog, and then syncs and marks the buffer
 * modified.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.schema;

import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.IProperty;
import com.borland.enterprise.xml.api.IPropertyParent;
import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.AbstractEjbModelerManager;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.EjbModelerViewer;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.EbuUtil;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.weblogic.api.WeblogicRdbmsBean;
import com.borland.jbuilder.enterprise.ejb.emt.Emt;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEntityField;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.EmtUtil;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.schemamanager.SchemaColumnNode;
import com.borland.jbuilder.schemamanager.SchemaConnectionNode;
import com.borland.jbuilder.schemamanager.SchemaNode;
import com.borland.jbuilder.schemamanager.SchemaTableNode;
import com.borland.jbuilder.schemamanager.SchemaTree;
import com.borland.jbuilder.schemamanager.VendorMap;
import com.borland.jbuilder.wizard.entitymodeler.TableModel;
import com.borland.jbuilder.wizard.jbx.BasicClassWizard;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionPopupMenu;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.sql.Types;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Holds one JSchemaTree in the centre of a BorderLayout and registers itself as a listener on the
 * model, so edits made in the tree flow back to the modeler manager.
 */
public class SchemaPanel extends JPanel implements TreeModelListener {

    /**
     * Created in the constructor over popupActionGroup, so any action added to that group at
     * right-click time appears in this menu.
     */
    ActionPopupMenu popupMenu;
    /**
     * Per-panel group that holds context actions only while the popup is open; showContextMenu
     * fills it and the popup listener empties it again.
     */
    ActionGroup popupActionGroup = new ActionGroup();


    /**
     * Tree view that draws and edits SchemaNode values. It keeps a reference to the enclosing
     * panel so the popup logic can reach that panel's menu, group and browser.
     */
    public class JSchemaTree extends JTree {

        private final SchemaPanel owner;
        BasicTreeUI treeUi = null;

        /**
         * Every non-null value is cast to SchemaNode, so the model must hold only SchemaNode
         * instances. The node's name is both the rendered label and the text the editor starts
         * from.
         */
        public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

            if ( value != null ) {
                return ((SchemaNode) value).getName();
            } else {
                return "";
            }
        }

        /**
         * Static accessor used by the anonymous popup listener to reach the owning panel through
         * the tree.
         */
        static SchemaPanel getOwnerPanel(JSchemaTree schemaTree) {
            return schemaTree.owner;
        }



        /**
         * Any path ending in a SchemaNode is editable. Together with setEditable(true) this lets
         * startEditingAtPath work, while the cell editor still refuses edits started by the mouse.
         */
        public boolean isPathEditable(TreePath p) {
            if (p.getLastPathComponent() instanceof SchemaNode) {
                return true;
            } else {
                return false;
            }
        }


        /**
         * The renderer is installed before the editor because the editor is built from
         * getCellRenderer(); swapping the two would hand the editor Swing's default renderer. The
         * mouse listener routes right clicks to showContextMenu.
         */
        public JSchemaTree(SchemaTree model) {
            super(model);
            owner = SchemaPanel.this;
            this.setCellRenderer(new JSchemaTreeCellRenderer());
            this.setCellEditor(new JSchemaTreeCellEditor(this, (DefaultTreeCellRenderer) getCellRenderer()));
            this.addMouseListener(new SchemaTreePopupListener(this));


        }
        /**
         * Returns, in selection order, the last component of each selected path that is a
         * SchemaNode and drops any other component. The result is never null: no selection gives
         * an empty array.
         */
        public SchemaNode[] getSelectedNodes() {
            TreePath[] overallPaths = this.getSelectionPaths();
            // no selection yields an empty array
            if (overallPaths == null) {
                ArrayList arrNodes = new ArrayList();
                return (SchemaNode[]) arrNodes.toArray(new SchemaNode[arrNodes.size()]);
            }
            ArrayList arrNodes = new ArrayList();
            for (int i = 0; i < overallPaths.length; i++) {
                Object nodeObj = overallPaths[i].getLastPathComponent();
                if (nodeObj instanceof SchemaNode) {
                    SchemaNode convertedNode = (SchemaNode) nodeObj;
                    arrNodes.add(convertedNode);
                }
            }
            return (SchemaNode[]) arrNodes.toArray(new SchemaNode[arrNodes.size()]);
        }

        //--------------------------------------------------------------------------------
        void showContextMenu(Point p) {
            // collects the context actions of all registered providers for the
            // selected nodes and shows them in the popup menu

            if (contextActionProviders.size() < 1) {
                // With no registered providers there is nothing to offer, so no menu is built.
                return;
            }

            // a right click on an unselected node selects that node
            TreePath currentTreePath = this.getPathForLocation(p.x, p.y);
            // A click below the last row gives a null path, and isPathSelected(null) is false, so
            // the selection is cleared. No provider then receives a node and no menu opens. A
            // right click on a node that is already selected keeps a multiple selection intact.
            if (!this.isPathSelected(currentTreePath)) {
                this.setSelectionPath(currentTreePath);
            }

            SchemaNode[] selectedNodes = getSelectedNodes();
            final ArrayList contexActionList = new ArrayList();
            // Providers are asked in registration order, so the order of the static initializers
            // (schema, connection, table, column, rename/delete) is the order of the groups in the
            // menu. A provider that returns null adds nothing.
            for (int i = 0; i < contextActionProviders.size(); i++) {
                SchemaViewContextActionProvider actionProvider = (SchemaViewContextActionProvider) contextActionProviders.get(i);
                Action currentAction = actionProvider.getContextAction(owner.browser, selectedNodes);
                if (currentAction != null) {
                    // Actions go into the shared group before show so the menu is built with them;
                    // the local list records exactly which ones must be taken out later.
                    owner.popupActionGroup.add(currentAction);
                    contexActionList.add(currentAction);
                }

            }

            // If no provider contributed, the menu is not shown and there is nothing to clean up.
            if (contexActionList.size() > 0) {
                owner.popupMenu.show(this, p.x, p.y);

                // removes the added actions again once the menu closes
                owner.popupMenu.addPopupMenuListener(new PopupMenuListener() {
                    public void popupMenuCanceled(PopupMenuEvent popupMenuEvent) {
                    }

                    // Takes each contributed action back out of the group and then removes itself,
                    // so the next right click starts from an empty group and listeners do not
                    // accumulate on the reused menu.
                    public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent) {
                        for (int i = 0; i < contexActionList.size(); i++) {
                            JSchemaTree.getOwnerPanel(JSchemaTree.this).popupActionGroup.remove((Action) contexActionList.get(i));
                        }
                        owner.popupMenu.removePopupMenuListener(this);
                    }

                    public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent) {


                    }
                });

            }


        }

        /**
         * Keeps the edit field aligned with the rendered label and allows editing to start only
         * from code, not from mouse gestures.
         */
        public class JSchemaTreeCellEditor extends DefaultTreeCellEditor {

            /**
             * Picks the same type-based icon as the renderer and sets offset to the icon width
             * plus the renderer's icon-text gap, which is where the edit field begins. Example: a
             * 16-pixel icon and a gap of 4 give an offset of 20; a node type with no icon gives
             * just the gap.
             */
            protected void determineOffset(JTree tree, Object value,
                                           boolean isSelected, boolean expanded,
                                           boolean leaf, int row) {


                if ( value != null ) {
                    SchemaNode schemaNode = (SchemaNode) value;
                    // Node types 0, 1, 2 and 4 get the schemas, table, column and data source
                    // icons; any other type gets no icon.
                    switch ((schemaNode).getNodeType()) {
                        case 0:
                            editingIcon = BrowserIcons.ICON_SCHEMAS;
                            break;
                        case 1:
                            editingIcon = BrowserIcons.ICON_SCHEMA_TABLE;
                            break;
                        case 2:
                            editingIcon = BrowserIcons.ICON_SCHEMA_COLUMN;
                            break;
                        case 4:
                            editingIcon = BrowserIcons.ICON_SCHEMA_DATASOURCE;
                            break;
                        default:
                            editingIcon = null;
                            break;
                    }
                }

                // Without a renderer there is no gap to measure, so the field starts flush and no
                // icon is drawn.
                if (renderer != null) {
                    if (editingIcon != null) {
                        offset = renderer.getIconTextGap() +
                                editingIcon.getIconWidth();
                    } else {
                        offset = renderer.getIconTextGap();
                    }

                } else {
                    editingIcon = null;
                    offset = 0;
                }
            }


            /**
             * Mouse events never start an edit, so clicks only select. The rename action's
             * startEditingAtPath reaches this method with a null event, which is not a MouseEvent,
             * so it takes the other branch.
             */
            public boolean isCellEditable(EventObject event) {
                if (event instanceof MouseEvent) {
                    return false;
                } else {
                    // This does what the base editor does when it allows an edit: the editing
                    // component is placed in its container before editing starts.
                    prepareForEditing();
                    return true;
                }
            }

            public JSchemaTreeCellEditor(JTree jTree, DefaultTreeCellRenderer defaultTreeCellRenderer) {
                super(jTree, defaultTreeCellRenderer);
            }

        }

        /**
         * Follows DefaultTreeCellRenderer's text and colour handling but chooses the icon by node
         * type instead of by leaf, open or closed state.
         */
        public class JSchemaTreeCellRenderer extends DefaultTreeCellRenderer {

            /**
             * Text comes from the tree's convertValueToText, so the renderer and the editor both
             * show the node name; null values render as an empty string with no icon.
             */
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                String stringValue = tree.convertValueToText(value, sel,
                        expanded, leaf, row, hasFocus);
                this.hasFocus = hasFocus;
                setText(stringValue);
                if (sel) {
                    setForeground(getTextSelectionColor());
                } else {
                    setForeground(getTextNonSelectionColor());
                }
                // icon chosen by the node type
                SchemaNode schemaNode = null;
                Icon currentIcon = null;
                if ( value != null ) {
                    schemaNode = (SchemaNode) value;
                    switch ((schemaNode).getNodeType()) {
                        case 0:
                            currentIcon = BrowserIcons.ICON_SCHEMAS;
                            break;
                        case 1:
                            currentIcon = BrowserIcons.ICON_SCHEMA_TABLE;
                            break;
                        case 2:
                            currentIcon = BrowserIcons.ICON_SCHEMA_COLUMN;
                            break;
                        case 4:
                            currentIcon = BrowserIcons.ICON_SCHEMA_DATASOURCE;
                            break;
                        default:
                            currentIcon = null;
                            break;
                    }
                }

                // A disabled tree shows the type icon as its disabled icon, so disabled rows still
                // differ by node type.
                if (!tree.isEnabled()) {
                    this.setEnabled(false);
                    setDisabledIcon(currentIcon);
                } else {
                    setEnabled(true);
                    setIcon(currentIcon);
                }
                setComponentOrientation(tree.getComponentOrientation());
                // The base class reads selected when it paints the selection background and
                // border.
                selected = sel;
                return this;


            }

        }
    }


    /**
     * Used to find the active EjbModelerViewer and passed to the context providers and the popup
     * menu.
     */
    Browser browser;
    /**
     * Model currently shown; update replaces it and deactivate drops it.
     */
    SchemaTree schemaTree;
    /**
     * Tree view over schemaTree; it is null after deactivate until the next update.
     */
    JSchemaTree jSchemaTree;


    BorderLayout layout = new BorderLayout();


    static Class cachedClass;


    /**
     * Structure changes, removals and insertions need no work here; the add and delete actions in
     * this class sync the manager themselves.
     */
    public void treeStructureChanged(TreeModelEvent p1) {

    }

    public void treeNodesRemoved(TreeModelEvent p1) {

    }

    public void treeNodesInserted(TreeModelEvent p1) {
    }

    //--------------------------------------------------------------------------------
    public void treeNodesChanged(TreeModelEvent p1) {
        // Reached after an in-place rename commits through the tree model. The manager is found
        // through the browser's active node, so that node must have an EjbModelerViewer.
        AbstractEjbModelerManager mgr =
                ((EjbModelerViewer) browser.getViewerOfType(browser.getActiveNode(),
                        com.borland.jbuilder.enterprise.ejb.ejbmodeler.
                        EjbModelerViewer.class)).
                getEjbModelerManager();

        // The event path ends at the parent of the changed nodes, and the first child index, when
        // present, picks the changed child. With no child indices, getChildIndices returns null
        // and the NullPointerException is swallowed, leaving the path's last component as the
        // changed node.
        DefaultMutableTreeNode changedNode = (DefaultMutableTreeNode)
                p1.getTreePath().getLastPathComponent();
        try {
            changedNode = (DefaultMutableTreeNode) changedNode.getChildAt(p1.getChildIndices()[0]);
        } catch (NullPointerException npe) {
        }
        // Only data source nodes need their references rewritten; the manager receives the node's
        // lookup name and its current name.
        if ((changedNode!=null)&&(changedNode instanceof SchemaConnectionNode)) {
            mgr.renameDataSourceReferences(((SchemaConnectionNode)changedNode).getLookupName(),
                    ((SchemaConnectionNode) changedNode).getName());
        }

        // The sync and modified flag run after every node change, whether or not a connection node
        // was renamed.
        mgr.syncSchemaTreeDD();
        mgr.setBufferModified();

    }

    //--------------------------------------------------------------------------------
    public static String getUniqueBeanName(String proposedName, Browser b,
                                           AbstractEjbModelerManager mgr) {
        // Appends 1, 2, 3 and so on to the original name until no <name>Bean.java exists in the
        // manager's package. Example: with OrderBean.java and Order1Bean.java present, Order and
        // Order1 are rejected and Order2 is returned. The suffix always goes on proposedName, so a
        // name never grows into Order12.
        int extension = 0;
        String currentName = proposedName;
        while (BasicClassWizard.nodeExists( (JBProject) b.getActiveProject(),
                                           mgr.getPackage(), currentName + "Bean.java")) {
            extension = extension + 1;
            currentName = proposedName + String.valueOf(Integer.toString(extension));
        }
        return currentName;
    }


    /**
     * Bean model of the manager behind the browser's active viewer; bean creation adds new beans
     * to it.
     */
    private static Emt findEmt(Browser b) {

        return getActiveEjbModelerManager(b).getEmt();


    }

    /**
     * Selection of the active manager's schema panel. Every static action and its update method
     * use it, so they act on whichever modeler is active rather than on a particular panel.
     */
    public static SchemaNode[] getSelectedNodes(Browser b) {
        return getActiveEjbModelerManager(b).getSchemaPanel().getJSchemaTree().
                getSelectedNodes();
    }

    //--------------------------------------------------------------------------------
    private static AbstractEjbModelerManager getActiveEjbModelerManager(Browser b) {
        // Casts the viewer registered for the active node to EjbModelerViewer; most actions below
        // repeat this lookup inline.
        return ((EjbModelerViewer) b.getViewerOfType(b.getActiveNode(),
                        com.borland.jbuilder.enterprise.ejb.ejbmodeler.
                        EjbModelerViewer.class)).
                getEjbModelerManager();
    }


    /**
     * Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError, so the lookup
     * can be used inside an expression, as the rename action does when it fills viewerClass.
     */
    static Class classForName(String className) {
        Class returnVal = null;
        try {
            returnVal = Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
        return returnVal;
    }

    /**
     * Adds a provider to the shared static list unless it is null or already present by equals, so
     * repeated registration cannot duplicate menu groups. Providers apply to every SchemaPanel.
     */
    public static void registerContextActionProvider(SchemaViewContextActionProvider
            candidateProvider) {
        if ((candidateProvider != null) &&
                (!contextActionProviders.contains(candidateProvider))) {
            contextActionProviders.add(candidateProvider);
        }
    }

    /**
     * Removes the tree from the panel and drops both references. getJSchemaTree then returns null,
     * so the static actions need update to run before they target this panel again.
     */
    public void deactivate() {
        this.removeAll();
        this.schemaTree = null;
        this.jSchemaTree = null;
    }

    /**
     * Builds a fresh JSchemaTree so that its renderer, editor and popup listener bind to the new
     * model, and listens to that model for renames.
     */
    public void update(SchemaTree updateSchema) {
        this.removeAll();
        this.schemaTree = updateSchema;
        this.jSchemaTree = new JSchemaTree(updateSchema);
        jSchemaTree.setEditable(true);
        updateSchema.addTreeModelListener(this);
        this.add(this.jSchemaTree, BorderLayout.CENTER);
        this.repaint();
    }


    public JSchemaTree getJSchemaTree() {
        return this.jSchemaTree;
    }

    /**
     * The popup menu is created last, over popupActionGroup, and is reused for every right click.
     */
    public SchemaPanel(Browser browser, SchemaTree schemaTree) {
        this.browser = browser;
        this.schemaTree = schemaTree;
        jSchemaTree = new JSchemaTree(schemaTree);
        jSchemaTree.setEditable(true);
        schemaTree.addTreeModelListener(this);

        setLayout(layout);
        add(jSchemaTree, BorderLayout.CENTER);
        popupMenu = new ActionPopupMenu(browser, this.popupActionGroup);

    }

    /**
     * EjbModelerViewer class, filled by name on first use by the rename action and cached
     * afterwards.
     */
    static Class viewerClass;


    /**
     * Shared provider list consulted by showContextMenu. It is declared above the static
     * initializer blocks, which Java runs in textual order, so it exists before those blocks call
     * registerContextActionProvider.
     */
    static ArrayList contextActionProviders = new ArrayList();

    //================================================================================
    //  Context Providers and ActionGroups
    //================================================================================

    public static BrowserAction ACTION_Delete = new BrowserAction(ResTableStrings.getString(19), ResTableStrings.getString(21).charAt(0), ResTableStrings.getString(20)) {
        // Deletes every selected node except type-0 nodes. Before a node leaves the tree, the
        // manager drops references to it using names read from the node's ancestors, so these
        // calls must come before the removal while getParent still answers.
        public void actionPerformed(Browser b) {

            SchemaNode[] foo = getSelectedNodes(b);
            if (foo==null) {
                return;
            }
            AbstractEjbModelerManager mgr =
                    ((EjbModelerViewer) b.getViewerOfType(b.getActiveNode(),
                            com.borland.jbuilder.enterprise.ejb.ejbmodeler.
                            EjbModelerViewer.class)).
                    getEjbModelerManager();

            TreePath[] selectedPaths =
                    mgr.getSchemaPanel().getJSchemaTree().getSelectionPaths();
            DefaultTreeModel tree = mgr.getSchemaTree();
            for (int i = 0; i < selectedPaths.length; i++) {
                Object o = selectedPaths[i].getLastPathComponent();
                if (((o instanceof SchemaNode)) && (((SchemaNode)o).getNodeType() != 0)  ) {
                    if (o instanceof SchemaConnectionNode) {
                        mgr.removeDataSourceReferences(((SchemaNode) o).getName());
                    }else if (o instanceof SchemaTableNode) {
                        // A table is identified by its parent's name plus its own; in trees built
                        // by the add actions, that parent is a connection node.
                        mgr.removeTableReferences(((SchemaNode)((SchemaNode) o).getParent()).getName(),
                                ((SchemaNode)o).getName());
                    }else if (o instanceof SchemaColumnNode) {
                        // A column is identified by the names of its grandparent, its parent and
                        // itself.
                        String strParentName = ((SchemaNode)(((SchemaNode)o).getParent())).getName();
                         mgr.removeColumnReferences(
                                 ((SchemaNode)(((SchemaNode)((SchemaNode)o).getParent()).getParent())).getName(),
                                 strParentName,
                                 ((SchemaNode)o).getName());
                    }
                    // removeNodeFromParent fires treeNodesRemoved, which this panel ignores, so
                    // the sync below is what brings the manager up to date.
                    tree.removeNodeFromParent(((SchemaNode) o));
                }
                // The sync and modified flag run once per selected path, including paths whose
                // type-0 node was skipped.
                mgr.syncSchemaTreeDD();
                mgr.setBufferModified();
            }

        }

        // Enabled whenever at least one node is selected; actionPerformed skips type-0 nodes
        // itself.
        public void update(Browser b) {
            SchemaNode[] foo = getSelectedNodes(b);
            if (foo==null) {
               setEnabled(false);
               return;
            }

            if (foo.length>0) {
                setEnabled(true);
            } else {
                setEnabled(false);
            }

        }

    };


    public static BrowserAction ACTION_Rename = new BrowserAction(ResTableStrings.getString(56), ResTableStrings.getString(58).charAt(0), ResTableStrings.getString(57)) {
        // Starts an in-place edit when exactly one node is selected. The edit commits through the
        // model and arrives in treeNodesChanged.
        public void actionPerformed(Browser b) {
            SchemaNode[] foo = getSelectedNodes(b);
            if (foo==null) {
                return;
            }
            if ((foo.length==1)&&(foo[0] instanceof SchemaNode)) {
                // The viewer class is resolved by name once and then reused from viewerClass.
                JTree schemaTree = ((EjbModelerViewer) b.getViewerOfType(b.getActiveNode(),
                        viewerClass == null ?
                        (viewerClass = classForName("com.borland.jbuilder.enterprise.ejb.ejbmodeler.EjbModelerViewer")) :
                        viewerClass)).getEjbModelerManager().getSchemaPanel().getJSchemaTree();
                TreePath[] selectedPaths = schemaTree.getSelectionPaths();
                if (selectedPaths[0].getLastPathComponent() instanceof SchemaNode) {
                    schemaTree.startEditingAtPath(selectedPaths[0]);
                }
            }
        }

        // Enabled only for a single selected node.
        public void update(Browser b) {
            SchemaNode[] foo = getSelectedNodes(b);
            if (foo==null) {
               setEnabled(false);
               return;
            }
            if (foo.length==1) {
                setEnabled(true);
            } else  {
                setEnabled(false);
            }

        }

    };

    public static BrowserAction ACTION_AddTableToDatasource = new BrowserAction(ResTableStrings.getString(6), ResTableStrings.getString(8).charAt(0), ResTableStrings.getString(7)) {
        // Adds a table under the single selected connection node, using the first free name of the
        // form base plus number.
        public void actionPerformed(Browser b) {
            SchemaNode[] foo = getSelectedNodes(b);
            if (foo==null) {
                return;
            }
            if ((foo.length==1)&&(foo[0] instanceof SchemaConnectionNode)) {
                AbstractEjbModelerManager mgr =
                        ((EjbModelerViewer) b.getViewerOfType(b.getActiveNode(),
                                com.borland.jbuilder.enterprise.ejb.ejbmodeler.
                                EjbModelerViewer.class)).
                        getEjbModelerManager();
                DefaultTreeModel tree = mgr.getSchemaTree();

                SchemaNode newNode = new SchemaTableNode();

                ArrayList alChildren = SchemaNodeUtil.nodesToNames((
                        (SchemaConnectionNode) foo[0]).listTables());
                // Example with a base string T: existing children T1 and T2 make the loop reject
                // T1 and T2 and settle on T3. If only T2 exists, T1 is taken.
                String baseName = ResTableStrings.getString(49);
                int i = 1;
                String newName = baseName + String.valueOf(Integer.toString(i));
                while (alChildren.contains(newName)) {
                    i++;
                    newName = baseName +
                             Integer.toString(i);
                }

                newNode.setName(newName);

                // Inserting at the child count appends the new node as the last child and fires
                // treeNodesInserted.
                tree.insertNodeInto(newNode, foo[0],
                                    foo[0].getChildCount());

                mgr.syncSchemaTreeDD();
                mgr.setBufferModified();


            }
        }

        // Enabled only when the selection is exactly one connection node.
        public void update(Browser b) {
            SchemaNode[] foo = getSelectedNodes(b);
            if (foo==null) {
               setEnabled(false);
               return;
            }
            if ((foo.length==1)&&(foo[0] instanceof SchemaConnectionNode)) {
                setEnabled(true);
            } else {
                setEnabled(false);
            }

        }

    };

    public static BrowserAction ACTION_AddDataSource =
            new BrowserAction(ResTableStrings.getString(3),
                              ResTableStrings.getString(5).charAt(0),
                              ResTableStrings.getString(4)) {
        // Adds a data source under the single selected type-0 node, with its name supplied by the
        // manager's getUniqueDataSourceName; refreshDdeNodes runs before the sync.
        public void actionPerformed(Browser b) {
            SchemaNode[] foo = getSelectedNodes(b);
            if (foo==null) {
                return;
            }
            if ((foo.length==1)&&(foo[0].getNodeType()==0)) {
                AbstractEjbModelerManager mgr =
                        ((EjbModelerViewer) b.getViewerOfType(b.getActiveNode(),
                                com.borland.jbuilder.enterprise.ejb.ejbmodeler.
                                EjbModelerViewer.class)).
                        getEjbModelerManager();
                DefaultTreeModel tree = mgr.getSchemaTree();
                SchemaNode newNode = new SchemaConnectionNode();
                newNode.setName(mgr.getUniqueDataSourceName());
                tree.insertNodeInto(newNode, foo[0],
                                    foo[0].getChildCount());
                mgr.refreshDdeNodes();
                mgr.syncSchemaTreeDD();
                mgr.setBufferModified();


            }
        }

        // Enabled only when exactly one type-0 node is selected.
        public void update(Browser b) {
            SchemaNode[] foo = getSelectedNodes(b);
            if (foo==null) {
               setEnabled(false);
               return;
            }
            if ((foo.length==1)&&(foo[0].getNodeType()==0)) {
                setEnabled(true);
            } else {
                setEnabled(false);
            }

        }

    };

    public static BrowserAction ACTION_AddColumnToTable =
            new BrowserAction(ResTableStrings.getString(0),
                              ResTableStrings.getString(2).charAt(0),
                              ResTableStrings.getString(1)) {
        // Adds a column to the single selected table, named by the same free-name search as tables
        // and given default type settings.
        public void actionPerformed(Browser b) {
            SchemaNode[] foo = getSelectedNodes(b);
            if (foo==null) {
                return;
                 }
            if ((foo.length==1)&&(foo[0] instanceof SchemaTableNode)) {
                AbstractEjbModelerManager mgr =
                        ((EjbModelerViewer) b.getViewerOfType(b.getActiveNode(),
                                com.borland.jbuilder.enterprise.ejb.ejbmodeler.
                                EjbModelerViewer.class)).
                        getEjbModelerManager();
                DefaultTreeModel tree = mgr.getSchemaTree();

                SchemaNode newNode = new SchemaColumnNode();

                ArrayList alChildren=SchemaNodeUtil.nodesToNames(((SchemaTableNode) foo[0]).listColumns());
                // Same search as for tables: with a base C and an existing C1, the new column is
                // named C2.
                String baseName = ResTableStrings.getString(48);
                int i=1;
                String newName = baseName + String.valueOf(Integer.toString(i));
                while (alChildren.contains(newName)) {
                    i++;
                    newName = baseName +
                             Integer.toString(i);
                }

                // New columns default to Java class String, SQL type VARCHAR with the vendor type
                // name VendorMap gives for it, and precision 30.
                newNode.setName(newName);
                ((SchemaColumnNode)newNode).setJavaClass("String");
                VendorMap jdbcMap = new VendorMap();
                ((SchemaColumnNode)newNode).setJavaSqlType(Types.VARCHAR);
                ((SchemaColumnNode)newNode).setVendorTypeName(
                    jdbcMap.jdbcTypeToVendorType(
                        Types.VARCHAR));
                ((SchemaColumnNode)newNode).setPrecision(30);
                tree.insertNodeInto(newNode, foo[0],
                                    foo[0].getChildCount());


                mgr.syncSchemaTreeDD();
                mgr.setBufferModified();


            }
        }

        // Enabled only when the selection is exactly one table node.
        public void update(Browser b) {
            SchemaNode[] foo = getSelectedNodes(b);
            if (foo==null) {
                setEnabled(false);
                return;
            }
            if ((foo.length==1)&&(foo[0] instanceof SchemaTableNode)) {
                setEnabled(true);
            } else {
                setEnabled(false);
            }

        }

    };

    public static BrowserAction ACTION_EditColumnCmpProperties =
            new BrowserAction(ResTableStrings.getString(22),
                              ResTableStrings.getString(24).charAt(0),
                              ResTableStrings.getString(23)) {
        // The whole selection goes to the CMP column editor, not only its column nodes. The edits
        // are saved, synced and marked only when the dialog returns true.
        public void actionPerformed(Browser b) {
            SchemaNode[] foo = getSelectedNodes(b);

            AbstractEjbModelerManager mgr =
                    ((EjbModelerViewer) b.getViewerOfType(b.getActiveNode(),
                            com.borland.jbuilder.enterprise.ejb.ejbmodeler.
                            EjbModelerViewer.class)).
                    getEjbModelerManager();
            ColumnIPropertiesEditorPanel propPanel =
                    new ColumnIPropertiesEditorPanel(b, mgr.getEjbModule(), foo);
            if (DefaultDialog.showModalDialog(b,
                    ResTableStrings.getString(10),
                    propPanel, JBuilderHelp.TOPIC_D_EjbModeler_CmpColumnProperties)) {
                propPanel.saveProperties();
                mgr.syncSchemaTreeDD();
                mgr.setBufferModified();
            }

        }

        // Enabled if any selected node is a column node, so a mixed selection also qualifies.
        public void update(Browser b) {
            SchemaNode[] foo = getSelectedNodes(b);
            if (foo==null) {
                setEnabled(false);
                return;
            }
            boolean trueValue = false;
            for (int i=0;i<foo.length;i++) {
                if (foo[i] instanceof SchemaColumnNode) {
                   trueValue = true;
                   break;
                }
            }
            setEnabled(trueValue);
        }

    };

    public static BrowserAction ACTION_EditTableCmpProperties =
            new BrowserAction(ResTableStrings.getString(31),
                              ResTableStrings.getString(33).charAt(0),
                              ResTableStrings.getString(32)) {
        // Same flow as the CMP column editor, here for the table properties dialog.
        public void actionPerformed(Browser b) {
            SchemaNode[] foo = getSelectedNodes(b);
            AbstractEjbModelerManager mgr =
                    ((EjbModelerViewer) b.getViewerOfType(b.getActiveNode(),
                            com.borland.jbuilder.enterprise.ejb.ejbmodeler.
                            EjbModelerViewer.class)).
                    getEjbModelerManager();

            TableIPropertiesEditorPanel propPanel =
                    new TableIPropertiesEditorPanel(b, mgr.getEjbModule(),foo);
            if (DefaultDialog.showModalDialog(b,
                    ResTableStrings.getString(11),
                    propPanel, JBuilderHelp.TOPIC_D_EjbModeler_CmpTableProperties)) {
                propPanel.saveProperties();
                mgr.syncSchemaTreeDD();
                mgr.setBufferModified();
            }


        }

        // Enabled if any selected node is a table node.
        public void update(Browser b) {
            SchemaNode[] foo = getSelectedNodes(b);
            if (foo==null) {
                setEnabled(false);
                return;
            }
            boolean trueValue = false;
            for (int i=0;i<foo.length;i++) {
                if (foo[i] instanceof SchemaTableNode) {
                   trueValue = true;
                   break;
                }
            }
            setEnabled(trueValue);

        }

    };


    public static BrowserAction ACTION_EditColumnProperties =
            new BrowserAction(ResTableStrings.getString(25),
                              ResTableStrings.getString(27).charAt(0),
                              ResTableStrings.getString(26)) {
        // Edits the first selected node as a column; update limits the selection to one column
        // node.
        public void actionPerformed(Browser b) {
            SchemaNode[] foo = getSelectedNodes(b);

            AbstractEjbModelerManager mgr =
                    ((EjbModelerViewer) b.getViewerOfType(b.getActiveNode(),
                            com.borland.jbuilder.enterprise.ejb.ejbmodeler.
                            EjbModelerViewer.class)).
                    getEjbModelerManager();
            ColumnPropertiesPanel cpp = new ColumnPropertiesPanel(b,
                    (SchemaColumnNode) foo[0]);
            // Widens the dialog to at least 400 pixels: a preferred width of 320 becomes 400,
            // while 520 stays 520. The height is unchanged.
            cpp.setPreferredSize(new java.awt.Dimension(
                    Math.max(cpp.getPreferredSize().width, 400),
                    cpp.getPreferredSize().height));
            // Changes are written back and synced only when the dialog returns true.
            if (DefaultDialog.showModalDialog(b, ResTableStrings.getString(12),
                                              cpp,
                    JBuilderHelp.TOPIC_D_EjbModeler_ColumnProperties, cpp)) {
                cpp.saveChanges();
                mgr.syncSchemaTreeDD();
                mgr.setBufferModified();
            }

        }

        // Enabled when at most one node is selected and every selected node is a column node.
        public void update(Browser b) {
            SchemaNode[] foo = getSelectedNodes(b);
            if (foo==null) {
              setEnabled(false);
              return;
            }
            if (foo.length>1) {
                setEnabled(false);
                return;
            }
            for (int i=0;i<foo.length;i++) {
                if (!(foo[i] instanceof SchemaColumnNode)) {
                   setEnabled(false);
                   return;
                }
            }
            setEnabled(true);

        }

    };

    public static BrowserAction ACTION_EditDataSourceProperties =
            new BrowserAction(ResTableStrings.getString(28),
                              ResTableStrings.getString(30).charAt(0),
                              ResTableStrings.getString(29)) {
        // Edits the first selected node as a connection node, with the same 400-pixel minimum
        // width and confirm-then-save flow as the column dialog.
        public void actionPerformed(Browser b) {
            SchemaNode[] foo = getSelectedNodes(b);


            AbstractEjbModelerManager mgr =
                    ((EjbModelerViewer) b.getViewerOfType(b.getActiveNode(),
                            com.borland.jbuilder.enterprise.ejb.ejbmodeler.
                            EjbModelerViewer.class)).
                    getEjbModelerManager();


            DataSourcePropertiesPanel connPanel =
                    new DataSourcePropertiesPanel((SchemaConnectionNode) foo[0]);
            connPanel.setPreferredSize(new java.awt.Dimension(Math.
                    max(connPanel.getPreferredSize().width, 400),
                                                              connPanel.
                    getPreferredSize().height));
            if (DefaultDialog.showModalDialog(b, ResTableStrings.getString(16),
                                              connPanel,
                    JBuilderHelp.TOPIC_D_EjbModeler_DataSourceProperties)) {
                connPanel.saveChanges();
                mgr.syncSchemaTreeDD();
                mgr.setBufferModified();


            }

        }

        // Enabled when at most one node is selected and every selected node is a connection node.
        public void update(Browser b) {
            SchemaNode[] foo = getSelectedNodes(b);
            if (foo==null) {
              setEnabled(false);
              return;
            }
            if (foo.length>1) {
                setEnabled(false);
                return;
            }
            for (int i=0;i<foo.length;i++) {
                if (!(foo[i] instanceof SchemaConnectionNode)) {
                   setEnabled(false);
                   return;
                }
            }
            setEnabled(true);

        }

    };

    public static BrowserAction ACTION_CreateBean =
            new BrowserAction(ResTableStrings.getString(13),
                              ResTableStrings.getString(15).charAt(0),
                              ResTableStrings.getString(14)) {

        // Creates one entity bean per selected table. It names the bean from the table, maps each
        // column to a field, adds WebLogic settings when the manager targets WebLogic, and commits
        // the bean model before moving on to the next table.
        public void actionPerformed(Browser b) {
            AbstractEjbModelerManager mgr =
                    ((EjbModelerViewer) b.getViewerOfType(b.getActiveNode(),
                            com.borland.jbuilder.enterprise.ejb.ejbmodeler.
                            EjbModelerViewer.class)).
                    getEjbModelerManager();


            SchemaNode[] foo = getSelectedNodes(b);
            if (null == foo) {
                return;
            }
            for (int i = 0; i < foo.length; i++) {
                if (foo[i] instanceof SchemaTableNode) {
                    SchemaTableNode mySchemaTableNode = (SchemaTableNode) foo[i];
                    Emt myEmt = findEmt(b);
                    EmtEntityBean myEntityBean = null;
                    // Spaces become underscores before getPrettyFieldName runs; the first
                    // character is then upper-cased and the name made unique against existing
                    // Bean.java files.
                    String newBeanName = TableModel.getPrettyFieldName(mySchemaTableNode.
                            getName().replace(' ', '_'));
                    int length = newBeanName.length();
                    // Example: if the pretty name is customerOrder, the bean name becomes
                    // CustomerOrder; a one-character name is simply upper-cased.
                    newBeanName =
                            newBeanName.substring(0, 1).toUpperCase() +
                            (length > 1 ? newBeanName.substring(1, length) : "");
                    newBeanName = getUniqueBeanName(newBeanName, b, mgr);
                    try {
                        // If adding the bean throws, the exception is printed and myEntityBean
                        // stays null. The column calls below then throw and are caught per column,
                        // and the null check skips the WebLogic RDBMS step.
                        myEntityBean = (EmtEntityBean) myEmt.addEnterpriseJavaBean(
                                newBeanName, mgr.getPackage(),
                                4417, null);
                        myEntityBean.setAbstractSchemaName(newBeanName);
                        // Under WebLogic 6.0 the bean gets only remote and home interfaces; for
                        // other targets the interface settings are left as addEnterpriseJavaBean
                        // created them.
                        if (mgr.isTargetingWebLogic() &&
                            mgr.getWebLogicVersion().equals("6.0")) {
                            myEntityBean.hasRemoteInterface(true);
                            myEntityBean.hasLocalInterface(false);
                            myEntityBean.hasHomeInterface(true);
                            myEntityBean.hasLocalHomeInterface(false);
                        }
                        IEntityBean myIBean = (IEntityBean)myEntityBean.getIEnterpriseBean();
                        myIBean.setTableName(mySchemaTableNode.getName());
                        // An existing data-source-name property is reused (the last match wins);
                        // otherwise one is added as a String property. Either way its value
                        // becomes the data source the manager finds for this table.
                        if (mgr.isTargetingWebLogic()) {
                           IProperty changeMe=null;
                            Iterator myIt = EbuUtil.unNull(((IPropertyParent)myIBean).getPropertyList()).iterator();
                            while (myIt.hasNext()) {
                                IProperty myProp = (IProperty) myIt.next();
                                if (myProp.getPropName().equals("data-source-name")) {
                                    changeMe = myProp;
                                }
                            }
                            if (changeMe==null) {
                                changeMe=((IPropertyParent)myIBean).addProperty();
                                changeMe.setPropName("data-source-name");
                                changeMe.setPropType("String");
                            }
                            changeMe.setPropValue(mgr.lookupDataSourceNameForTable(mySchemaTableNode.
                                    getName()));

                        }
                    } catch (EmtException ee) {
                        ee.printStackTrace();
                    }

                    // Each column becomes a field named from its pretty, member-proper name and
                    // typed by the column's Java class. The field copies the column's primary-key
                    // flag and maps back to the column name.
                    ArrayList columnList = mySchemaTableNode.listColumns();
                    for (int j = 0; j < columnList.size(); j++) {
                        SchemaColumnNode sccMyColumn = (SchemaColumnNode)
                                                       columnList.get(j);
                        try {
                            String setClassName = "";
                            //set the class name here
                            setClassName = sccMyColumn.getJavaClass();
                            EmtEntityField myEntityField = myEntityBean.
                                    addEntityField(EmtUtil.properMemberName(
                                    TableModel.getPrettyFieldName(sccMyColumn.
                                    getName())), setClassName);
                            if (mgr.isTargetingWebLogic() && mgr.getWebLogicVersion().equals("6.0")) {
                                // WebLogic 6.0: remote accessors only
                                myEntityField.inLocal(false);
                                myEntityField.inRemote(true);
                                myEntityField.setterInRemote(true);
                                myEntityField.setterInLocal(false);
                                myEntityField.getterInRemote(true);
                                myEntityField.getterInLocal(false);
                            } else {
                                // All other targets put the field and its getter and setter on the
                                // local view only.
                                myEntityField.inLocal(true);
                                myEntityField.inRemote(false);
                                myEntityField.setterInRemote(false);
                                myEntityField.setterInLocal(true);
                                myEntityField.getterInRemote(false);
                                myEntityField.getterInLocal(true);
                            }
                            myEntityField.isPrimaryKey(sccMyColumn.isPrimaryKey());
                            myEntityField.setColumnName(sccMyColumn.getName());
                        } catch (Exception ee) {
                            // A failing column is printed and skipped, so the remaining columns
                            // are still added.
                            ee.printStackTrace();
                        }

                    }

                    // The WebLogic RDBMS entry is created only when a bean exists and the manager
                    // has a WebLogic RDBMS jar. The entry is named after the bean, added to the
                    // jar and attached under the bean's property node.
                    if ((myEntityBean != null) && (mgr.isTargetingWebLogic()) &&
                        (mgr.getWeblogicRdbmsJar() != null)) {
                        WeblogicRdbmsBean currentRdbmsBean = new WeblogicRdbmsBean();
                        currentRdbmsBean.setEjbNameText(myEntityBean.getName());
                        mgr.getWeblogicRdbmsJar().addWeblogicRdbmsBean(
                                currentRdbmsBean);
                        try {
                          myEntityBean.getPropertyNode().addProperty(WeblogicRdbmsBean._tagName,
                                  WeblogicRdbmsBean._tagName,
                                  WeblogicRdbmsBean._tagName, true, null,
                                  currentRdbmsBean);
                           // The listener is built from both the bean and its RDBMS entry and
                           // registered on the bean.
                           myEntityBean.addListener(new WeblogicEjbNameSynchronizer(myEntityBean,currentRdbmsBean));
                       } catch (Exception ee) {
                          ee.printStackTrace();
                       }

                    }

                    try {
                        // Commits the bean model once per table; a failure is printed and the loop
                        // continues with the next table.
                        mgr.immediatelyCommitEmt();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        }

        // Enabled only for a non-empty selection made up entirely of table nodes.
        public void update(Browser b) {
            SchemaNode[] foo = getSelectedNodes(b);
            if (foo==null) {
                setEnabled(false);
                return;
            }
            if (foo.length==0) {
                setEnabled(false);
                return;
            }
            for (int i=0;i<foo.length;i++) {
                if (!(foo[i] instanceof SchemaTableNode)) {
                   setEnabled(false);
                   return;
                }
            }
            setEnabled(true);
        }

    };


    /**
     * Provider for type-0 nodes: if any selected node has type 0, the group with the schema
     * providers and Add Data Source joins the menu.
     */
    static SchemaViewContextActionProvider schemaContextProvider;
    static ActionGroup schemaActionGroup = new ActionGroup();

    static {
        schemaContextProvider =
                new SchemaViewContextActionProvider() {
            public Action getContextAction(Browser currentBrowser, SchemaNode[] selectedNodes) {

                // A null or empty selection contributes nothing; the other providers below apply
                // the same rule.
                if (null == selectedNodes) {
                    return null;
                }
                if (selectedNodes.length == 0) {
                    return null;
                }
                for (int i = 0; i < selectedNodes.length; i++) {
                    SchemaNode currentNode = selectedNodes[i];
                    if (currentNode instanceof SchemaNode) {
                        if (currentNode.getNodeType()==0) {
                           // Returns the shared static group, so every panel's menu shows the same
                           // action instances.
                           return schemaActionGroup;

                        }
                    }
                }
                return null;
            }

        };
        // The ACTION_ fields are declared above this block, so they are already built when added
        // here; moving them below it would pass null.
        schemaActionGroup.add(SchemaProviderManager.GROUP_SchemaProviders);
        schemaActionGroup.add(ACTION_AddDataSource);
        registerContextActionProvider(schemaContextProvider);
    }


    /**
     * Provider for connection nodes: any connection node in the selection brings in the resolver
     * group, data source properties and Add Table.
     */
    static SchemaViewContextActionProvider connectionContextProvider;
    static ActionGroup connectionActionGroup = new ActionGroup();

    static {
        connectionContextProvider=
                new SchemaViewContextActionProvider() {
            public Action getContextAction(Browser currentBrowser, SchemaNode[] selectedNodes) {

                if (null == selectedNodes) {
                    return null;
                }
                if (selectedNodes.length == 0) {
                    return null;
                }
                for (int i = 0; i < selectedNodes.length; i++) {
                    SchemaNode currentNode = selectedNodes[i];
                    if (currentNode instanceof SchemaConnectionNode) {
                        return connectionActionGroup;
                    }
                }
                return null;
            }

        };
        connectionActionGroup.add(SchemaResolverManager.GROUP_SchemaResolvers);
        connectionActionGroup.add(ACTION_EditDataSourceProperties);
        connectionActionGroup.add(ACTION_AddTableToDatasource);
        registerContextActionProvider(connectionContextProvider);
    }


    /**
     * Provider for table nodes: any table node in the selection brings in this group.
     */
    static SchemaViewContextActionProvider tableContextProvider;
    static ActionGroup tableActionGroup = new ActionGroup();
    static {
        tableContextProvider =
                new SchemaViewContextActionProvider() {
            public Action getContextAction(Browser currentBrowser, SchemaNode[] selectedNodes) {

                if (null == selectedNodes) {
                    return null;
                }
                if (selectedNodes.length == 0) {
                    return null;
                }
                for (int i = 0; i < selectedNodes.length; i++) {
                    SchemaNode currentNode = selectedNodes[i];
                    if (currentNode instanceof SchemaTableNode) {
                        return tableActionGroup;
                    }
                }
                return null;
            }

        };
        // Create Bean is left out when EbuUtil reports running in the DD editor, so that menu
        // offers only Add Column and the table CMP editor.
        if (!EbuUtil.runningInDdEditor()) {
            tableActionGroup.add(ACTION_CreateBean);
        }
        tableActionGroup.add(ACTION_AddColumnToTable);
        tableActionGroup.add(ACTION_EditTableCmpProperties);
        registerContextActionProvider(tableContextProvider);
    }


    /**
     * Provider for column nodes: any column node in the selection adds both column property
     * editors.
     */
    static SchemaViewContextActionProvider columnContextProvider;
    static ActionGroup columnActionGroup = new ActionGroup();
    static {
        columnContextProvider =
                new SchemaViewContextActionProvider() {
            public Action getContextAction(Browser currentBrowser, SchemaNode[] selectedNodes) {

                if (null == selectedNodes) {
                    return null;
                }
                if (selectedNodes.length == 0) {
                    return null;
                }
                for (int i = 0; i < selectedNodes.length; i++) {
                    SchemaNode currentNode = selectedNodes[i];
                    if (currentNode instanceof SchemaColumnNode) {
                        return columnActionGroup;
                    }
                }
                return null;
            }

        };
        columnActionGroup.add(ACTION_EditColumnProperties);
        columnActionGroup.add(ACTION_EditColumnCmpProperties);
        registerContextActionProvider(columnContextProvider);
    }


    /**
     * Offers Rename and Delete only when no selected node has type 0. It is registered last, so
     * these two actions always come at the end of the menu.
     */
    static SchemaViewContextActionProvider renameDeleteProvider;
    static ActionGroup renameDeleteGroup = new ActionGroup();
    static {
        renameDeleteProvider =
                new SchemaViewContextActionProvider() {
            public Action getContextAction(Browser currentBrowser, SchemaNode[] selectedNodes) {

                if (null == selectedNodes) {
                    return null;
                }
                if (selectedNodes.length == 0) {
                    return null;
                }
                for (int i = 0; i < selectedNodes.length; i++) {
                    SchemaNode currentNode = selectedNodes[i];
                    if (currentNode instanceof SchemaNode) {
                        if (currentNode.getNodeType()==0) {
                            return null;
                        }
                    }
                }
               return renameDeleteGroup;
            }

        };
        renameDeleteGroup.add(ACTION_Rename);
        renameDeleteGroup.add( ACTION_Delete );
           registerContextActionProvider(renameDeleteProvider);
    }
}
