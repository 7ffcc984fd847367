/*
 * Presents the project's source-path directories that hold .java files as a tree of check boxes
 * and returns the dotted names of the checked packages. The constructor creates the buttons, and
 * then initLayout runs buildTree. buildTree walks each source root through addPackageNodes,
 * prechecks packages listed in initialPackages, drops directory-only leaves and sizes the tree
 * from nodeCount. Before the dialog appears, show expands every node. The OK button or Enter calls
 * closeDialog(true), which gathers the checked paths, so callers read isAccepted and
 * getSelectedPackages only after the dialog has closed.
 */
package com.borland.jbuilder.wizard.javadoc;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.CheckTree;
import com.borland.primetime.ui.CheckTreeCellEditor;
import com.borland.primetime.ui.CheckTreeNode;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class PackageSelectionDialog extends DefaultDialog {
  private JButton cancelButton;
  private JButton okButton;
  private JButton clearAllButton;
  private JButton selectAllButton;
  private ButtonStrip okCancelStrip;
  private ButtonStrip selectionStrip;
  private JScrollPane treeScrollPane;
  private PackageTreeNode rootNode;
  /**
   * Built in the field initializer, before the constructor body runs; root handles stay off until
   * buildTree turns them on.
   */
  private CheckTree packageTree = new PackageCheckTree(this);
  /**
   * Goes up for every PackageTreeNode created, root included, and down for each node that pruning
   * removes; it is used only to size the visible rows.
   */
  private int nodeCount;
  private int selectedRow;
  private boolean accepted;
  /**
   * Remains null until the dialog is closed with accept set to true.
   */
  private String[] selectedPackages;
  private String[] initialPackages;
  private JBProject project;

  static final int JAVA_EXT_LENGTH = ".java".length();
  static final String JAVA_EXT = ".java";

  /**
   * Lets the node class bump the counter on its enclosing dialog; returns the new count.
   */
  static int incrementNodeCount(PackageSelectionDialog dialog) {
    return ++dialog.nodeCount;
  }


  /**
   * Keeps its own checked flag, and that flag, not superclass state, is what toggling, select-all
   * and path collection read and write.
   */
  private class PackageTreeNode extends CheckTreeNode {
    private boolean checked;

    public void setChecked(boolean isChecked) {
      this.checked = isChecked;
    }

    public boolean isChecked() {
      return this.checked;
    }

    public void setEnabled(boolean isEnabled) {
      enabled = isEnabled;
    }

    public PackageTreeNode(String node, boolean isCheckable, boolean isChecked) {
      super(node, isCheckable, isChecked);
      this.checked = isChecked;
      incrementNodeCount(PackageSelectionDialog.this);
    }
  }

  private class PackagesCheckTreeCellEditor extends CheckTreeCellEditor {
    /**
     * Lets the stock editor handle the event first; if it stays unconsumed, the event is consumed
     * here, popup triggers are ignored and a double-click toggles the selected node.
     */
    protected void processMouseEvent(MouseEvent event) {
      super.processMouseEvent(event);
      if (event.isConsumed()) {
        return;
      }
      else {
        event.consume();
        if (event.isPopupTrigger()) {
          return;
        }

        if (event.getClickCount() == 2) {
          toggleSelectedFromEditor(PackageSelectionDialog.this);
        }
      }

    }
  }

  static void applyCheckState(PackageSelectionDialog dialog, boolean isChecked) {
    dialog.setAllChecked(isChecked);
  }

  static void toggleSelectedFromEditor(PackageSelectionDialog dialog) {
    dialog.toggleSelectedNode();
  }

  /**
   * Ignores an empty selection and uncheckable directory placeholders; otherwise it ends any
   * active edit, flips the flag and calls nodeChanged so the row repaints.
   */
  private void toggleSelectedNode() {
    TreePath path = packageTree.getSelectionPath();

    if (path != null) {
      PackageTreeNode node = (PackageTreeNode) path.getLastPathComponent();
      if (node.isCheckable()) {
        packageTree.stopEditing();
        node.setChecked(!node.isChecked());
        ((DefaultTreeModel) packageTree.getModel()).nodeChanged(node);
      }
    }
  }

  /**
   * Walks from the root, whose text is empty, so the top-level names carry no leading dot.
   */
  private String[] collectSelectedPackages() {
    ArrayList pkgPaths = new ArrayList();
    collectCheckedPaths(rootNode, "", pkgPaths);
    return (String[]) pkgPaths.toArray(new String[pkgPaths.size()]);
  }

  private void collectCheckedPaths(PackageTreeNode node, String path,
                                   ArrayList paths) {
    // Joins ancestor texts with dots: under placeholder "com", child "foo" yields "com.foo".
    String newPath = (path.length() > 0)
        ? path + "." + node.getText() : node.getText();

    // The same package found under two source roots makes two nodes with one path, and the
    // contains check keeps only one copy.
    if (node.isCheckable() && node.isChecked() &&
        !paths.contains(newPath)) {
      paths.add(newPath);
    }

    for (int i = 0; i < node.getChildCount(); i++) {
      collectCheckedPaths((PackageTreeNode) node.getChildAt(i),
                          newPath, paths);
    }
  }

  /**
   * Merges every source root under the single rootNode, so packages from all roots share one tree.
   */
  private void buildTree() {
    Url sourceRoots[] = this.project.getPaths().getSourcePath();
    for (int i = 0; i < sourceRoots.length; i++) {
      addPackageNodes(sourceRoots[i], rootNode, "");
    }
    pruneEmptyNodes(rootNode);
    this.packageTree.setShowsRootHandles(true);
    // Clamps the row count to 8..20, so 3 nodes give 8 rows, 12 give 12 and 35 give 20.
    this.packageTree.setVisibleRowCount(Math.min(20, Math.max(8, this.nodeCount)));
    this.packageTree.setModel(new DefaultTreeModel(rootNode));
  }

  /**
   * Removes uncheckable leaves, meaning directories with no .java files and no remaining children;
   * the root has no parent and is never removed.
   */
  private void pruneEmptyNodes(PackageTreeNode node) {
    if (!(node.isCheckable()) && node.getChildCount() == 0) {
      PackageTreeNode parent = (PackageTreeNode) node.getParent();
      if (parent != null) {
        nodeCount--;
        parent.remove(node);
        // Starts again from the root, because a removal can leave the parent as a new empty leaf
        // and shifts the indexes of its siblings.
        pruneEmptyNodes(rootNode);
      }
    }
    for (int i = 0; i < node.getChildCount(); i++) {
      pruneEmptyNodes((PackageTreeNode) node.getChildAt(i));
    }
  }

  /**
   * Recurses through directories, with packageName empty at a source root; a node is added only
   * for a named package that directly holds .java files, checked when initialPackages names it.
   */
  private void addPackageNodes(Url sourceRoot, PackageTreeNode node,
                               String packageName) {
    Url children[] = VFS.getChildren(sourceRoot, 3);
    // Sorting the children makes sibling nodes appear in sorted order.
    Arrays.sort(children);
    PackageTreeNode directory_node = null;
    boolean val = false;
    for (int i = 0; i < this.initialPackages.length; i++) {
      if (this.initialPackages[i].equals(packageName)) {
        val = true;
        break;
      }
    }
    if (packageName.length() > 0 &&
        containsJavaSource(sourceRoot, children)) {
      String simplePackageName = packageName;
      int lastPeriod;
      if ((lastPeriod = simplePackageName.lastIndexOf('.')) > -1) {
        simplePackageName = simplePackageName.substring(lastPeriod + 1);
      }
      directory_node = new PackageTreeNode(simplePackageName, true, val);
      node.add(directory_node);
    }

    for (int index = 0; index < children.length; index++) {
      if (VFS.isDirectory(children[index])) {
        String name = children[index].getName();
        String dirName = (packageName.length() > 0) ?
            packageName + '.' + name : name;
        // At a source root, first-level directories attach straight to the given node rather than
        // to a package node.
        if (packageName.length() == 0) {
          directory_node = node;
        }
        else if (directory_node == null) {
          String shortName = packageName;
          int lastPeriod;
          if ((lastPeriod = shortName.lastIndexOf('.')) > -1) {
            shortName = shortName.substring(lastPeriod + 1);
          }
          directory_node = new PackageTreeNode(shortName, false, false);
          node.add(directory_node);
        }
        addPackageNodes(children[index], directory_node, dirName);
      }
    }
  }

  /**
   * Returns true at the first non-directory whose name ends in .java and is longer than the
   * extension, so a file named just ".java" does not count.
   */
  private boolean containsJavaSource(Url packageDir, Url files[]) {
    for (int index = 0; index < files.length; index++) {
      if (VFS.isDirectory(files[index])) {
        continue;
      }
      else {
        String name = files[index].getName();
        if (name.endsWith(JAVA_EXT) && name.length() > JAVA_EXT_LENGTH) {
          return true;
        }
      }
    }
    return false;
  }

  private void setAllChecked(boolean checked) {
    setSubtreeChecked(this.rootNode, checked);
    // The flags change without model events, so the whole tree UI is refreshed to repaint the
    // check boxes.
    SwingUtilities.updateComponentTreeUI(this.packageTree);
  }

  private void setSubtreeChecked(PackageTreeNode startNode,
                                 boolean checked) {
    if (startNode.isCheckable()) {
      startNode.setChecked(checked);
    }

    for (int i = 0; i < startNode.getChildCount(); i++) {
      setSubtreeChecked((PackageTreeNode) startNode.getChildAt(i),
                        checked);
    }
  }

  /**
   * The cell editor is installed before buildTree sets the model; the listeners below reach the
   * dialog through a field captured in each anonymous class's initializer.
   */
  private void initLayout() throws Exception {
    this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    this.packageTree.setCellEditor(new PackagesCheckTreeCellEditor());
    buildTree();
    this.packageTree.addKeyListener(new KeyAdapter() {
      private final PackageSelectionDialog dialog;

      public void keyPressed(KeyEvent ev) {
        // Enter typed in the tree accepts the dialog, just as OK does.
        if (!ev.isConsumed() && ev.getKeyChar() == '\n') {
          dialog.closeDialog(true);
        }
      }

      {
        dialog = PackageSelectionDialog.this;
      }
    });

    // Keeps clicks on Select All from taking focus away from the tree.
    selectAllButton.setRequestFocusEnabled(false);
    selectAllButton.addActionListener(new ActionListener() {
      private final PackageSelectionDialog dialog;

      public void actionPerformed(ActionEvent e) {
        PackageSelectionDialog.applyCheckState(dialog, true);
      }

      {
        dialog = PackageSelectionDialog.this;
      }
    });
    clearAllButton.setRequestFocusEnabled(false);
    clearAllButton.addActionListener(new ActionListener() {
      private final PackageSelectionDialog dialog;

      public void actionPerformed(ActionEvent e) {
        PackageSelectionDialog.applyCheckState(dialog, false);
      }

      {
        dialog = PackageSelectionDialog.this;
      }
    });
    okButton.addActionListener(new ActionListener() {
      private final PackageSelectionDialog dialog;

      public void actionPerformed(ActionEvent e) {
        dialog.closeDialog(true);
      }

      {
        dialog = PackageSelectionDialog.this;
      }
    });
    cancelButton.addActionListener(new ActionListener() {
      private final PackageSelectionDialog dialog;

      public void actionPerformed(ActionEvent e) {
        dialog.closeDialog(false);
      }

      {
        dialog = PackageSelectionDialog.this;
      }
    });

    JPanel treePanel = new JPanel(new BorderLayout());
    treePanel.setBorder(new EmptyBorder(6, 6, 4, 6));
    treePanel.add(this.treeScrollPane, "Center");
    this.getContentPane().add(treePanel, "Center");
    JPanel buttonPanel = new JPanel(new BorderLayout());
    buttonPanel.add(selectionStrip, "West");
    buttonPanel.add(okCancelStrip, "East");
    this.getContentPane().add(buttonPanel, "South");
    this.setDefaultButton(okButton);
    this.setCancelButton(cancelButton);
  }

  /**
   * Gathers packages only on accept, so cancelling leaves selectedPackages unchanged; the dialog
   * is disposed in both cases.
   */
  void closeDialog(boolean accept) {
    this.accepted = accept;
    if (accept) {
      this.selectedPackages = collectSelectedPackages();
    }
    this.dispose();
  }

  boolean isAccepted() {
    return this.accepted;
  }

  String[] getSelectedPackages() {
    return this.selectedPackages;
  }

  /**
   * Expands every descendant path depth-first.
   */
  private void expandAllNodes(PackageTreeNode startingNode) {
    for (int i = 0; i < startingNode.getChildCount(); i++) {
      PackageTreeNode next = (PackageTreeNode) startingNode.getChildAt(i);
      this.packageTree.expandPath(new TreePath(next.getPath()));
      expandAllNodes(next);
    }
  }

  public void show() {
    // Expands the whole tree before the dialog becomes visible.
    this.expandAllNodes(rootNode);
    super.show();
  }

  /**
   * rootNode and all four buttons must exist before initLayout, which fills the tree and wires the
   * buttons; if initLayout throws, the trace is printed and the dialog is still packed.
   */
  PackageSelectionDialog(Browser browser, String title,
                         String[] initialPackages, JBProject project) {
    super(browser, title, true);
    this.rootNode = new PackageTreeNode("", false, false);
    this.treeScrollPane = new JScrollPane(this.packageTree);
    selectionStrip = new ButtonStrip(true, false);
    okCancelStrip = new ButtonStrip();
    // The button label and its mnemonic, which is the first character of a second resource string.
    selectAllButton = selectionStrip.createButton(ResourceStrings.getMessage(76),
        ResourceStrings.getMessage(77).charAt(0), true);
    clearAllButton = selectionStrip.createButton(ResourceStrings.getMessage(78),
        ResourceStrings.getMessage(79).charAt(0), true);
    okButton = okCancelStrip.createOkButton(true);
    cancelButton = okCancelStrip.createCancelButton(true);
    this.accepted = false;
    this.selectedRow = -1;
    this.initialPackages = initialPackages;
    this.project = project;
    try {
      this.initLayout();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    this.pack();
  }

}
