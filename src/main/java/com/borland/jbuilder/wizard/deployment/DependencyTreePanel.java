/*
 * Shows a project's deployable content as a check tree and reports which top-level items the user
 * left checked. setSelection stores the DeploymentContext and builds a ProjectTreeNode root. Its
 * createNodes turns the project's children into checkable folder, package, source, class, IDL and
 * other file nodes, and moves manifest files into manifestNodes and manifestNames instead of the
 * tree. Folder and package contents are built by ContainerTreeNode with the checkable flag off,
 * and class nodes expand into the classes their class file depends on. Disabled nodes from the
 * context are unchecked when the tree is built, and getCheckedNodes writes newly unchecked ones
 * back to the context.
 */
package com.borland.jbuilder.wizard.deployment;

import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.cls.ClsClass;
import com.borland.jbuilder.node.ClassFileNode;
import com.borland.jbuilder.node.IDLFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.node.PackageNode;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.FolderNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.ui.CheckTreeNode;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * panel for handling the dependency tree.
 */
class DependencyTreePanel extends JPanel {

  private JotPackages packages;
  private JBProject project;
  private JTree tree;
  private JScrollPane scrollPane;
  private JLabel label;
  private GridBagLayout layout;

  /**
   * Display names of the manifest files found by ProjectTreeNode.createNodes, appended in step
   * with manifestNodes so that the same index refers to the same file.
   */
  ArrayList manifestNames;
  ArrayList manifestNodes = new ArrayList();

  /**
   * Set by setSelection; setProject and getCheckedNodes both dereference it, so setSelection must
   * run before either.
   */
  private DeploymentContext selection;

  private static final String treeName = "DepTree";

  /**
   * Static accessor that the node classes use to reach the panel's class lookup; it returns null
   * until setProject has run.
   */
  static JotPackages getPackages(DependencyTreePanel owner) {
    return owner.packages;
  }

  void stopEditing() {
    tree.stopEditing();
  }

  /**
   * Looks only at the root's direct children, and skips any child that is not checkable. A
   * checkable child that is checked adds its IDE node to the result, and one that is unchecked is
   * recorded as disabled in the selection.
   */
  ArrayList getCheckedNodes() {
    TreeNode root = (TreeNode)tree.getModel().getRoot();
    ArrayList checkedNodes = new ArrayList();
    for (int i = 0; i < root.getChildCount(); i++) {
      TreeNode child = root.getChildAt(i);
      if (child instanceof CheckableTreeNode) {
        CheckableTreeNode cc = (CheckableTreeNode)child;
        if (cc.isCheckable()) {
          if (cc.isChecked()) {
            checkedNodes.add(cc.getIdeNode());
          }
          else {
            selection.addDisabledNode(cc.getIdeNode());
          }
        }
      }
    }
    return checkedNodes;
  }

  /**
   * Unchecks the first top-level node whose IDE node's toString equals nodeName; deeper nodes are
   * not searched, and a name with no match changes nothing.
   */
  private void uncheckNode(TreeNode root, String nodeName) {
    for (int i = 0; i < root.getChildCount(); i++) {
      TreeNode child = root.getChildAt(i);
      if (child instanceof CheckableTreeNode) {
        CheckableTreeNode cc = (CheckableTreeNode)child;
        if (nodeName.equals(cc.getIdeNode().toString())) {
          cc.setChecked(false);
          return;
        }
      }
    }
  }

  /**
   * The packages must be assigned before the model is built, because node creation reads them
   * through getPackages.
   */
  private void setProject(JBProject project) {

    this.project = project;
    packages = project.getJotPackages();

    ProjectTreeNode rootNode = new ProjectTreeNode(project);
    DefaultTreeModel model = new DefaultTreeModel(rootNode);
    tree.setModel(model);
    // The model is installed first so that previously disabled items can be unchecked on the new
    // top-level nodes, matched by name.
    ArrayList disabledNodes = selection.getDisabledNodes();
    for (int i = 0; i < disabledNodes.size(); i++) {
      uncheckNode(rootNode,disabledNodes.get(i).toString());
    }
    // Expand root node
    TreePath tp = tree.getPathForRow(0);
    tree.expandPath(tp);
  }

  /**
   * sets the current project and populates the tree.
   */
  void setSelection(DeploymentContext selection) {
    this.selection = selection;
    setProject(selection.getProject());
  }

  /**
   * Row 0 holds the label, stretched across the width; row 1 holds the scroll pane around the
   * tree, which takes all the extra space.
   */
  void initLayout() throws Exception{
    this.setLayout(layout);
    label.setText(DeploymentStrings.getString(19));
    scrollPane.getViewport().add(tree);
    this.add(label, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(scrollPane,  new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * The tree must exist before initLayout adds it to the scroll pane; a layout failure is printed
   * and the panel is still created.
   */
  DependencyTreePanel() {
    manifestNames = new ArrayList();
    layout = new GridBagLayout();
    label = new JLabel();
    scrollPane = new JScrollPane();
    tree = new DependencyCheckTree(this);
    try {
      initLayout();
    }
    catch(Exception x) {
      x.printStackTrace();
    }
  }

  /**
   * Tree node for a compiled class whose children are the classes named in its class file.
   */
  class ClassTreeNode extends CheckableTreeNode {

    private final DependencyTreePanel owner;
    /**
     * True for names starting with "java.", so core classes are never expanded: java.lang.String
     * is a leaf, but javax.swing.JPanel is not.
     */
    private boolean leaf;
    private boolean resolved;

    public boolean isLeaf() {
      return leaf;
    }
    public boolean getAllowsChildren() {
      return !leaf;
    }

    /**
     * Reads the class file's dependency names, sorts them, and adds one child for each name that
     * the owner's packages can look up. Names the lookup can't find get no child. The cast
     * requires jotClass to be a ClsClass.
     */
    public MutableTreeNode[] createNodes() {
      if (leaf) {
        return CheckTreeNode.EMPTY_NODES;
      }
      else {
        ClassFileReader cfReader = new ClassFileReader((ClsClass)jotClass);
        ClassNameSet list = cfReader.getDependencyList();
        String []classNames = list.toSortedArray();
        ArrayList resolvedNodes = new ArrayList();
        ArrayList unresolvedNodes = null;
        for (int i = 0; i < classNames.length; i++) {
          // Class files use slashes as package separators, so "com/x/Foo" becomes "com.x.Foo"
          // before the lookup.
          String name = classNames[i].replace('/','.');
          JotClass subClass = DependencyTreePanel.getPackages(owner).getClass(name,1);
          if (subClass != null) {
            // Dependency nodes use the one-argument constructor, so they have no IDE node
            // attached.
            resolvedNodes.add(owner.new ClassTreeNode(subClass));
          }
          else {
            if (unresolvedNodes == null) {
              unresolvedNodes = new ArrayList();
            }
            unresolvedNodes.add(name);
          }
        }
        MutableTreeNode[]retval = new MutableTreeNode[resolvedNodes.size()];
        for (int i =0; i < resolvedNodes.size(); i++) {
          retval[i] = (MutableTreeNode)resolvedNodes.get(i);
        }
        return retval;
      }
    }

    private JotClass jotClass;

    public JotClass getJotClass() {
      return jotClass;
    }

    /**
     * Used for class files at the top level of the project; the node starts checked exactly when
     * it is checkable.
     */
    ClassTreeNode(ClassFileNode ideNode, JotClass jClass, boolean checkable) {
      this(jClass);
      this.ideNode = (Node)ideNode;
      this.checkable = checkable;
      setChecked(checkable);
    }

    ClassTreeNode(JotClass jotClass) {
      super(jotClass);
      owner = DependencyTreePanel.this;
      leaf = false;
      resolved = false;
      this.jotClass = jotClass;
      leaf = jotClass.getName().startsWith("java.");
      displayText = jotClass.getName();
      displayIcon = BrowserIcons.ICON_OBJECTS;

    }
  }

  /**
   * Base for folder-like nodes; subclasses pass their own list of IDE children to
   * createNodes(Node[]).
   */
  class ContainerTreeNode extends CheckableTreeNode {

    private final DependencyTreePanel owner;

    /**
     * Wraps each child IDE node with the checkable flag off and returns the nodes grouped in this
     * order: other files, then folders and packages, then Java sources, then compiled classes.
     * Inside each group the original order is kept.
     */
    public MutableTreeNode[] createNodes(Node []childNodes) {
      ArrayList containers = new ArrayList();
      ArrayList files = new ArrayList();
      ArrayList compiledClasses = new ArrayList();
      ArrayList nonJavaFiles = new ArrayList();
      for (int i = 0; i < childNodes.length; i++) {
        Node node = childNodes[i];
        if (node instanceof FolderNode) {
          FolderNode fNode = (FolderNode)node;
          containers.add(new FolderTreeNode(owner, fNode));
        }
        else if (node instanceof PackageNode) {
          PackageNode pNode = (PackageNode)node;
          containers.add(new PackageTreeNode(owner, pNode));
        }
        else if (node instanceof JavaFileNode){
          JavaFileNode javaNode = (JavaFileNode)node;
          files.add(new JavaFileTreeNode(owner, javaNode, false));
        }
        else if (node instanceof ClassFileNode) {
          // The class file is parsed from its stream against the owner's packages; if reading
          // fails, that file gets no node.
          try {
            ClassFileNode classNode = (ClassFileNode)node;
            InputStream is = classNode.getInputStream();
            ClsClass cc = new ClsClass(getPackages(owner), is);
            compiledClasses.add(owner.new ClassTreeNode(cc));
          }
          catch(IOException x) {;}
        }
        else {
          String url = ((FileNode)node).getUrl().getFile().toString();
          int finalCharPos = url.lastIndexOf(File.separatorChar);
          String fileName = url.substring(finalCharPos + 1);
          nonJavaFiles.add(new DeployableNode(owner, node, false));
        }
      }
      // The result array is sized by the child count and filled group by group through a single
      // running index.
      MutableTreeNode []retval = new MutableTreeNode[childNodes.length];
      int index = 0;
      for (int i =0; i < nonJavaFiles.size(); i++) {
        retval[index++] = (MutableTreeNode)nonJavaFiles.get(i);
      }
      for (int i =0; i < containers.size(); i++) {
        retval[index++] = (MutableTreeNode)containers.get(i);
      }
      for (int i =0; i < files.size(); i++) {
        retval[index++] = (MutableTreeNode)files.get(i);
      }
      for (int i =0; i < compiledClasses.size(); i++) {
        retval[index++] = (MutableTreeNode)compiledClasses.get(i);
      }
      return retval;
    }

    protected ContainerTreeNode(Node ideNode){
      super(ideNode);
      owner = DependencyTreePanel.this;
      this.ideNode = ideNode;
      displayText = ideNode.getDisplayName();
      displayIcon = ideNode.getDisplayIcon();
    }

  }

  /**
   * Root node of the tree, whose children are the project's top-level nodes, all built checkable
   * and checked.
   */
  private class ProjectTreeNode extends CheckableTreeNode {

    private final DependencyTreePanel owner;
    JBProject project;

    /**
     * Unlike ContainerTreeNode, this handles IDL files and splits off manifests, and it keeps the
     * project's own child order.
     */
    public MutableTreeNode[] createNodes() {
      Node [] projectNodes = project.getChildren();
      ArrayList buffer = new ArrayList();
      for (int i = 0; i < projectNodes.length; i++) {
        Node node = projectNodes[i];
        if (node instanceof FolderNode) {
                FolderNode fNode = (FolderNode)node;
                buffer.add(new FolderTreeNode(owner, fNode, true));
              }
              else if (node instanceof PackageNode) {
                PackageNode pNode = (PackageNode)node;
                buffer.add(new PackageTreeNode(owner, pNode, true));
              }
              else if (node instanceof JavaFileNode){
                JavaFileNode javaNode = (JavaFileNode)node;
                buffer.add(new JavaFileTreeNode(owner, javaNode, true));
              }
              else if (node instanceof ClassFileNode) {
                try {
                  ClassFileNode classNode = (ClassFileNode)node;
                  InputStream is = classNode.getInputStream();
                  ClsClass cc = new ClsClass(getPackages(owner), is);
                  buffer.add(owner.new ClassTreeNode(classNode, cc, true));
                }
                catch(IOException x) {;}        
              }
              else if (node instanceof IDLFileNode) {
                IDLFileNode iNode = (IDLFileNode)node;
                buffer.add(new IDLTreeNode(owner, iNode, true));
              }
              else {
                String displayName = node.getDisplayName();
                // The match ignores case, so "MANIFEST.MF" is caught; such files go only to the
                // owner's manifest lists.
                if (displayName.toLowerCase().endsWith(".mf")) {
                  owner.manifestNodes.add(node);
                  owner.manifestNames.add(displayName);
                }
                else {
                  buffer.add(new DeployableNode(owner, node, true));
                }
              }
      }
      MutableTreeNode [] retval = new MutableTreeNode[buffer.size()];
      for (int i = 0; i  < buffer.size(); i++) {
        retval[i] = (MutableTreeNode)buffer.get(i);
      }

      return retval;
    }

    /**
     * The superclass receives the project's display name rather than the project node, while
     * ideNode still holds the project.
     */
    ProjectTreeNode(JBProject  projectNode) {
      super(projectNode.getDisplayName());
      owner = DependencyTreePanel.this;
      this.ideNode = (Node)projectNode;
      project = projectNode;
      displayText = projectNode.getDisplayName();
      displayIcon = projectNode.getDisplayIcon();
    }
  }

}
