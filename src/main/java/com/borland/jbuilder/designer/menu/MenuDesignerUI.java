/*
 * Runs a visual menu editor that shows a tree of MenuNode objects from a component model and
 * writes each edit back to that model. setTarget takes a node from the viewer's tree selection,
 * rebuilds a bar or popup editor when the node belongs to a different root, and selects the
 * matching piece. notify sends each editing event to a handler that asks the MenuModel to add,
 * move, replace or remove nodes, then commits. The menuObjects map ties each node to the editor
 * object that draws it, so subcomponent property changes and look-and-feel changes can rebuild
 * just that object.
 */
package com.borland.jbuilder.designer.menu;

import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.designer.DesignerManager;
import com.borland.jbuilder.designer.DesignerViewer;

import java.awt.Color;
import java.awt.Font;
import java.awt.MenuBar;
import java.awt.PopupMenu;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class MenuDesignerUI extends StandaloneMenuDesignerUI implements PropertyChangeListener, TreeSelectionListener {
    /**
     * Returned by getFont in place of the component font; set once in the constructor to a plain
     * 12 point Dialog font.
     */
    private Font font;
    private DesignerViewer viewer;
    private CmtComponentSource componentSource;
    /**
     * Subcomponent of the current root node; reset falls back to it when nothing is selected.
     */
    private CmtSubcomponent subcomponent;
    /**
     * Root of the menu being shown; setTarget rebuilds the whole editor only when a node's root
     * differs from this one.
     */
    private MenuNode rootNode;
    /**
     * The one node whose subcomponent this object listens to; setTarget moves the listener, and
     * the replace handlers detach it before the node is swapped out.
     */
    private MenuNode targetNode;
    private TreeSelectionModel selectionModel;
    /**
     * Kept only so that dispose can remove the same listener instance from UIManager.
     */
    private PropertyChangeListener lafListener;

    /**
     * Maps each MenuNode to the editor object drawing it (bar, item or popup); register overwrites
     * the entry for a node, and the map is emptied whenever the editor is rebuilt or reset.
     */
    HashMap menuObjects = new HashMap();

    /**
     * Static entry point used by the look-and-feel listener built in the constructor.
     */
    static void refresh(MenuDesignerUI menuDesignerUI) {
        menuDesignerUI.updateColors();
    }

    /**
     * Undoes every listener registration made by the constructor and setTarget before dropping
     * references, so a disposed editor gets no further callbacks.
     */
    void dispose() {
        if (this.targetNode != null && this.targetNode.getSubcomponent() != null) {
            this.targetNode.getSubcomponent().removePropertyChangeListener(this);
        }
        this.viewer = null;
        this.componentSource = null;
        this.subcomponent = null;
        if (this.selectionModel != null) {
            this.selectionModel.removeTreeSelectionListener(this);
        }
        this.selectionModel = null;
        UIManager.removePropertyChangeListener(this.lafListener);
        this.lafListener = null;
        if (this.getParent() != null) {
            this.getParent().remove(this);
        }
        this.removeAll();
        this.textField = null;
        this.model = null;
        this.targetNode = null;
        this.currentMenu = null;
        // The drag source is static and shared by all items, so it is cleared here rather than per
        // item.
        EditMenuItem.dragSource = null;
    }

    /**
     * Reads the menu selection colors from the designer look-and-feel by switching to it briefly
     * and back, then hands the source and viewer to the model if one exists.
     */
    void initialize(CmtComponentSource cmtComponentSource, DesignerViewer viewer) {
        this.updateColors();
        Color menuItemBackgroundColor;
        Color menuItemForegroundColor;
        // The designer manager is detached for the two look-and-feel switches, because each
        // UIManager.setLookAndFeel call fires a property change to UIManager listeners; it is
        // added back afterwards.
        UIManager.removePropertyChangeListener(DesignerManager.getInstance());
        try {
            UIManager.setLookAndFeel(DesignerManager.designerLF);

            menuItemBackgroundColor = UIManager.getColor("MenuItem.selectionBackground");
            menuItemForegroundColor = UIManager.getColor("MenuItem.selectionForeground");

            UIManager.setLookAndFeel(DesignerManager.jbuilderLF);

        } catch (Exception ex) {
            ex.printStackTrace();
            // If a switch fails, the colors come from whichever look-and-feel is active at that
            // point.
            menuItemBackgroundColor = UIManager.getColor("MenuItem.selectionBackground");
            menuItemForegroundColor = UIManager.getColor("MenuItem.selectionForeground");
        }

        UIManager.addPropertyChangeListener(DesignerManager.getInstance());
        MenuDesignerConstants.selectionBackground = menuItemBackgroundColor;
        MenuDesignerConstants.selectionForeground = menuItemForegroundColor;
        if (this.model != null) {
            this.model.init(cmtComponentSource, viewer);
        }

        this.viewer = viewer;
        this.componentSource = cmtComponentSource;
    }

    /**
     * Deletes whatever editor object shows the node; a popup that belongs to an item is removed by
     * deleting its parent item, and any other registered object resets the whole editor. An
     * unregistered node is ignored.
     */
    void deleteNode(MenuNode node) {
        Object menuObject = this.menuObjects.get(node);
        if (menuObject instanceof EditMenuItem) {
            ((EditMenuItem) menuObject).delete(false, false);
        } else if (menuObject instanceof MenuItemState) {
            EditPopupMenu menuState = (EditPopupMenu) menuObject;
            if (menuState.parent != null) {
                ((EditMenuItem) menuState.parent).delete(false, false);
            } else {
                this.reset();
            }
        } else if (menuObject != null) {
            this.reset();
        }

    }

    void addMenuItem(DesignerMenuItem designerMenuItem) {
        // The attach point is read from the selection before the item is imported.
        MenuNode target = this.selection.getMenuNode();
        this.importItem(null, designerMenuItem, false);
        MenuNode newNode = designerMenuItem.makeModel(this.model);
        this.model.attachNode(newNode, target);
        this.model.commit();
    }

    /**
     * Turns the item's node into a check item and carries the item's label into the new node. The
     * label is written to "text" unless text is unset while "label" is set; for example, a node
     * with only label set keeps using label. An empty item label is replaced by the property's
     * current value.
     */
    void applyEditItem(ReplaceItemEvent event) {
        if (this.targetNode == ((MenuItem) event).item.getMenuNode()) {
            this.targetNode.getSubcomponent().removePropertyChangeListener(this);
        }

        // The model returns a new node, so the item and the map must both be pointed at it.
        MenuNode newNode = this.model.replaceWithCheckItem(((MenuItem) event).item.getMenuNode(), event.replacement);
        this.register(((MenuItem) event).item, newNode);
        ((MenuItem) event).item.setMenuNode(newNode);
        CmtPropertyState prop = newNode.getSubcomponent().getPropertyState("text");
        if (prop != null && prop.getPropertySetting() == null) {
            CmtPropertyState tprop = newNode.getSubcomponent().getPropertyState("label");
            if (tprop != null && tprop.getPropertySetting() != null) {
                prop = tprop;
            }
        }

        String value = ((MenuItem) event).item.getLabel();
        if (prop != null) {
            if (value == null || value.length() <= 0) {
                value = (String) prop.getValue();
            }

            try {
                prop.setDefaultValue(null);
                prop.setValue(value);
                ((MenuItem) event).item.setLabel(value);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Notifies the new node that it has changed, which the node's other views depend on.
        newNode.notifyChanged();
    }

    /**
     * Same steps as applyEditItem, except the node becomes a radio item.
     */
    void applyEditMenuItem(ReplaceLabelItemEvent event) {
        if (this.targetNode == ((MenuItem) event).item.getMenuNode()) {
            this.targetNode.getSubcomponent().removePropertyChangeListener(this);
        }

        MenuNode newNode = this.model.replaceWithRadioItem(((MenuItem) event).item.getMenuNode(), event.replacement);
        this.register(((MenuItem) event).item, newNode);
        ((MenuItem) event).item.setMenuNode(newNode);
        CmtPropertyState prop = newNode.getSubcomponent().getPropertyState("text");
        if (prop != null && prop.getPropertySetting() == null) {
            CmtPropertyState tprop = newNode.getSubcomponent().getPropertyState("label");
            if (tprop != null && tprop.getPropertySetting() != null) {
                prop = tprop;
            }
        }

        String value = ((MenuItem) event).item.getLabel();
        if (prop != null) {
            if (value == null || value.length() <= 0) {
                value = (String) prop.getValue();
            }

            try {
                prop.setDefaultValue(null);
                prop.setValue(value);
                ((MenuItem) event).item.setLabel(value);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        newNode.notifyChanged();
    }

    void moveNode(MenuPairEvent event) {
        // move returns the node at its new place, and the container is re-registered under it.
        MenuNode target = (MenuNode) this.model.move(event.node, event.leftNode, event.rightNode);
        this.register(event.container, target);
        event.container.setMenuNode(target);
        this.model.commit();
    }

    void relinkNode(MenuChangeEvent event) {
        MenuNode source = event.state.getMenuNode();
        MenuNode target = event.target.getMenuNode();
        // The moved node is placed in the target's parent, with the target passed as its
        // neighbour.
        MenuNode newNode = (MenuNode) this.model.move(source, target.getParentNode(), target);
        event.source.setMenuNode(newNode);
        this.register(event.source, newNode);
        this.model.commit();
    }

    /**
     * Adds a new item beside the event's target. The class is the viewer's tool class when
     * resolveToolClass accepts it; otherwise a non-Swing tree gets java.awt.MenuItem and a Swing
     * tree gets JRadioButtonMenuItem for a RadioMenuChangeEvent, else JMenuItem.
     */
    void addNode(MenuChangeEvent event) {
        MenuNode existing = event.state.getMenuNode();
        String replaceItem = this.resolveToolClass();
        if (replaceItem == null) {
            if (!existing.isRadioAllowed()) {
                replaceItem = "java.awt.MenuItem";
            } else if (event instanceof RadioMenuChangeEvent) {
                replaceItem = "javax.swing.JRadioButtonMenuItem";
            } else {
                replaceItem = "javax.swing.JMenuItem";
            }
        }

        MenuNode newNode = (MenuNode) this.model.add(existing, replaceItem, event.target.getMenuNode());
        // The tool is reported as used even when add returns null.
        this.viewer.toolUsed();
        if (newNode != null) {
            // The new node inherits the radio flag so that later additions under it choose the
            // same kind of class.
            newNode.setRadioAllowed(existing.isRadioAllowed());
            event.source.setMenuNode(newNode);
            this.register(event.source, newNode);
        }

    }

    /**
     * Returns the viewer's current tool class only in viewer mode 3 and only when the model
     * classifies it as nonzero; the class is added to the class path and its initializer fetched
     * first. Returning null makes the callers fall back to a default class.
     */
    String resolveToolClass() {
        if (this.viewer.getMode() != 3) {
            return null;
        } else {
            String toolName = this.viewer.getToolName();
            if (this.rootNode.getModel().classifyComponent(toolName) != 0) {
                this.viewer.addToClassPath(toolName);
                this.viewer.getToolInitializer();
                return toolName;
            } else {
                return null;
            }
        }
    }

    /**
     * Inserts a new menu into the bar at the position given by the second item's node, using JMenu
     * for a Swing tree and java.awt.Menu otherwise unless a tool class applies.
     */
    void addMenuNode(MenuItemInsertEvent event) {
        EditMenuBar menu = event.bar;
        MenuNode existing = event.second.getMenuNode();
        String replaceItem = this.resolveToolClass();
        if (replaceItem == null) {
            if (menu.getMenuNode().isRadioAllowed()) {
                replaceItem = "javax.swing.JMenu";
            } else {
                replaceItem = "java.awt.Menu";
            }
        }

        MenuNode n = (MenuNode) this.model.add(menu.getMenuNode(), replaceItem, existing);
        // The popup is registered, so a property change on the new node rebuilds the popup's
        // parent item.
        this.register(event.first.getPopup(), n);
        event.first.setMenuNode(n);
        event.first.getPopup().setMenuNode(n);
    }

    /**
     * Replaces a node with a plain menu item and writes the item's label into it, choosing "text"
     * or "label" as applyEditItem does. Nothing happens while no model is set.
     */
    void refreshNode(MenuItemNodeChangeEvent event) {
        if (this.model != null) {
            if (this.targetNode == event.node) {
                this.targetNode.getSubcomponent().removePropertyChangeListener(this);
            }

            MenuNode n = (MenuNode) this.model.replaceWithMenuItem(event.node);
            this.register(event.item, n);
            event.item.setMenuNode(n);
            CmtPropertyState prop = n.getSubcomponent().getPropertyState("text");
            if (prop != null && prop.getPropertySetting() == null) {
                CmtPropertyState tprop = n.getSubcomponent().getPropertyState("label");
                if (tprop != null && tprop.getPropertySetting() != null) {
                    prop = tprop;
                }
            }

            if (prop != null) {
                try {
                    prop.setDefaultValue(null);
                    prop.setValue(event.item.getLabel());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            n.notifyChanged();
        }

    }

    /**
     * Replaces a node with a menu; both the item and its popup are pointed at the new node so
     * either can address it.
     */
    void refreshPopupNode(MenuItemNodeEvent event) {
        if (this.model != null) {
            if (this.targetNode == event.node) {
                this.targetNode.getSubcomponent().removePropertyChangeListener(this);
            }

            MenuNode n = (MenuNode) this.model.replaceWithMenu(event.node);
            this.register(event.item, n);
            event.item.setMenuNode(n);
            event.item.getPopup().setMenuNode(n);
            n.notifyChanged();
        }

    }

    /**
     * Only the node is removed; its menuObjects entry stays until the next rebuild or reset.
     */
    void removeNode(DeletedMenuItemEvent event) {
        this.model.remove(event.item.getMenuNode());
        this.model.commit();
    }

    /**
     * Copies the item's enabled state into the "enabled" property; events from other item kinds
     * are ignored.
     */
    void updateEnabled(EnabledChangeEvent event) {
        if (event.item instanceof EditMenuItem) {
            MenuNode node = event.item.getMenuNode();
            CmtPropertyState pstate = node.getSubcomponent().getPropertyState("enabled");
            if (pstate != null) {
                try {
                    pstate.setValue(new Boolean(event.item.isItemEnabled()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            node.notifyChanged();
        }
    }

    /**
     * Writes the item's label to "text", or to "label" when text is unset and label is set, or
     * when the subcomponent has no text property at all. A null label is stored as an empty
     * string.
     */
    void updateLabel(TextChangeEvent event) {
        if (event.item instanceof EditMenuItem) {
            MenuNode node = event.item.getMenuNode();
            if (node != null) {
                CmtPropertyState pstate = node.getSubcomponent().getPropertyState("text");
                if (pstate != null && pstate.getPropertySetting() == null) {
                    CmtPropertyState tstate = node.getSubcomponent().getPropertyState("label");
                    if (tstate != null && tstate.getPropertySetting() != null) {
                        pstate = tstate;
                    }
                }

                if (pstate == null) {
                    pstate = node.getSubcomponent().getPropertyState("label");
                }

                if (pstate != null) {
                    try {
                        String label = event.item.getLabel();
                        pstate.setValue(label == null ? "" : label);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Adds a submenu under the item's node, choosing JMenu for a Swing tree and java.awt.Menu
     * otherwise unless a tool class applies, and registers the item's popup for it.
     */
    void addPopupMenu(PopupCreateItem event) {
        if (this.model != null) {
            EditMenuItem item = (EditMenuItem) ((MenuItem) event).item;
            String replaceWith = this.resolveToolClass();
            if (replaceWith == null) {
                replaceWith = "java.awt.Menu";
                if (item.getMenuNode().isRadioAllowed()) {
                    replaceWith = "javax.swing.JMenu";
                } else {
                    replaceWith = "java.awt.Menu";
                }
            }

            MenuNode n = (MenuNode) this.model.add(item.getMenuNode(), replaceWith);
            this.register(((MenuItem) event).item.getPopup(), n);
            ((MenuItem) event).item.getPopup().setMenuNode(n);
        }

    }

    /**
     * Adds a top-level menu to the bar; a null label becomes empty first. Unlike the other add
     * handlers, this one never uses the tool class.
     */
    void addMenu(NewItem event) {
        if (this.model != null) {
            EditMenuBar menu = (EditMenuBar) event.item.getContainer();
            if (event.item.getLabel() == null) {
                event.item.setLabel("");
            }

            String replaceWith = "java.awt.Menu";
            if (menu.getMenuNode().isRadioAllowed()) {
                replaceWith = "javax.swing.JMenu";
            }

            MenuNode n = (MenuNode) this.model.add(menu.getMenuNode(), replaceWith);
            this.register(event.item.getPopup(), n);
            event.item.setMenuNode(n);
            event.item.getPopup().setMenuNode(n);
        }

    }

    /**
     * Adds an item under the state's node, using JMenuItem for a Swing tree and java.awt.MenuItem
     * otherwise; it does nothing when that node is null.
     */
    void addMenuItemToMenu(NewItemWithState event) {
        MenuItemState menu = (MenuItemState) ((MenuItem) event).item.getContainer();
        MenuNode baseNode = event.state.getMenuNode();
        if (baseNode != null && this.model != null) {
            String replaceWith = "java.awt.MenuItem";
            if (baseNode.isRadioAllowed()) {
                replaceWith = "javax.swing.JMenuItem";
            }

            MenuNode n = (MenuNode) this.model.add(event.state.getMenuNode(), replaceWith);
            n.setRadioAllowed(baseNode.isRadioAllowed());
            this.register(((MenuItem) event).item, n);
            ((MenuItem) event).item.setMenuNode(n);
        }

    }

    void syncSelection(EmptyMenuEvent emptyMenuEvent) {
        // The tree listener is detached while the tree selection is set, so the change does not
        // come back through valueChanged into setTarget.
        this.selectionModel.removeTreeSelectionListener(this);
        if (this.selection != null && this.selection.menuNode != null) {
            this.selectionModel.setSelectionPath(DesignerViewer.getTreePath(this.selection.menuNode));
            this.setTarget(this.selection.menuNode, false);
        } else {
            this.selectionModel.clearSelection();
        }

        this.selectionModel.addTreeSelectionListener(this);
    }

    // Walks up while the parent is still a menu node and returns the topmost one.
    MenuNode findTopAncestor(MenuNode childNode) {
        MenuNode parent = childNode;

        do {
            if (childNode == null) {
                return parent;
            }

            TreeNode grandParent = childNode.getParent();
            if (grandParent == null || !(grandParent instanceof MenuNode)) {
                return childNode;
            }

            parent = childNode;
            childNode = (MenuNode) childNode.getParent();
        } while (childNode != null);

        return parent;
    }

    public void register(Object component, MenuNode node) {
        this.menuObjects.put(node, component);
    }

    /**
     * Finds the node of the changed subcomponent under the model root and rebuilds its editor
     * object. A popup is rebuilt through its parent item, because the item draws the submenu; for
     * the bar, the map is emptied before the bar is rebuilt from the node.
     */
    public void propertyChange(PropertyChangeEvent event) {
        Object source = event.getSource();
        if (source instanceof CmtSubcomponent && this.model != null) {
            CmtSubcomponent control = (CmtSubcomponent) source;
            MenuNode root = this.model.getRootNode();
            MenuNode node = root.findNode(control, false);
            if (node != null) {
                Object o = this.menuObjects.get(node);
                EditMenuBar top;
                if (o != null && o instanceof EditPopupMenu) {
                    EditMenuItem parentItem = (EditMenuItem) ((EditPopupMenu) o).getParentItem();
                    parentItem.construct(this, node);
                    parentItem.setPositions();
                    parentItem.repaint();
                } else if (o != null && o instanceof EditMenuItem) {
                    EditMenuItem item = (EditMenuItem) o;
                    item.construct(this, node);
                    item.setPositions();
                    item.repaint();
                } else if (o != null && o instanceof EditMenuBar) {
                    this.menuObjects.clear();
                    top = (EditMenuBar) o;
                    top.construct(this, node);
                    top.setPositions();
                    top.repaint();
                }
            }
        }

    }

    /**
     * Both listener methods on this component are empty, so listeners passed to them are not kept.
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
    }

    /**
     * Rereads the selection colors, then, for each registered object, reapplies look-and-feel
     * defaults and rebuilds it. Items and popups use the MenuItem keys, while the bar uses the
     * Panel keys.
     */
    private void updateColors() {
        MenuDesignerConstants.selectionBackground = UIManager.getColor("MenuItem.selectionBackground");
        MenuDesignerConstants.selectionForeground = UIManager.getColor("MenuItem.selectionForeground");
        Iterator menuIt = this.menuObjects.values().iterator();

        while (menuIt.hasNext()) {
            Object comp = menuIt.next();
            MenuNode n;
            if (comp instanceof EditPopupMenu) {
                EditMenuItem parentItem = (EditMenuItem) ((EditPopupMenu) comp).getParentItem();
                if (parentItem != null) {
                    n = parentItem.getMenuNode();
                    if (n != null) {
                        this.applyDefaultColors(n, "MenuItem.background", "MenuItem.foreground", "MenuItem.font");
                        parentItem.construct(parentItem.getTopContainer(), n);
                        parentItem.setPositions();
                        parentItem.repaint();
                    }
                }
            } else if (comp instanceof EditMenuItem) {
                EditMenuItem item = (EditMenuItem) comp;
                n = item.getMenuNode();
                if (n != null) {
                    this.applyDefaultColors(n, "MenuItem.background", "MenuItem.foreground", "MenuItem.font");
                    item.construct(item.getTopContainer(), n);
                    item.setPositions();
                    item.repaint();
                }
            } else if (comp instanceof EditMenuBar) {
                EditMenuBar bar = (EditMenuBar) comp;
                n = bar.getMenuNode();
                if (n != null) {
                    this.applyDefaultColors(n, "Panel.background", "Panel.foreground", "Panel.font");
                    bar.setBackground(UIManager.getColor("Panel.background"));
                    bar.setForeground(UIManager.getColor("Panel.foreground"));
                    bar.construct(bar.getContainer(), n);
                    bar.setPositions();
                    bar.repaint();
                }
            }

            this.setBackground(UIManager.getColor("Panel.background"));
            this.setForeground(UIManager.getColor("Panel.foreground"));
        }

    }

    /**
     * Only properties still at their default get the look-and-feel value, so colors and fonts set
     * by the user survive. Any exception skips the remaining properties, for example a live
     * instance that is not a JComponent, or a missing property state.
     */
    private void applyDefaultColors(MenuNode node, String bColor, String fColor, String font) {
        CmtSubcomponent subcomponent = node.getSubcomponent();
        if (subcomponent != null) {
            try {
                if (subcomponent.getPropertyState("background").isDefault()) {
                    ((JComponent) subcomponent.getLiveInstance()).setBackground(UIManager.getColor(bColor));
                }

                if (subcomponent.getPropertyState("foreground").isDefault()) {
                    ((JComponent) subcomponent.getLiveInstance()).setForeground(UIManager.getColor(fColor));
                }

                if (subcomponent.getPropertyState("font").isDefault()) {
                    ((JComponent) subcomponent.getLiveInstance()).setFont(UIManager.getFont(font));
                }
            } catch (Exception ex) {
            }

        }
    }

    /**
     * Shows and selects a node. When the node has a subcomponent and a different root, the old
     * model lets go of this designer, the new one takes it, and the editor is rebuilt as a bar or
     * popup depending on the root's live instance. After that, the matching editor object is
     * selected and the property listener moves to the node.
     */
    public void setTarget(MenuNode node, boolean force) {
        Object content = null;
        MenuNode initial = node;
        if (node == null) {
            return;
        }

        Object eventSource = this.menuObjects.get(node);
        MenuModel m = node.getModel();
        Object cp;
        // A different root means the whole menu has to be rebuilt
        if (node.getSubcomponent() != null && (this.rootNode == null || this.rootNode != node.getRootNode())) {
            if (this.model != null) {
                // The old model must drop this designer before the new model takes it.
                this.model.clearDesigner(this);
            }

            this.rootNode = node.getRootNode();
            this.subcomponent = this.rootNode.getSubcomponent();
            this.model = m;
            this.model.setDesigner(this);
            cp = this.rootNode.getSubcomponent().getLiveInstance();
            if (cp instanceof MenuBar || cp instanceof JMenuBar) {
                this.setVisible(false);
                this.menuObjects.clear();
                this.currentMenu = this.createMenuBar();
                this.currentMenu.construct(this, this.rootNode);
                this.currentMenu.insertBlank();
                this.currentMenu.setVisible(true);
                this.setVisible(true);
            } else {
                // A root that is neither kind of bar nor popup leaves the target and listener
                // unchanged.
                if (!(cp instanceof PopupMenu) && !(cp instanceof JPopupMenu)) {
                    return;
                }

                this.setVisible(false);
                this.menuObjects.clear();
                this.currentMenu = this.createPopupMenu();
                this.currentMenu.construct(this, this.rootNode);
                this.currentMenu.insertBlank();
                this.currentMenu.setVisible(true);
                this.setVisible(true);
            }

            // construct does not always register the root object itself, so it is registered here
            // before the initial node is looked up.
            this.register(this.currentMenu, this.rootNode);
            cp = this.menuObjects.get(initial);
        } else {
            cp = this.menuObjects.get(node);
        }

        if (cp instanceof EditMenuBar) {
            if (this.selection != null) {
                this.selection.setSelected(false, null, false);
            }

            ((EditMenuBar) cp).setSelected(true, this.selection, false);
        } else if (cp instanceof MenuItemState) {
            this.select(((MenuItemState) cp).getParentItem(), false);
        } else if (cp instanceof EditMenuItem) {
            this.select((DesignerMenuItem) cp, false);
        } else {
            this.select(null, false);
        }

        // The listener moves only when the target changes, so calling again for the same node does
        // not register it twice.
        if (this.targetNode != node) {
            if (this.targetNode != null && this.targetNode.getSubcomponent() != null) {
                this.targetNode.getSubcomponent().removePropertyChangeListener(this);
            }

            this.targetNode = node;
            if (this.targetNode != null && this.targetNode.getSubcomponent() != null) {
                this.targetNode.getSubcomponent().addPropertyChangeListener(this);
            }
        }

    }

    public MenuModel getModel() {
        return this.model;
    }

    /**
     * Returns the subcomponent of the selected node, or the root subcomponent if none is selected,
     * then discards the editor. With the model null, notify ignores events until setTarget
     * installs a model again.
     */
    public CmtSubcomponent reset() {
        CmtSubcomponent cmp = null;
        if (this.selection != null && this.selection.getMenuNode() != null && this.selection.getMenuNode().getSubcomponent() != null) {
            cmp = this.selection.getMenuNode().getSubcomponent();
        }

        if (cmp == null && this.subcomponent != null) {
            cmp = this.subcomponent;
        }

        this.menuObjects.clear();
        if (this.currentMenu != null) {
            this.currentMenu.setVisible(false);
            this.currentMenu.trash();
            this.currentMenu = null;
        }

        this.model = null;
        return cmp;
    }

    /**
     * The outgoing item is told which item follows it, and the incoming item which one it
     * replaces. Focus is requested only when asked, even if the item is already selected.
     */
    public void select(DesignerMenuItem item, boolean focus) {
        if (item != this.selection) {
            if (this.selection != null) {
                this.selection.setSelected(false, item, false);
                this.selection.getComponent().invalidate();
            }

            EditMenuItem prior = this.selection;
            this.selection = (EditMenuItem) item;
            if (this.selection != null) {
                this.selection.setSelected(true, prior, focus);
            }
        }

        if (item != null && focus) {
            item.getComponent().requestFocus();
            item.getComponent().invalidate();
        }

    }

    /**
     * A bar node starts a new menu; for any other node, the current selection is deleted,
     * whichever node was passed.
     */
    public void deleteComponent(MenuNode node) {
        if (this.menuObjects.get(node) instanceof EditMenuBar) {
            this.newMenu();
            this.menuObjects.clear();
        } else if (this.selection != null) {
            this.selection.delete(false, false);
        }

    }

    public void propertyChanged(CmtPropertyState cmtPropertyState) {
    }

    /**
     * Focus given to the editor is passed on to the selected item.
     */
    public void requestFocus() {
        super.requestFocus();
        if (this.selection != null) {
            this.selection.setSelected(true, null, true);
            this.selection.getComponent().requestFocus();
        }

    }

    /**
     * Reads the viewer's current selection rather than the event, and acts only when exactly one
     * path is selected and it ends in a MenuNode; exceptions are printed and not passed on.
     */
    public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
        try {
            if (this.viewer == null) {
                return;
            }

            TreeSelectionModel selection = this.viewer.getSelection();
            if (selection == null) {
                return;
            }

            TreePath[] paths = selection.getSelectionPaths();
            if (paths != null && paths.length == 1 && paths[0].getLastPathComponent() instanceof MenuNode) {
                this.setTarget((MenuNode) paths[0].getLastPathComponent(), false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Shows the last target again once the editor joins a component hierarchy; setTarget returns
     * at once for a null target.
     */
    public void addNotify() {
        super.addNotify();
        this.setTarget(this.targetNode, true);
    }

    /**
     * Order matters: subtype checks must come before their parents, so MenuChangeEvent follows
     * RelinkEvent and ReplaceItemEvent. The final EnabledChangeEvent branch is never reached.
     */
    public void notify(MenuEvent event) {
        if (this.model != null) {
            if (event instanceof EmptyMenuEvent) {
                this.syncSelection((EmptyMenuEvent) event);
            } else if (event instanceof NewItemWithState) {
                this.addMenuItemToMenu((NewItemWithState) event);
            } else if (event instanceof NewItem) {
                this.addMenu((NewItem) event);
            } else if (event instanceof PopupCreateItem) {
                this.addPopupMenu((PopupCreateItem) event);
            } else if (event instanceof TextChangeEvent) {
                this.updateLabel((TextChangeEvent) event);
            } else if (event instanceof EnabledChangeEvent) {
                this.updateEnabled((EnabledChangeEvent) event);
            } else if (event instanceof DeletedMenuItemEvent) {
                this.removeNode((DeletedMenuItemEvent) event);
            } else if (event instanceof MenuItemNodeEvent) {
                this.refreshPopupNode((MenuItemNodeEvent) event);
            } else if (event instanceof MenuItemNodeChangeEvent) {
                this.refreshNode((MenuItemNodeChangeEvent) event);
            } else if (event instanceof RelinkEvent) {
                this.relinkNode((MenuChangeEvent) event);
            } else if (event instanceof MenuItemInsertEvent) {
                this.addMenuNode((MenuItemInsertEvent) event);
            } else if (event instanceof ReplaceItemEvent) {
                this.applyEditItem((ReplaceItemEvent) event);
            } else if (event instanceof MenuChangeEvent) {
                this.addNode((MenuChangeEvent) event);
            } else if (event instanceof MenuPairEvent) {
                this.moveNode((MenuPairEvent) event);
            } else if (event instanceof ReplaceLabelItemEvent) {
                this.applyEditMenuItem((ReplaceLabelItemEvent) event);
            } else if (event instanceof EnabledChangeEvent) {
                this.updateEnabled((EnabledChangeEvent) event);
            }
            // A change of the menu goes to the source at once, as the UI designer's changes do.
            if (!(event instanceof EmptyMenuEvent)) {
                this.model.commit();
            }
        }

    }

    public Font getFont() {
        return this.font;
    }

    public boolean isReadOnly() {
        // Without a component source the editor is read-only; otherwise the viewer's current
        // source decides.
        return this.componentSource == null ? true : this.viewer.getComponentSource().isReadOnly();
    }

    DesignerViewer getViewer() {
        return this.viewer;
    }

    /**
     * Registers for the viewer's tree selection and for look-and-feel changes; dispose removes
     * both.
     */
    MenuDesignerUI(DesignerViewer designerViewer) {
        this.viewer = designerViewer;
        this.font = new Font("Dialog", Font.PLAIN, 12);
        this.componentSource = designerViewer.getComponentSource();
        this.selectionModel = designerViewer.getSelection();
        this.selectionModel.addTreeSelectionListener(this);
        this.init((String[]) null, (String) null);
        // Any UIManager property change refreshes colors; this listener is removed in
        // dispose.
        this.lafListener = new PropertyChangeListener() {
            // Holds the enclosing editor for the static refresh call.
            private final MenuDesignerUI owner;

            {
                this.owner = MenuDesignerUI.this;
            }

            public void propertyChange(PropertyChangeEvent event) {
                MenuDesignerUI.refresh(this.owner);
            }
        };
        UIManager.addPropertyChangeListener(this.lafListener);
    }
}
