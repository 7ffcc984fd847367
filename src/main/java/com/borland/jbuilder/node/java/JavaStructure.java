/*
 * Keeps the structure pane's tree for a Java document in step with its text, and turns clicks on
 * tree nodes into editor or browser actions. updateStructure reads the whole document and runs a
 * JavaStructureBuilder over it. A stack-based JavaStructureHost nests JavaStructureNode objects,
 * and the new root is swapped in on the Swing event thread while the user's expanded paths are
 * kept. Errors handed in through addCodeInsightErrors are used by the next update only.
 * nodeSelected and nodeActivated read the JavaStructureElement stored in a node to move the caret
 * or open a class browser, and the sort dialog re-sorts the current root in place.
 */
package com.borland.jbuilder.node.java;

import com.borland.jbuilder.JBuilderActions;
import com.borland.jbuilder.build.JavaBuildPropertyGroup;
import com.borland.jbuilder.insight.java.JavaInsightActions;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.PropertyManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.Segment;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * This class is responsible for representing a java file's structure inside the
 * structure pane.
 */
public class JavaStructure
    extends com.borland.primetime.node.TextStructure
    implements JavaStructureConstants {
  /**
   * Errors pushed in by addCodeInsightErrors, held until the next updateStructure, which passes
   * them to the builder and then sets this back to null so each batch is shown once.
   */
  private JavaStructureError[] codeInsightErrors = null;

  /**
   * These static accessors let the anonymous Runnable and listener classes below reach the
   * inherited treeModel and tree and the private sort dialog through an explicit instance.
   */
  static DefaultTreeModel getTreeModel(JavaStructure structure)
  {
    return structure.treeModel;
  }

  static JTree getTree(JavaStructure structure)
  {
    return structure.tree;
  }

  static void showSortDialogFor(JavaStructure structure)
  {
    structure.showSortDialog();
  }

  /**
   * Loads a class by name, turning the checked ClassNotFoundException into the unchecked
   * NoClassDefFoundError so it can be called inside an expression without a try block.
   */
  static Class findClass(String name)
  {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public void addCodeInsightErrors(JavaStructureError[] errors)
  {
    codeInsightErrors = errors;
  }

  public void updateStructure(javax.swing.text.Document doc)
  {

    boolean doExpand;

    // Whether to expand the error folder is decided before the check below, so expansion still
    // happens even when the stored errors are then dropped.
    doExpand = (codeInsightErrors != null);
    DefaultMutableTreeNode node = (JavaStructureNode)treeModel.getRoot();
    // check whether we have some error there already
    int oldNodeCount = node.getChildCount();
    for (int i = 0; i < oldNodeCount; i++) {
      DefaultMutableTreeNode dmtn = (JavaStructureNode)treeModel.getChild(node, i);
      if (dmtn.toString().equalsIgnoreCase(
          ResourceLookup.getString(3))) {
        // The current tree already shows an error folder (labelled with the same resource string
        // the builder uses for that folder), so the supplied errors are discarded and the builder
        // reports its own parse errors instead.
        codeInsightErrors = null;
        break;
      }
    }
    JavaStructureNode root = new JavaStructureNode(null);
    Segment seg = null;
    try {
      seg = new Segment();
      // Reads the whole document into a Segment; if that fails, pending errors are dropped and the
      // old tree stays unchanged.
      doc.getText(0, doc.getLength(), seg);
    } catch (Exception e) {
      codeInsightErrors = null;
      return;
    }
    String sourceVersion;
    if (fileNode != null) {
      sourceVersion = JavaBuildPropertyGroup.SOURCE_VERSION.getValue(fileNode.getProject());
    } else {
      // Without a file node there is no project to ask, so parsing falls back to source level 1.2.
      sourceVersion = "1.2";
    }

    JavaStructureBuilder builder = new JavaStructureBuilder(sourceVersion);
    // builds the node tree, keeping the chain of open parents on a stack
    JavaStructureHost host = new JavaStructureHost() {
      ArrayList stack = new ArrayList();
      JavaStructureNode current = root;
      // Pushes the current node and descends into the new child, so later elements nest under it
      // until the matching endElement.
      public void newElement(JavaStructureElement elem)
      {
        JavaStructureNode node = new JavaStructureNode(elem);
        current.add(node);
        stack.add(current);
        current = node;
      }

      // Pops back to the parent; calls must be balanced with newElement, because an extra call
      // would run remove(-1) on an empty list and throw.
      public void endElement()
      {
        current = (JavaStructureNode)stack.remove(stack.size() -1);
      }

    };
    builder.setCodeInsightErrors(codeInsightErrors);
    // Cleared before parsing, so a later update with no new errors does not show these again.
    codeInsightErrors = null;
    char[] carray = seg.array;
    int offset = seg.offset;
    // Despite its name, this is the end index in carray (offset plus count), which parse takes as
    // its end argument.
    int length = offset + seg.count;
    builder.parse(host, carray, offset, length);

    final boolean expandErrors = doExpand;
    Runnable runme = new Runnable() {

      public void run()
      {
        // Expanded paths are captured from the old tree before the root is swapped and re-applied
        // afterwards, so the user's open branches survive a reparse.
        List expandedPaths = getExpandState();
        root.sortChildren();
        getTreeModel(JavaStructure.this).setRoot(root);
        setExpandState(expandedPaths);
        if (expandErrors) {
          int childCount = root.getChildCount();
          for (int i = 0; i < childCount; ++i) {
            DefaultMutableTreeNode currentNode =
                (JavaStructureNode)JavaStructure.
                getTreeModel(JavaStructure.this).getChild(root, i);
            if (currentNode.toString().equalsIgnoreCase(
                ResourceLookup.getString(3))) {
              final TreePath path = new TreePath(new Object[] {root, currentNode});
              // Expansion is queued for a later event so it runs after the tree has handled the
              // root change and the nodeStructureChanged call below.
              SwingUtilities.invokeLater(new Runnable() {
                public void run()
                {
                  JavaStructure.getTree(JavaStructure.this).expandPath(path);
                  JavaStructure.getTree(JavaStructure.this).scrollPathToVisible(path);
                }
              });
              break;
            }
          }
        }
        getTreeModel(JavaStructure.this).nodeStructureChanged(root);
      }
    };
    // The tree is changed only on the event dispatch thread: this runs at once when already there,
    // and is queued otherwise.
    if (SwingUtilities.isEventDispatchThread()) runme.run();
    else SwingUtilities.invokeLater(runme);

  }

  /**
   * Returns null for any node that is not a JavaStructureNode.
   */
  public Icon getStructureIcon(Object node)
  {
    if (!(node instanceof JavaStructureNode)) {
      return null;
    }
    else {
      return ((JavaStructureNode)node).getIcon();
    }
  }

  public void nodeActivated(DefaultMutableTreeNode node)
  {
    JavaStructureElement sn = (JavaStructureElement)node.getUserObject();
    // Elements with no offset (-1) and no positive line are ignored; folder nodes made by the
    // two-argument constructor are like that.
    if (sn.offset != -1 || sn.line > 0) {
      if (fileNode != null) {
        if ( (sn.type == JavaStructureConstants.TYPE_PACKAGE ||
              sn.type == JavaStructureConstants.TYPE_IMPORT) &&
            fileNode.getProject() instanceof JBProject) {
          String className = null;
          com.borland.jbuilder.node.JBProject p = (com.borland.jbuilder.node.JBProject)fileNode.
              getProject();
          Browser b = Browser.findBrowser(this);
          // With no browser window there is nowhere to show the class browser, so activation does
          // nothing.
          if (b == null) {
            return;
          }
          if (sn.type == JavaStructureConstants.TYPE_PACKAGE) {
            className = com.borland.jbuilder.ide.PackageBrowserTree.browseClass(p,
                b,
                ResourceLookup.getString(1),
                sn.name);
          }
          else if (sn.name.endsWith(".*")) {
            // A wildcard import loses its two-character ".*" suffix, so "java.util.*" browses the
            // package "java.util".
            className = com.borland.jbuilder.ide.PackageBrowserTree.browseClass(p,
                b,
                ResourceLookup.getString(0),
                sn.name.substring(0, sn.name.length() - 2));
          }
          else {
            className = sn.name;
          }
          // A null result from the browse dialog falls through to the caret handling below.
          if (className != null) {
            JBuilderActions.browseClass(b, p, className, true);
            return;
          }
        }
        if (sn.type == JavaStructureConstants.TYPE_IMPORT) {

        }
        if (sn.type == JavaStructureConstants.TYPE_INHERIT_CLASS ||
            sn.type == JavaStructureConstants.TYPE_IMPLEMENT_INTERFACE) {
          // Extends and implements entries go through the insight symbol action on the editor pane
          // instead of moving the caret.
          JavaInsightActions.ACTION_InsightInvokeSymbol.actionPerformed(new
              ActionEvent(getEditorPane(), ActionEvent.ACTION_PERFORMED, null));
        }
        else {
          // The character offset is preferred; error and to-do entries carry only a line and
          // column, so they take the second branch.
          if (sn.offset != -1) {
            setCaretOffset(sn.offset, true);
          }
          else {
            setCaretPosition(sn.line, sn.column, true);
          }
          tree.requestFocus();
        }
      }
    }
  }

  /**
   * Moves the caret like nodeActivated but passes false where that method passes true, and never
   * opens a browser or invokes an action.
   */
  public void nodeSelected(DefaultMutableTreeNode node)
  {
    JavaStructureElement sn = (JavaStructureElement)node.getUserObject();
    if (sn.offset != -1 || sn.line > 0) {
      if (fileNode != null) {
        if (sn.offset != -1) {
          setCaretOffset(sn.offset, false);
        }
        else {
          setCaretPosition(sn.line, sn.column, false);
        }
        tree.requestFocus();
      }
    }
  }

  /**
   * Builds a new popup on each call, with one item that opens the sort dialog.
   */
  public JPopupMenu getPopup()
  {
    JPopupMenu popup = new JPopupMenu();
    JMenuItem item = new JMenuItem(ResourceLookup.getString(14));
    item.addActionListener(new ActionListener() {
      private final JavaStructure structure = JavaStructure.this;
      public void actionPerformed(ActionEvent evt)
      {
        showSortDialogFor(structure);
      }
    });
    popup.add(item);
    return popup;
  }

  /**
   * Cached result of the lazy class lookup in showSortDialog.
   */
  static Class propertyGroupClass;
  /**
   * After the base class installs the tree, expands each top-level class or interface node so the
   * file's types show their members at once.
   */
  public void setTree(JTree _tree)
  {
    super.setTree(_tree);
    javax.swing.tree.TreeNode root = (javax.swing.tree.TreeNode)treeModel.getRoot();
    int childCount = root.getChildCount();
    for (int i = 0; i < childCount; ++i) {
      javax.swing.tree.TreeNode currentNode = root.getChildAt(i);
      if (currentNode instanceof JavaStructureNode) {
        int childType = ( (JavaStructureElement) ( (JavaStructureNode) currentNode).getUserObject()).
            type;
        if (childType == JavaStructureConstants.TYPE_CLASS ||
            childType == JavaStructureConstants.TYPE_INTERFACE) {
          _tree.expandPath(new TreePath(new Object[] {
                                        root, currentNode}));
        }
      }
    }
  }

  private void showSortDialog()
  {
    // The property group class is looked up by name on first use and then cached in
    // propertyGroupClass.
    PropertyManager.showPropertyDialog(Browser.getActiveBrowser(),
                                       ResourceLookup.getString(6),
                                       propertyGroupClass != null ?
                                       propertyGroupClass :
                                       (propertyGroupClass = findClass(
        "com.borland.jbuilder.node.java.JavaStructurePropertyGroup")), null);
    // Once the dialog call returns, the existing root is re-sorted and the tree is told its whole
    // structure changed, so new sort settings apply without reparsing.
    JavaStructureNode root = (JavaStructureNode)treeModel.getRoot();
    root.sortChildren();
    treeModel.nodeStructureChanged(root);
  }

  /**
   * Packs the three sort options into bit flags: 1 for alphabetical, 2 for grouped by visibility,
   * 4 for separated by kind; alphabetical plus separated by kind gives 1 + 4 = 5.
   */
  public static int getSortFlags()
  {
    return (JavaStructurePropertyGroup.isSortedAlphabetically() ?
            1 : 0) +
        (JavaStructurePropertyGroup.isGroupedByVisibility() ?
         2 : 0) +
        (JavaStructurePropertyGroup.isSeparatedByKind() ?
         4 : 0);
  }

  /**
   * Starts with an empty root node so treeModel.getRoot() is never null before the first update.
   */
  public JavaStructure()
  {
    treeModel.setRoot(new JavaStructureNode(null));
  }
}
