/*
 * Keeps a tree of menu nodes (a DefaultTreeModel rooted at rootNode) in step with a component
 * source, so that every structural edit also creates or removes subcomponents and their add calls
 * in that source. classifyComponent turns a class name into bit flags, and add, move and
 * isSubcomponentOwned use those flags to decide what may be created or placed where. The
 * replaceWith methods swap a node for a subcomponent of another class: each copies the old
 * property settings, removes the old node, and inserts the new node at the same position. The
 * notifyDesigners flag is turned off around these internal remove-and-reinsert steps so that the
 * attached designer is not told about transient deletions.
 */
package com.borland.jbuilder.designer.menu;

import com.borland.jbuilder.cmt.CmtComponent;
import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtMethodSource;
import com.borland.jbuilder.cmt.CmtModel;
import com.borland.jbuilder.cmt.CmtModelNode;
import com.borland.jbuilder.cmt.CmtPropertySetting;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.cmt.jb.JbPropertyState;
import com.borland.jbuilder.designer.DesignerViewer;
import com.borland.jbuilder.jot.JotPackages;

import java.awt.Component;
import java.awt.MenuBar;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JMenuBar;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

class MenuModel implements CmtModel {
    /**
     * Class objects filled on first use by classifyComponent through loadClassOrFail; they are
     * static, so every MenuModel shares them.
     */
    static Class MenuBarClass;
    static Class AwtPopupMenuClass;
    static Class AwtMenuClass;
    static Class AwtMenuItemClass;
    static Class SwingMenuBarClass;
    static Class SwingPopupMenuClass;
    static Class SwingMenuItemClass;
    static Class AwtMenuComponentClass;
    static Class AwtCheckboxMenuItemClass;
    static Class SwingMenuClass;
    static Class SwingCheckBoxMenuItemClass;
    static Class SwingComponentClass;
    /**
     * Set in the constructor from the source file's package manager; it resolves the class names
     * passed to classifyComponent and add.
     */
    protected JotPackages packages;
    protected Component view;
    protected MenuNode rootNode;
    protected CmtMethodSource initMethod;
    /**
     * While false, notifyDesigner skips designer.deleteNode; the replace and move methods and
     * removeNodeRecursive set it false for their duration and true again before returning.
     */
    protected boolean notifyDesigners = true;
    protected MenuDesignerUI designer;
    protected MenuMetaModel metaModel;
    protected CmtComponentSource componentSource;
    /**
     * Null when the constructor gets a null root, and then remove does nothing.
     */
    protected DefaultTreeModel tree;
    final static String SET_MENU_BAR_METHOD = "setMenuBar";
    final static String ADD_SEPARATOR_METHOD = "addSeparator";
    final static String ADD_METHOD = "add";
    final static String SWING_RADIO_ITEM_CLASS = "javax.swing.JRadioButtonMenuItem";
    final static String SWING_POPUP_MENU_CLASS = "javax.swing.JPopupMenu";
    final static String SWING_CHECKBOX_ITEM_CLASS = "javax.swing.JCheckBoxMenuItem";
    final static String SWING_MENU_ITEM_CLASS = "javax.swing.JMenuItem";
    final static String SWING_MENU_CLASS = "javax.swing.JMenu";
    final static String SWING_MENU_BAR_CLASS = "javax.swing.JMenuBar";
    final static String AWT_POPUP_MENU_CLASS = "java.awt.PopupMenu";
    final static String AWT_CHECKBOX_ITEM_CLASS = "java.awt.CheckboxMenuItem";
    final static String AWT_MENU_ITEM_CLASS = "java.awt.MenuItem";
    final static String AWT_MENU_CLASS = "java.awt.Menu";
    final static String AWT_MENU_BAR_CLASS = "java.awt.MenuBar";
    /**
     * A Swing class is reported as SWING_FLAG ORed with its AWT kind, e.g. JMenu gives 64|4 = 0x44
     * and JCheckBoxMenuItem gives 64|16 = 0x50; classifyComponent never returns SEPARATOR_FLAG,
     * which only createNode uses.
     */
    final static int SWING_FLAG = 64;
    final static int SEPARATOR_FLAG = 32;
    final static int AWT_CHECKBOX_FLAG = 16;
    final static int AWT_MENU_ITEM_FLAG = 8;
    final static int AWT_MENU_FLAG = 4;
    final static int AWT_POPUP_MENU_FLAG = 2;
    final static int AWT_MENU_BAR_FLAG = 1;

    /**
     * Converts a missing core class into an Error; because classifyComponent catches only
     * Exception, such a failure propagates instead of yielding 0.
     */
    static Class loadClassOrFail(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Releases the source, init method, designer and view; packages, tree, rootNode and metaModel
     * are kept.
     */
    public void close() {
        componentSource = null;
        initMethod = null;
        designer = null;
        view = null;
    }

    /**
     * Rebinds to another source and refreshes the init method, but leaves packages as set by the
     * constructor.
     */
    void init(CmtComponentSource source, DesignerViewer viewer) {
        componentSource = source;
        initMethod = componentSource.getInitMethod(null);
    }

    // Returns the menu kind flags of the named class, or 0 if it is not a menu class.
    int classifyComponent(String className) {
        // Subclasses are tested before their superclasses: JMenu and JCheckBoxMenuItem extend
        // JMenuItem, PopupMenu extends Menu, and Menu and CheckboxMenuItem extend MenuItem, so
        // reordering the tests would misclassify them.
        try {
            // Any Exception from loading, such as an unknown class, ends in the catch below and
            // gives 0.
            Class type = packages.loadClass(className);
            // Types that are not AWT MenuComponents are tried as Swing; JComponents that are not
            // menu types give 0.
            if (!(AwtMenuComponentClass == null ? AwtMenuComponentClass = loadClassOrFail("java.awt.MenuComponent") : AwtMenuComponentClass).isAssignableFrom(type)) {
                if (!(SwingComponentClass == null ? SwingComponentClass = loadClassOrFail("javax.swing.JComponent") : SwingComponentClass).isAssignableFrom(type))
                    return 0x0;
                // Example: javax.swing.JRadioButtonMenuItem fails the bar, popup, menu and
                // checkbox tests but extends JMenuItem, so the result is 0x48 (SWING_FLAG |
                // AWT_MENU_ITEM_FLAG).
                if ((SwingMenuBarClass == null ? SwingMenuBarClass = loadClassOrFail("javax.swing.JMenuBar") : SwingMenuBarClass).isAssignableFrom(type))
                    return 0x41;
                if ((SwingPopupMenuClass == null ? SwingPopupMenuClass = loadClassOrFail("javax.swing.JPopupMenu") : SwingPopupMenuClass).isAssignableFrom(type))
                    return 0x42;
                if ((SwingMenuClass == null ? SwingMenuClass = loadClassOrFail("javax.swing.JMenu") : SwingMenuClass).isAssignableFrom(type))
                    return 0x44;
                if ((SwingCheckBoxMenuItemClass == null ? SwingCheckBoxMenuItemClass = loadClassOrFail("javax.swing.JCheckBoxMenuItem") : SwingCheckBoxMenuItemClass).isAssignableFrom(type))
                    return 0x50;
                if ((SwingMenuItemClass == null ? SwingMenuItemClass = loadClassOrFail("javax.swing.JMenuItem") : SwingMenuItemClass).isAssignableFrom(type))
                    return 0x48;
                return 0x0;
            }
            // AWT types get their plain flag, without SWING_FLAG.
            if ((MenuBarClass == null ? MenuBarClass = loadClassOrFail("java.awt.MenuBar") : MenuBarClass).isAssignableFrom(type))
                return AWT_MENU_BAR_FLAG;
            if ((AwtPopupMenuClass == null ? AwtPopupMenuClass = loadClassOrFail("java.awt.PopupMenu") : AwtPopupMenuClass).isAssignableFrom(type))
                return AWT_POPUP_MENU_FLAG;
            if ((AwtMenuClass == null ? AwtMenuClass = loadClassOrFail("java.awt.Menu") : AwtMenuClass).isAssignableFrom(type))
                return AWT_MENU_FLAG;
            if ((AwtCheckboxMenuItemClass == null ? AwtCheckboxMenuItemClass = loadClassOrFail("java.awt.CheckboxMenuItem") : AwtCheckboxMenuItemClass).isAssignableFrom(type))
                return AWT_CHECKBOX_FLAG;
            if ((AwtMenuItemClass == null ? AwtMenuItemClass = loadClassOrFail("java.awt.MenuItem") : AwtMenuItemClass).isAssignableFrom(type))
                return AWT_MENU_ITEM_FLAG;
            return 0x0;
        } catch (Exception exception) {
            return 0x0;
        }
    }

    public void dump() {
        rootNode.dump();
    }

    /**
     * Searches from the root and returns null when the model has no root node.
     */
    MenuNode findNode(CmtSubcomponent subcomponent, boolean lookupClassName) {
        return rootNode != null ? rootNode.findNode(subcomponent, lookupClassName) : null;
    }

    /**
     * Used only to report deletions, and only while notifications are on and a designer is
     * attached.
     */
    void notifyDesigner(MenuNode node) {
        if (notifyDesigners && designer != null)
            designer.deleteNode(node);
    }

    /**
     * Clears the designer whatever argument is passed.
     */
    void clearDesigner(MenuDesignerUI designerUI) {
        designer = null;
    }

    void setDesigner(MenuDesignerUI designerUI) {
        designer = designerUI;
    }

    /**
     * Always creates a Swing class and an ItemNode. The new subcomponent is created and filled
     * before remove deletes the old one from the source, and parent and next sibling are captured
     * first because remove detaches the node.
     */
    MenuNode replaceWithRadioItem(MenuNode node, boolean radio) {
        notifyDesigners = false;
        DefaultMutableTreeNode parent = node.getParentNode();
        MenuNode nextSibling = (MenuNode) node.getNextSibling();
        Object obj = null;
        String name = null;
        boolean radioAllowed = node.isRadioAllowed();
        String className = radio ? "javax.swing.JRadioButtonMenuItem" : "javax.swing.JMenuItem";
        CmtSubcomponent subcomponent = componentSource.addSubcomponent(className, name, 1);
        copyPropertySettings(node.getSubcomponent(), subcomponent);
        remove(node);
        node.removeAddCall(componentSource);
        MenuNode newNode = new ItemNode(subcomponent, this);
        newNode.setRadioAllowed(radioAllowed);
        // Example: replacing B among A, B, C captures C; after removal C is at index 1, so the new
        // node lands at 1, B's old slot. Replacing C captures null and appends at childCount 2.
        tree.insertNodeInto(newNode, parent, nextSibling == null ? parent.getChildCount() : parent.getIndex(nextSibling));
        newNode.generateAddCall(componentSource);
        notifyDesigners = true;
        return newNode;
    }

    /**
     * The node's radioAllowed mark selects the Swing classes; otherwise the AWT CheckboxMenuItem
     * or MenuItem class is used.
     */
    MenuNode replaceWithCheckItem(MenuNode node, boolean checked) {
        notifyDesigners = false;
        DefaultMutableTreeNode parent = node.getParentNode();
        MenuNode nextSibling = (MenuNode) node.getNextSibling();
        Object obj = null;
        String name = null;
        boolean radioAllowed = node.isRadioAllowed();
        String className = checked ? "java.awt.CheckboxMenuItem" : "java.awt.MenuItem";
        if (radioAllowed)
            className = checked ? "javax.swing.JCheckBoxMenuItem" : "javax.swing.JMenuItem";
        CmtSubcomponent subcomponent = componentSource.addSubcomponent(className, name, 1);
        copyPropertySettings(node.getSubcomponent(), subcomponent);
        remove(node);
        node.removeAddCall(componentSource);
        MenuNode newNode = new ItemNode(subcomponent, this);
        newNode.setRadioAllowed(radioAllowed);
        tree.insertNodeInto(newNode, parent, nextSibling == null ? parent.getChildCount() : parent.getIndex(nextSibling));
        newNode.generateAddCall(componentSource);
        notifyDesigners = true;
        return newNode;
    }

    /**
     * Adds a SeparatorNode with no subcomponent and does not touch notifyDesigners; before must be
     * null (append) or a child of parent, because getIndex returns -1 otherwise.
     */
    MenuNode insertSeparator(MenuNode parent, MenuNode before) {
        MenuNode separator = new SeparatorNode(this);
        tree.insertNodeInto(separator, parent, before == null ? parent.getChildCount() : parent.getIndex(before));
        separator.generateAddCall(componentSource);
        return separator;
    }

    /**
     * Same steps as the item replacements, but builds a plain MenuNode and binds it to this model
     * explicitly.
     */
    CmtModelNode replaceWithMenuItem(MenuNode node) {
        notifyDesigners = false;
        DefaultMutableTreeNode parent = node.getParentNode();
        MenuNode nextSibling = (MenuNode) node.getNextSibling();
        boolean radioAllowed = node.isRadioAllowed();
        String className = "java.awt.MenuItem";
        if (radioAllowed)
            className = "javax.swing.JMenuItem";
        CmtSubcomponent subcomponent = componentSource.addSubcomponent(className, null, 1);
        copyPropertySettings(node.getSubcomponent(), subcomponent);
        remove(node);
        node.removeAddCall(componentSource);
        MenuNode newNode = new MenuNode(subcomponent, this);
        newNode.setRadioAllowed(radioAllowed);
        newNode.setModel(this);
        tree.insertNodeInto(newNode, parent, nextSibling == null ? parent.getChildCount() : parent.getIndex(nextSibling));
        newNode.generateAddCall(componentSource);
        notifyDesigners = true;
        return newNode;
    }

    /**
     * Same as replaceWithMenuItem, with the AWT or Swing menu class.
     */
    CmtModelNode replaceWithMenu(MenuNode node) {
        notifyDesigners = false;
        DefaultMutableTreeNode parent = node.getParentNode();
        MenuNode nextSibling = (MenuNode) node.getNextSibling();
        boolean radioAllowed = node.isRadioAllowed();
        String className = "java.awt.Menu";
        if (radioAllowed)
            className = "javax.swing.JMenu";
        CmtSubcomponent subcomponent = componentSource.addSubcomponent(className, null, 1);
        copyPropertySettings(node.getSubcomponent(), subcomponent);
        remove(node);
        node.removeAddCall(componentSource);
        MenuNode newNode = new MenuNode(subcomponent, this);
        newNode.setRadioAllowed(radioAllowed);
        newNode.setModel(this);
        tree.insertNodeInto(newNode, parent, nextSibling == null ? parent.getChildCount() : parent.getIndex(nextSibling));
        newNode.generateAddCall(componentSource);
        notifyDesigners = true;
        return newNode;
    }

    /**
     * Only swaps subcomponents: it neither touches the tree or add calls nor toggles
     * notifications, so the caller must already have detached the node. A node without a
     * subcomponent gets a new one with default properties.
     */
    MenuNode replaceWithComponent(MenuNode node, String className) {
        CmtSubcomponent subcomponent = componentSource.addSubcomponent(className, null, 1);
        CmtSubcomponent oldSubcomponent = node.getSubcomponent();
        if (oldSubcomponent != null) {
            copyPropertySettings(oldSubcomponent, subcomponent);
            componentSource.removeSubcomponent(node.getSubcomponent());
        }
        MenuNode newNode = new MenuNode(subcomponent, this);
        newNode.setModel(this);
        return newNode;
    }

    /**
     * Reads the settings that the outer component's init method makes on the source and applies
     * each one by property name to the target; properties the target lacks (null state) are
     * skipped. Null arguments only print a message.
     */
    public static void copyPropertySettings(CmtSubcomponent fromSubcomponent, CmtSubcomponent toSubcomponent) {
        if (fromSubcomponent == null || toSubcomponent == null)
            System.err.println("cannot copy Property settings, fromSubcomponent=" + fromSubcomponent + " toSubcomponent=" + toSubcomponent);
        else {
            CmtPropertySetting settings[] = fromSubcomponent.getOuterComponent().getInitMethod(null).getPropertySettings(fromSubcomponent);
            for (int i = 0; i < settings.length; i++) {
                CmtPropertyState state = toSubcomponent.getPropertyState(settings[i].getProperty().getName());
                if (state != null)
                    try {
                        ((JbPropertyState) state).setDefaultValue(null);
                        state.setValue(settings[i].getValue());
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
            }

        }
    }

    /**
     * remove calls this for nodes whose live instance is an AWT MenuBar or a JMenuBar.
     */
    void removeFromMetaModel(MenuNode node) {
        metaModel.removeFromMetaModel(node);
    }

    void addToMetaModel(MenuNode node) {
        metaModel.addToMetaModel(node);
    }

    /**
     * Builds a detached node for the AWT kinds and separators; any other value, including Swing or
     * popup flags, returns null. Each subcomponent kind adds a subcomponent to the source right
     * away, and attachNode later puts the node into the tree.
     */
    MenuNode createNode(int kind) {
        switch (kind) {
            case AWT_MENU_BAR_FLAG:
                return new MenuNode(componentSource.addSubcomponent("java.awt.MenuBar", null, 1), this);

            case AWT_MENU_FLAG:
                return new MenuNode(componentSource.addSubcomponent("java.awt.Menu", null, 1), this);

            case AWT_MENU_ITEM_FLAG:
                return new MenuNode(componentSource.addSubcomponent("java.awt.MenuItem", null, 1), this);

            case AWT_CHECKBOX_FLAG:
                return new ItemNode(componentSource.addSubcomponent("java.awt.CheckboxMenuItem", null, 1), this);

            case SEPARATOR_FLAG:
                return new SeparatorNode(this);
        }
        return null;
    }

    /**
     * With before null, the node goes at the end of the root; otherwise it goes at before's
     * position in before's parent. restoreInSource is used here rather than generateAddCall.
     */
    void attachNode(MenuNode node, MenuNode before) {
        DefaultMutableTreeNode parent = before == null ? rootNode : before.getParentNode();
        tree.insertNodeInto(node, parent, before == null ? parent.getChildCount() : parent.getIndex(before));
        node.restoreInSource(componentSource);
    }

    /**
     * Removes the node and, through the next-sibling recursion, every sibling after it; children
     * are visited only when the node has a subcomponent. Recursion depth grows with the number of
     * siblings, and notifyDesigners is true on return whatever it was on entry.
     */
    void removeNodeRecursive(CmtComponentSource source, MenuNode node) {
        notifyDesigners = false;
        if (node != null) {
            if (node.getSubcomponent() != null) {
                source.removeSubcomponent(node.getSubcomponent());
                if (node.getFirstChildNode() != null)
                    removeNodeRecursive(source, node.getFirstChildNode());
            }
            removeNodeRecursive(source, (MenuNode) node.getNextSibling());
            // Source entries of the children and later siblings are removed before the node leaves
            // the tree, and a node that is already unparented is skipped.
            if (node.getParent() != null)
                tree.removeNodeFromParent(node);
        }
        notifyDesigners = true;
    }

    /**
     * Does nothing without a designer; a designer without a viewer only logs, and exceptions from
     * the viewer commit are printed.
     */
    public void commit() {
        try {
            if (designer != null)
                if (designer.getViewer() != null) {
                    designer.getViewer().commit();
                } else {
                    System.err.println("MenuDesignerMode.commit can't getDesignContext");
                }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Ignores nodes that are not MenuNodes and models without a tree. The designer is told first,
     * while the node is still attached, then the subcomponent and its descendants are removed from
     * the source, the node is detached and its add call removed.
     */
    public void remove(CmtModelNode node) {
        if (tree != null && (node instanceof MenuNode)) {
            MenuNode menuNode = (MenuNode) node;
            notifyDesigner(menuNode);
            if (menuNode.getSubcomponent() != null && ((menuNode.getSubcomponent().getLiveInstance() instanceof MenuBar) || (menuNode.getSubcomponent().getLiveInstance() instanceof JMenuBar)))
                removeFromMetaModel(menuNode);
            if (menuNode.getSubcomponent() != null)
                componentSource.removeSubcomponent(menuNode.getSubcomponent());
            if (menuNode.getFirstChildNode() != null)
                removeNodeRecursive(componentSource, menuNode.getFirstChildNode());
            MenuNode parent = menuNode.getParentNode();
            if (parent != null)
                tree.removeNodeFromParent(menuNode);
            menuNode.removeAddCall(componentSource);
            // A node without a parent is the root, so removing it removes this whole model from
            // the source.
            if (parent == null)
                componentSource.removeModel(this);
        }
    }

    /**
     * Returns the node now in the tree, which may be a new replacement node, or null when the move
     * is refused and nothing has changed.
     */
    public CmtModelNode move(CmtModelNode node, CmtModelNode parent, CmtModelNode sibling) {
        notifyDesigners = false;
        Object obj = null;
        Object obj1 = null;
        Object obj2 = null;
        Object obj3 = null;
        MenuNode moved;
        MenuNode oldParent;
        MenuNode newParent;
        MenuNode before;
        try {
            moved = (MenuNode) node;
            oldParent = (MenuNode) moved.getParent();
            newParent = (MenuNode) parent;
            before = (MenuNode) sibling;
            // A drop onto a node that cannot hold children means "insert before it in its parent",
            // e.g. a drop onto item X in menu M gives newParent M and before X.
            if (!newParent.getAllowsChildren()) {
                before = newParent;
                newParent = (MenuNode) newParent.getParent();
            }

            // swing and awt nodes cannot be mixed
            if (moved.isRadioAllowed() ^ newParent.isRadioAllowed()) {
                notifyDesigners = true;
                return null;
            }
        } catch (ClassCastException ex) {
            notifyDesigners = true;
            return null;
        }
        // Detaches through the moved node's own model's graph, which may belong to another
        // MenuModel than this one.
        moved.getCmtModel().getGraph().removeNodeFromParent(moved);
        moved.removeAddCall(componentSource);
        final boolean oldParentIsRoot = oldParent == rootNode;
        final boolean newParentIsRoot = newParent == rootNode;
        // A leaf changes class when it crosses the root level. Example: a leaf JMenuItem dragged
        // from a JMenu onto the root becomes a new javax.swing.JMenu with copied settings, and a
        // leaf taken from the root into a menu becomes a menu item. Nodes with children keep their
        // class.
        if (moved.getFirstChildNode() == null) {
            boolean radioAllowed = moved.isRadioAllowed();
            if (!oldParentIsRoot && newParentIsRoot) {
                moved = replaceWithComponent(moved, radioAllowed ? SWING_MENU_CLASS : AWT_MENU_CLASS);
            } else if (oldParentIsRoot && !newParentIsRoot) {
                moved = replaceWithComponent(moved, radioAllowed ? SWING_MENU_ITEM_CLASS : AWT_MENU_ITEM_CLASS);
            }
            moved.setRadioAllowed(radioAllowed);
        }
        // getIndex returns -1 when before is not a child of newParent, and Math.max turns that
        // into index 0.
        int i = Math.max(0, before == null ? newParent.getChildCount() : newParent.getIndex(before));
        tree.insertNodeInto(moved, newParent, i);
        moved.generateAddCall(componentSource);
        notifyDesigners = true;
        return moved;
    }

    /**
     * This two-argument form is not supported; it changes nothing and returns null.
     */
    public CmtModelNode move(CmtModelNode node, CmtModelNode parent) {
        return null;
    }

    public CmtModelNode add(CmtModelNode parent, String className, CmtModelNode sibling, CmtSubcomponent subcomponent) {
        int i = 0;
        // When a subcomponent is supplied, the node wraps it and the designer's top-level binding
        // is rebuilt at the end.
        boolean wrapsExisting = subcomponent != null;
        int kind = classifyComponent(className);
        int k = 0;
        boolean isSwing = (kind & SWING_FLAG) != 0;
        // Only menus, menu items and checkbox items are accepted; for example JMenuBar (0x41) has
        // none of 4, 8 or 16 set and gets null.
        if ((kind & (AWT_CHECKBOX_FLAG | AWT_MENU_ITEM_FLAG | AWT_MENU_FLAG)) == 0)
            return null;
        // A sibling must belong to the same model as the parent.
        if (sibling != null) {
            CmtModel siblingModel = sibling.getCmtModel();
            if (parent == null || siblingModel != parent.getCmtModel())
                return null;
        }
        CmtSubcomponent parentSubcomponent = parent.getSubcomponent();
        int parentKind = 0;
        // A parent without a subcomponent keeps kind 0 and, like an item parent, falls through to
        // the null at the end.
        if (parentSubcomponent != null)
            parentKind = classifyComponent(parentSubcomponent.getComponent().getType().getName());
        // Example: a JMenu parent (0x44) has neither 8 nor 16 set and accepts children, while a
        // JMenuItem parent (0x48) is refused.
        if (parentKind != 0 && (parentKind & (AWT_CHECKBOX_FLAG | AWT_MENU_ITEM_FLAG)) == 0) {
            // only menus may be added directly to a menu bar
            if ((kind & AWT_MENU_FLAG) == 0 && (parentKind & AWT_MENU_BAR_FLAG) != 0)
                return null;
            if (sibling != null) {
                CmtModel siblingModel = sibling.getCmtModel();
                if (parent == null || siblingModel != parent.getCmtModel())
                    if (siblingModel instanceof MenuModel)
                        return null;
                    else
                        sibling = null;
            }
            // radioAllowed marks Swing nodes here, so Swing and AWT nodes cannot be nested in one
            // another.
            if (parent != null && isSwing != ((MenuNode) parent).isRadioAllowed())
                return null;
            Object obj = null;
            Object newNode;
            // A fresh subcomponent becomes an ItemNode for the checkbox or radio item classes
            // known to MenuDesigner, or otherwise a MenuNode that may hold children only if it is
            // a menu class.
            if (subcomponent == null) {
                i = 1;
                CmtSubcomponent newSubcomponent = componentSource.addSubcomponent(className, null, 1);
                if (newSubcomponent == null)
                    return null;
                try {
                    Class cls = packages.loadClass(className);
                    if (MenuDesigner.checkboxItemClass != null && MenuDesigner.checkboxItemClass.isAssignableFrom(cls)
                            || MenuDesigner.radioItemClass != null && MenuDesigner.radioItemClass.isAssignableFrom(cls))
                        newNode = new ItemNode(newSubcomponent, this);
                    else {
                        newNode = new MenuNode(newSubcomponent, this);
                        if (isSwing)
                            ((MenuNode) newNode).setAllowsChildren(MenuDesigner.swingMenuClass.isAssignableFrom(cls));
                        else
                            ((MenuNode) newNode).setAllowsChildren(MenuDesigner.awtMenuClass.isAssignableFrom(cls));
                    }
                } catch (Exception exception) {
                    return null;
                }
            } else
                newNode = new MenuNode(subcomponent, this, parent);
            // A sibling not found under the parent gives -1, which becomes an append.
            int index = sibling == null ? ((MenuNode) parent).getChildCount() : ((MenuNode) parent).getIndex(sibling);
            if (index < 0)
                index = ((MenuNode) parent).getChildCount();
            tree.insertNodeInto(((javax.swing.tree.MutableTreeNode) (newNode)), (MenuNode) parent, index);
            try {
                ((MenuNode) newNode).setRadioAllowed(isSwing);
                ((MenuNode) newNode).setSwingContainer(isSwing && MenuDesigner.swingContainerClass.isAssignableFrom(((MenuNode) newNode).getSubcomponent().getComponent().getLiveClazz()));
            } catch (Exception ex) {
                System.err.println("parent " + parent + " not a MenuNode" + ex.toString());
            }
            ((MenuNode) newNode).setAllowsChildren((kind & AWT_MENU_FLAG) != 0);
            // Nodes that already have an add call are not added to the source again.
            if (((MenuNode) newNode).getAddCall() == null && kind != AWT_MENU_BAR_FLAG && kind != AWT_POPUP_MENU_FLAG)
                ((MenuNode) newNode).generateAddCall(componentSource);
            // Requires the designer's menuObjects to hold a MenuBindable for the node's top-level
            // node.
            if (wrapsExisting && designer != null) {
                MenuNode topLevel = ((MenuNode) newNode).getTopLevelNode();
                ((MenuBindable) designer.menuObjects.get(topLevel)).construct(designer, topLevel);
            }
            return ((CmtModelNode) (newNode));
        }
        return null;
    }

    /**
     * Copies the node's children in order; a node without children gives an empty array.
     */
    public CmtModelNode[] getChildren(CmtModelNode node) {
        ArrayList children = new ArrayList();
        Enumeration childEnumeration = node.children();
        do
            if (!childEnumeration.hasMoreElements())
                break;
            else
                children.add(childEnumeration.nextElement());
        while (true);
        return (CmtModelNode[]) children.toArray(new CmtModelNode[children.size()]);
    }

    public CmtModelNode getRoot() {
        return rootNode;
    }

    /**
     * Any AWT or Swing menu type, including bars and popups, counts as owned.
     */
    public boolean isSubcomponentOwned(CmtSubcomponent subcomponent) {
        return classifyComponent(subcomponent.getComponentType().getName()) != 0;
    }

    public boolean isMultiInstance() {
        return true;
    }

    public String getName() {
        return MenuDesigner.modelName;
    }

    public CmtComponent getComponent() {
        return componentSource;
    }

    public DefaultTreeModel getGraph() {
        return tree;
    }

    public Component getView() {
        return view;
    }

    public void setView(Component component) {
        view = component;
    }

    /**
     * Delegates with no existing subcomponent, so a new one is created.
     */
    public CmtModelNode add(CmtModelNode parent, String className, CmtModelNode sibling) {
        return add(parent, className, sibling, null);
    }

    /**
     * Delegates with no sibling, so the node is appended to the parent.
     */
    public CmtModelNode add(CmtModelNode parent, String className) {
        return add(parent, className, null, null);
    }

    public MenuNode getRootNode() {
        return rootNode;
    }

    /**
     * The source must be non-null; a null root gives a model without a tree.
     */
    MenuModel(MenuMetaModel menuMetaModel, CmtComponentSource source, MenuNode root) {
        metaModel = menuMetaModel;
        componentSource = source;
        initMethod = source.getInitMethod(null);
        tree = root != null ? new DefaultTreeModel(root) : null;
        rootNode = root;
        packages = source.getSourceFile().getPackageManager();
    }
}
