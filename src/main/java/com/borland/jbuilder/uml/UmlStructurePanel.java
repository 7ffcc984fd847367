/*
 * Shows the UML relationships of the source class or package as a tree: inheritance, interfaces,
 * associations and dependencies, each in both directions. Every setModel call builds a new tree.
 * It first saves the old tree's expanded paths under the old name, then builds the sections, wires
 * tooltips, forwards selection to the delegate and adds a popup menu and double-click action that
 * open the selected object's viewer, and finally re-expands any paths saved for the new name.
 * Expanded state is stored as node labels, not tree objects, so it survives the rebuild. shutdown
 * saves that state and releases the tree and model.
 */
package com.borland.jbuilder.uml;

import com.borland.jbuilder.ide.JBuilderBrowserAction;
import com.borland.jbuilder.node.ClassFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.node.PackageNode;
import com.borland.jbuilder.uml.model.UmlInterface;
import com.borland.jbuilder.uml.model.UmlMetaClass;
import com.borland.jbuilder.uml.model.UmlModel;
import com.borland.jbuilder.uml.model.UmlObject;
import com.borland.jbuilder.uml.model.UmlPackage;
import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionPopupMenu;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Node;
import com.borland.primetime.ui.SearchTree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class UmlStructurePanel extends UmlViewerPanel
{
  private Node sourceNode;
  private UmlModel model;
  /**
   * Maps each name passed to setModel to an ArrayList of String[] paths, one per expanded node,
   * holding the node labels below the root.
   */
  private HashMap expandedPaths = new HashMap();
  /**
   * Key under which the current tree's expanded paths are saved when it is replaced or shut down.
   */
  private String currentName;
  private JTree tree;

  private ActionPopupMenu popupMenu;
  /**
   * Shared by all panels. showPopup empties it and adds this panel's activateAction just before
   * showing the menu, so the menu acts on the panel that raised it.
   */
  private static ActionGroup popupActions = new ActionGroup();
  private BrowserAction activateAction;

  UmlStructurePanel(Node source, UmlDelegation delegate)
  {
    super(source, delegate);
    popupMenu = new ActionPopupMenu(this, popupActions);
    // The action reads tree and sourceNode only when it runs, so assigning sourceNode after this
    // point causes no problem.
    activateAction = new JBuilderBrowserAction(0, UmlStrings.getString(UmlStrings.ACTIVATE_VIEWER_ACTION_TEXT),
             ' ', "", BrowserIcons.ICON_BLANK)
    {
      private UmlObject getSelectedObject()
      {
        TreePath path = tree.getSelectionPath();
        if (path != null)
        {
          // Every node in the tree is a UmlStructureNode because setModel builds the root and all
          // its children.
          UmlStructureNode node = (UmlStructureNode)path.getLastPathComponent();
          return node.getUmlObject();
        }
        return null;
      }

      public void actionPerformed(Browser browser)
      {
        UmlObject selected = getSelectedObject();
        if (selected != null)
        {
          selected.activateViewer((JBProject)sourceNode.getProject(), false);
        }
      }

      public void update(Browser browser)
      {
        super.update(browser);
        // This only narrows the enabled state. If the superclass disabled the action it stays
        // disabled; otherwise it needs a selected node that carries a UML object.
        if (isEnabled())
        {
          setEnabled(getSelectedObject() != null);
        }
      }
    };
    sourceNode = source;
    try
    {
      initialize();
    }
    catch (Exception exc)
    {
      exc.printStackTrace();
    }
  }

  private void initialize() throws Exception
  {
    setLayout(new BorderLayout());
  }

  public void updateUI()
  {
    // tree is null until the first setModel call. Afterwards a fresh renderer picks up the new
    // look-and-feel colours and icons.
    if (tree != null)
      tree.setCellRenderer(new UmlTreeNodeRenderer());
    super.updateUI();
  }

  public void setModel(UmlModel m, String name)
  {
    model = m;
    UmlMetaClass mc = null;
    UmlPackage pkg = null;
    UmlStructureNode root = null;
    // Java source files and class files both show a class. A '$' in the name becomes '.' in the
    // root label, so "a.Outer$Inner" is shown as "a.Outer.Inner".
    if (sourceNode instanceof JavaFileNode || sourceNode instanceof ClassFileNode)
    {
      mc = m.findClass(name);
      root = new UmlStructureNode(0, name.replace('$', '.'));
      buildClassNodes(root, mc);
    }
    else if (sourceNode instanceof PackageNode)
    {
      pkg = m.findPackage(name);
      root = new UmlStructureNode(name);
      buildPackageNodes(root, pkg);
    }
    else
    {
      // Other node kinds get an empty tree with a blank root.
      root = new UmlStructureNode("");
    }

    // The outgoing tree's expansion must be saved before currentName changes. On the first call
    // tree is null, so nothing is saved.
    if (tree != null)
    {
      expandedPaths.put(currentName, collectExpandedPaths());
    }
    currentName = name;
    tree = new SearchTree() {
      public String getToolTipText(MouseEvent evt)
      {
        UmlStructureNode node = findNodeAt(evt, false);
        if (node != null)
        {
          return node.getToolTipText();
        }
        return null;
      }
    };
    tree.setModel(new DefaultTreeModel(root));
    // Setting non-null tooltip text registers the tree with Swing's tooltip manager, so the
    // overridden getToolTipText is asked for each node.
    tree.setToolTipText("");
    tree.setCellRenderer(new UmlTreeNodeRenderer());
    tree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent event)
      {
        TreePath path = tree.getSelectionPath();
        if (path != null)
        {
          UmlStructureNode node = (UmlStructureNode)path.getLastPathComponent();
          // Header nodes may carry no UML object, so the delegate can receive a null object
          // together with the node's relationship code.
          umlDelegate.select(node.getRelationship(), node.getUmlObject());
        }
      }
    });
    tree.addMouseListener(new MouseAdapter() {
      private void showPopup(MouseEvent event)
      {
        popupActions.removeAll();
        popupActions.add(activateAction);
        popupMenu.show(tree, event.getX(), event.getY());
      }

      public void mouseReleased(MouseEvent e)
      {
        // Passing true selects the node under the pointer first, so the popup action works on the
        // clicked node. Nodes without a UML object are ignored.
        UmlStructureNode node = findNodeAt(e, true);
        if (node == null || node.getUmlObject() == null)
        {
          return;
        }
        // Platforms differ on whether the popup trigger comes on press or release, so both
        // handlers test isPopupTrigger.
        if (e.isPopupTrigger())
        {
          e.consume();
          showPopup(e);
        }
        else if (!SwingUtilities.isRightMouseButton(e))
        {
          e.consume();
          // Only a double click with a non-right button on a leaf opens the object's viewer.
          if (node.isLeaf() && e.getClickCount() == 2)
          {
            node.getUmlObject().activateViewer((JBProject)sourceNode.getProject(), false);
          }
        }
      }

      public void mousePressed(MouseEvent e)
      {
        UmlStructureNode node = findNodeAt(e, true);
        if (node == null || node.getUmlObject() == null)
        {
          return;
        }
        if (e.isPopupTrigger())
        {
          e.consume();
          showPopup(e);
        }
      }
    });

    removeAll();
    add(tree, BorderLayout.CENTER);
    // The new tree must already be in the panel. Saved paths whose labels no longer match any
    // nodes are skipped.
    restoreExpandedPaths((ArrayList)expandedPaths.get(currentName));
    SwingUtilities.updateComponentTreeUI(getParent());
  }

  public void shutdown()
  {
    expandedPaths.put(currentName, collectExpandedPaths());
    removeAll();
    model = null;
    tree = null;
  }

  private UmlStructureNode findNodeAt(MouseEvent e, boolean changeSelection)
  {
    int row = tree.getRowForLocation(e.getX(), e.getY());
    if (row != -1)
    {
      TreePath path = tree.getPathForLocation(e.getX(), e.getY());
      if (changeSelection)
      {
        tree.setSelectionPath(path);
      }
      return (UmlStructureNode)path.getLastPathComponent();
    }
    return null;
  }

  private void restoreExpandedPaths(ArrayList paths)
  {
    // Each saved label array is matched against the new tree, starting from the root's children.
    if (paths != null && paths.size() > 0)
    {
      TreePath root = new TreePath(tree.getModel().getRoot());
      for (Iterator it = paths.iterator(); it.hasNext();)
      {
        String[] path = (String[])it.next();
        Object[] treePath = findChildPath(root.getLastPathComponent(), path, 0);
        if (treePath != null)
        {
          TreePath nextTreePath = new TreePath(treePath);
          tree.expandPath(nextTreePath);
        }
      }
    }
  }

  private Object[] findChildPath(Object node, String[] path, int pathStart)
  {
    int n = tree.getModel().getChildCount(node);
    for (int j = 0; j < n; ++j)
    {
      Object child = tree.getModel().getChild(node, j);
      if (path[pathStart].equals(child.toString()))
      {
        Object[] treePath;
        if (path.length > pathStart + 1)
        {
          treePath = findChildPath(child, path, pathStart + 1);
        }
        else
        {
          treePath = new Object[pathStart + 2];
          treePath[pathStart + 1] = child;
        }
        if (treePath != null)
        {
          treePath[pathStart] = node;
          return treePath;
        }
      }
    }
    return null;
  }

  private ArrayList collectExpandedPaths()
  {
    ArrayList expandedPaths = new ArrayList();
    if (tree == null)
    {
      return expandedPaths;
    }
    TreePath root = new TreePath(tree.getModel().getRoot());
    if (root == null)
    {
      return expandedPaths;
    }

    try
    {
      // Swing returns null here when the root itself is not expanded, in which case an empty list
      // is returned.
      Enumeration e = tree.getExpandedDescendants(root);
      if (e != null)
        while (e.hasMoreElements())
        {
          TreePath path = (TreePath)e.nextElement();
          int pathLength = path.getPathCount();
          if (pathLength > 1)
          {
            String[] nodePath = new String[pathLength - 1];
            for (int j = 1; j < pathLength; ++j)
            {
              nodePath[j - 1] = path.getPathComponent(j).toString();
            }
            expandedPaths.add(nodePath);
          }
        }
    }
    catch (Exception exc)
    {
      exc.printStackTrace();
    }
    return expandedPaths;
  }

  private void addGroupedNodes(int relationship,
                               UmlStructureNode root,
                               UmlStructureNode node,
                               UmlObject[] elts)
  {
    HashMap packageCache = new HashMap();
    boolean addedSection = false;
    for (int i = 0; i < elts.length; ++i)
    {
      UmlStructureNode parent;
      UmlPackage pkg = null;
      if (elts[i] instanceof UmlPackage)
        pkg = (UmlPackage)elts[i];
      else if (elts[i] instanceof UmlMetaClass)
        pkg = ((UmlMetaClass)elts[i]).getPackage();
      String pkgName;
      if (pkg != null)
        pkgName = pkg.getName();
      else
      {
        pkgName = elts[i].getName();
        int pos = pkgName.lastIndexOf(".");
        if (pos > -1)
          pkgName = pkgName.substring(0, pos);
      }
      // packageCache holds one package node per name for this call, so classes of the same package
      // share a parent. A package element whose name is already cached adds nothing.
      if (!packageCache.containsKey(pkgName))
      {
        if (pkg != null)
          parent = new UmlStructureNode(relationship, pkg, true);
        else
          parent = new UmlStructureNode(relationship, pkgName);
        if (!addedSection)
        {
          root.add(node);
          addedSection = true;
        }
        node.add(parent);
        packageCache.put(pkgName, parent);
      }
      // Only classes get a leaf under their package node. Package elements appear as the package
      // node alone.
      if (elts[i] instanceof UmlMetaClass)
      {
        UmlStructureNode newNode = new UmlStructureNode(relationship, elts[i], false);
        parent = (UmlStructureNode)packageCache.get(pkgName);
        parent.add(newNode);
      }
    }
  }

  private void addFlatNodes(int relationship, UmlStructureNode root, UmlStructureNode node, UmlObject[] elts)
  {
    for (int i = 0; i < elts.length; ++i)
    {
      UmlObject uo = elts[i];
      UmlStructureNode newNode = new UmlStructureNode(relationship, uo, true, false);
      node.add(newNode);
    }
    if (elts.length > 0)
    {
      root.add(node);
    }
  }

  private void buildClassNodes(UmlStructureNode root, UmlMetaClass mc)
  {
    UmlStructureNode inheritance = new UmlStructureNode(UmlStrings.getString(UmlStrings.Inheritance));
    UmlStructureNode superInterfaces = new UmlStructureNode(UmlStrings.getString(UmlStrings.SuperInterfaces));
    UmlStructureNode implementsIfs = new UmlStructureNode(UmlStrings.getString(UmlStrings.Implements));
    UmlStructureNode extending = new UmlStructureNode(UmlStrings.getString(UmlStrings.Extending));
    UmlStructureNode implementing = new UmlStructureNode(UmlStrings.getString(UmlStrings.Implementing));
    UmlStructureNode extendingIf = new UmlStructureNode(UmlStrings.getString(UmlStrings.ExtendingInterfaces));
    UmlStructureNode associations = new UmlStructureNode(UmlStrings.getString(UmlStrings.Associations));
    UmlStructureNode reverseAssociations =
      new UmlStructureNode(UmlStrings.getString(UmlStrings.ReverseAssociations));
    UmlStructureNode dependencies = new UmlStructureNode(UmlStrings.getString(UmlStrings.Dependencies));
    UmlStructureNode reverseDependencies =
      new UmlStructureNode(UmlStrings.getString(UmlStrings.ReverseDependencies));

    // If the class was not found in the model, the tree shows only the root.
    if (mc != null)
    {
      if (mc.isInterface())
      {
        addGroupedNodes(102, root, superInterfaces, mc.getInterfaces());
      }
      else
      {
        // A class shows its superclass chain flat, in the order getInheritancePath returns, and
        // its interfaces grouped by package. An interface shows only its super interfaces.
        UmlMetaClass[] classes = mc.getInheritancePath();
        if (classes.length > 0)
          addFlatNodes(102, root, inheritance, classes);
        addGroupedNodes(102, root, implementsIfs, mc.getInterfaces());
      }
      addGroupedNodes(102, root, extending, mc.getExtendingClasses());
      UmlMetaClass[] impl = mc.getImplementingClasses();
      // For an interface, implementers are split by whether each is a UmlInterface: those that are
      // not go under Implementing, and those that are go under Extending Interfaces.
      if (mc.isInterface())
      {
        addGroupedNodes(102, root, implementing, filterByInterface(impl, true));
        addGroupedNodes(102, root, extendingIf, filterByInterface(impl, false));
      }
      else
      {
        addGroupedNodes(102, root, implementing, impl);
      }
      addGroupedNodes(100, root, associations, mc.getAssociations());
      addGroupedNodes(100, root, reverseAssociations,
                      mc.getReverseAssociations());
      addGroupedNodes(101, root, dependencies, mc.getDependencies());
      addGroupedNodes(101, root, reverseDependencies,
                      mc.getReverseDependencies());
    }
  }

  private UmlMetaClass[] filterByInterface(UmlMetaClass[] input, boolean isInterface)
  {
    ArrayList al = new ArrayList();
    for (int i = 0; i < input.length; i++)
    {
      if(isInterface && !(input[i] instanceof UmlInterface))
        al.add(input[i]);
      if(!isInterface && (input[i] instanceof UmlInterface))
        al.add(input[i]);
    }
    return (UmlMetaClass[])al.toArray(new UmlMetaClass[al.size()]);
  }

  private void buildPackageNodes(UmlStructureNode root, UmlPackage pkg)
  {
    UmlStructureNode dependencies = new UmlStructureNode(UmlStrings.getString(UmlStrings.Dependencies));
    UmlStructureNode reverseDependencies =
      new UmlStructureNode(UmlStrings.getString(UmlStrings.ReverseDependencies));

    if (pkg != null)
    {
      addGroupedNodes(101, root, dependencies, pkg.getDependencies());
      addGroupedNodes(101, root, reverseDependencies,
                      pkg.getReverseDependencies());
    }
  }

  private class UmlTreeNodeRenderer extends DefaultTreeCellRenderer
  {
    public Component getTreeCellRendererComponent(JTree tree,
                                                  Object value,
                                                  boolean selected,
                                                  boolean expanded,
                                                  boolean leaf,
                                                  int row,
                                                  boolean hasFocus)
    {
      Color color;
      super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
      if (value instanceof UmlStructureNode)
      {
        UmlStructureNode node = (UmlStructureNode)value;
        // A null icon leaves the leaf or folder icon the superclass chose.
        Icon icon = node.getDisplayIcon();
        if (icon != null)
          setIcon(icon);
        if (selected)
          color = UIManager.getColor("Tree.selectionForeground");
        else
          color = UIManager.getColor("Tree.textForeground");
        // filtered objects are grayed out unless selected
        if(model != null
           && model.isFiltered(node.getUmlObject()) && ! selected)
          color = Color.darkGray;
        setForeground(color);
      }
      return this;
    }
  }

}
