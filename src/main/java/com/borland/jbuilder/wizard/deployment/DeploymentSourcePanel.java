/*
 * Shows the classes and files picked for deployment as a check-box tree grouped by directory, and
 * feeds the user's choices back to a DeploymentContext. buildTree makes a fresh tree from the
 * context's lists and reapplies saved exclusions; addClasses, addFiles and addEntry then grow it
 * in place. Folder nodes come from findOrCreateDirectory, which caches them in dirNodes by
 * slash-separated path, and file names come from relativePath. getSelectedPaths walks the tree,
 * returning checked class and file nodes while recording unchecked ones as exclusions. setModel
 * must run before these, since they read the context and the project's paths.
 */
package com.borland.jbuilder.wizard.deployment;

import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.ProjectPathSet;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.CheckTreeNode;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ZipFilesystem;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

class DeploymentSourcePanel extends JPanel implements ActionListener {
  /**
   * Hidden top of the tree, rebuilt by buildTree; it is not a key in dirNodes, so
   * findOrCreateDirectory reaches it only in its fallback branch.
   */
  private DirectoryTreeNode rootNode;
  private DefaultTreeModel treeModel;
  /**
   * Maps a directory path such as "com/foo", with no trailing slash, to its DirectoryTreeNode;
   * replaced by an empty map at the start of buildTree.
   */
  private Map dirNodes;
  private Url outputUrl;
  /**
   * Source roots tried in order by relativePath before the output directory; the constructor
   * starts it as an empty array and setProject fills it from the project.
   */
  private Url[] sourceUrls;
  private JBProject project;

  private GridLayout gridLayout1;
  private JButton browseButton;
  private JButton addFilesButton;
  private ButtonStrip buttonStrip1;
  private DeploymentTree deploymentTree;

  private JScrollPane treeScroll;
  private JLabel titleLabel;
  private GridBagLayout gridBagLayout2;

  /**
   * Parent folder of the last file added through addFiles, used as the chooser's starting folder
   * next time; null until a file has been added.
   */
  private String lastDirectory = null;
  private DeploymentContext model;
  public static final String TRACE = "depTree";

  public void actionPerformed(ActionEvent e) {
    if(e.getSource() == addFilesButton) {
      addFiles();
    }
    else if(e.getSource() == browseButton) {
      browsePackage();
    }
  }

  /**
   * Entries ending in ".*", e.g. "com.foo.*", go to the context as a whole package, and anything
   * else goes as one class; null or empty input does nothing. Either way processCollected runs
   * right after, so the context processes what was just collected.
   */
  void addEntry(String entryName) {

    if(entryName != null && entryName.length() > 0) {
      if(entryName.endsWith(".*")) {
        model.addPackageClasses(entryName);
        model.processCollected();
      }
      else {
        model.addClass(entryName, true);
        model.processCollected();
      }
    }
  }

  /**
   * The browser's result is passed as is to addEntry, which ignores null or empty results.
   */
  private void browsePackage() {
    String entry = PackageBrowserTree.browsePackageOrClass(project,
                                                           this,
                                                           DeploymentStrings.getString(52),
                                                           null);
    addEntry(entry);
  }

  private void addFiles() {
    UrlChooser fileChooser;

    // Start in the folder of the last added file if there is one, else in the chooser's default.
    if(lastDirectory != null)
      fileChooser = new UrlChooser(this, new Url(new File(lastDirectory)));
    else
      fileChooser = new UrlChooser(this);
    fileChooser.setMultiSelectionEnabled(true);
    fileChooser.setTitle(DeploymentStrings.getString(2));
    fileChooser.setVisible(true);
    fileChooser.dispose();
    // Selected URLs are read after the dialog has been shown and disposed; a null result adds
    // nothing.
    Url[] allUrls = fileChooser.getUrls();

    if(allUrls != null) {
      for(int i = 0; i < allUrls.length; i++) {
        File file = allUrls[i].getFileObject();

        // Only files the context accepts get a tree node; when addExtraFile returns false the tree
        // is left as it is.
        if(model.addExtraFile(file.getAbsolutePath())) {
          try {
            Url url = allUrls[i];
            String name = relativePath(url);
            // The file's relative name, e.g. "com/a/x.txt", decides its folder: ensureDirectory
            // creates any missing folders for "com/a" and returns that node.
            MutableTreeNode dirNode = ensureDirectory(name, true);
            FileTreeNode file_tree_node =
                new FileTreeNode(DeploymentSourcePanel.this, url,
                                                     name);

            // Inserting on the node itself does not inform the model, so nodesWereInserted is sent
            // with the new child's index to refresh the displayed tree.
            dirNode.insert(file_tree_node, dirNode.getChildCount());
            int index = dirNode.getIndex(file_tree_node);
            treeModel.nodesWereInserted(dirNode, new int[] {index});
            // Updated only after the node is in place, so a failed file does not move the
            // chooser's start folder.
            lastDirectory = file.getParent();
          }
          catch(Exception ex) {
            // A failure with one file is printed and the loop goes on with the rest.
            ex.printStackTrace();
          }
        }
      }
    }
  }

  void stopEditing() {
    deploymentTree.stopEditing();
  }

  /**
   * Starts from the root's children, so the hidden root's own check state is never looked at;
   * results keep tree order.
   */
  ArrayList getSelectedPaths() {

    TreeNode root = (MutableTreeNode)deploymentTree.getModel().getRoot();
    ArrayList selectedPaths = new ArrayList();

    for(int i = 0; i < root.getChildCount(); i++) {
      ArrayList checkedPathArr = collectChecked(root.getChildAt(i));

      for(int j = 0; j < checkedPathArr.size(); j++)
        selectedPaths.add(checkedPathArr.get(j));
    }
    return selectedPaths;
  }

  /**
   * Recursive walk returning checked class and file nodes; directory nodes themselves are never
   * returned. An unchecked directory is recorded as excluded and its whole subtree is skipped, so
   * entries below it are neither returned nor recorded one by one. Unchecked class and file nodes
   * are recorded by class name and node name.
   */
  private ArrayList collectChecked(TreeNode node) {
    ArrayList checkedPaths = new ArrayList();
    CheckTreeNode treeNode = (CheckTreeNode)node;

    if(node instanceof DirectoryTreeNode) {
      if(!treeNode.isChecked()) {
        model.addExcludedDir(((DirectoryTreeNode)node).
                getDirName());
        return checkedPaths; // bail out immediately
      }
      for(int i = 0; i < node.getChildCount(); i++) {
        TreeNode childNode = node.getChildAt(i);

        ArrayList checkedNodes = collectChecked(childNode);

        for(int j = 0; j < checkedNodes.size(); j++)
          checkedPaths.add(checkedNodes.get(j));
      }
    }
    else if(node instanceof ClassTreeNode) {
      if(!treeNode.isChecked()) {
        model.addExcludedClass(((ClassTreeNode)node).
                            getClassName());
        return checkedPaths;
      }
      checkedPaths.add(node);
    }
    else if(node instanceof FileTreeNode) {
      if(!treeNode.isChecked()) {
        FileTreeNode file_node =
            (FileTreeNode)node;
        model.addExcludedFile(file_node.getNodeName());
        return checkedPaths;
      }
      checkedPaths.add(node);
    }
    return checkedPaths;
  }

  /**
   * Entries inside a zip archive use their path in the archive without a leading slash. Otherwise
   * the first source root that yields a relative path wins, then the output directory. Failing
   * all, only the last path segment is kept, so "/tmp/readme.txt" becomes "readme.txt".
   */
  private String relativePath(Url url) {

    if(url.getFilesystem() == ZipFilesystem.FILESYSTEM) {
      String absPath = ZipFilesystem.stripArchivePrefix(url.toString());

      if(absPath.startsWith("/")) {
        return absPath.substring(1);
      }
      return absPath;
    }

    String relativePath;

    for(int i = 0; i < sourceUrls.length; i++) {
      relativePath = sourceUrls[i].getRelativePath(url, 1);

      if(relativePath != null) {
        return relativePath;
      }
    }

    relativePath = outputUrl.getRelativePath(url, 1);

    if(relativePath != null) {
      return relativePath;
    }

    String path = url.getFile();
    int offset = path.lastIndexOf('/');

    if(offset != -1) {
      path = path.substring(offset + 1);
    }
    return path;
  }

  private MutableTreeNode ensureDirectory(String dirName,
                                          boolean create) {
    return findOrCreateDirectory(dirName, create);
  }

  /**
   * Turns a dotted class name into a path, e.g. "com.foo.Bar" into "com/foo/Bar", whose directory
   * part "com/foo" holds the class node.
   */
  private MutableTreeNode ensureDirectoryFromName(String className,
      boolean create) {
    return findOrCreateDirectory(className.replace('.', '/'), create);
  }

  /**
   * Finds the tree node for the directory part of the specified
   * path.  If the directory doesn't exist, and 'create' is true,
   * it will be created.
   */
  private MutableTreeNode findOrCreateDirectory(String path, boolean create) {
    String parentDir;
    String dirName = path;

    // The directory part is everything before the last slash; the loop tries it first, then ever
    // shorter prefixes, until one is found in dirNodes.
    int offset = dirName.lastIndexOf('/');

    while(offset != -1) {
      DirectoryTreeNode parent;
      parentDir = dirName.substring(0, offset);

      Object existing = dirNodes.get(parentDir);

      if(existing != null) {
        parent = (DirectoryTreeNode)existing;

        // A hit on the full directory part is returned as it is; a hit on a shorter prefix means
        // lower levels are missing and must be built below it.
        int lastSlash = path.lastIndexOf('/');
        if(offset == lastSlash) {
          return parent;
        }
        else if(!create)
          return null;

        // must (try to) create nodes for all the directory levels
        int nextOffset = offset;

        // Example: with only "com" cached and path "com/foo/bar/X", the hit comes at offset 3
        // while lastSlash is 11; the loop creates "com/foo" (slash at 7), then "com/foo/bar"
        // (slash at 11), and returns the last.
        while(nextOffset != lastSlash) {

          if(nextOffset != lastSlash)
            nextOffset = dirName.indexOf('/', nextOffset + 1);
          String curDir = dirName.substring(0, nextOffset);
          DirectoryTreeNode curNode =
              new DirectoryTreeNode(DeploymentSourcePanel.this,
                  curDir);

          dirNodes.put(curDir, curNode);

          // With no model the node is added without notification; otherwise insertNodeInto places
          // it first among the parent's children and notifies listeners.
          if(treeModel == null)
            parent.add(curNode);
          else
            treeModel.insertNodeInto(curNode, parent,
                                     0);
          parent = curNode;
        }
        return parent;
      }
      offset = parentDir.lastIndexOf('/');
    }
    // check the root
    if(offset == -1) {
      if(!create)
        return null;
      offset = 0;

      DirectoryTreeNode parent = rootNode;
      int lastSlash = dirName.lastIndexOf('/');

      while(offset != lastSlash && lastSlash != -1) {
        offset = dirName.indexOf('/', offset + 1);
        String curDir = dirName.substring(0, offset);

        DirectoryTreeNode curNode =
            new DirectoryTreeNode(DeploymentSourcePanel.this, curDir);

        dirNodes.put(curDir, curNode);
        // Appended at the end of the parent, unlike the cached-prefix branch, and reported to the
        // model only if one exists.
        parent.add(curNode);

        if(treeModel != null) {
          int parentIndex = parent.getIndex(curNode);

          treeModel.nodesWereInserted(parent, new int[] {parentIndex});
        }
        parent = curNode;
      }
      return parent;
    }
    return null;
  }

  /**
   * Rebuilds the tree from scratch. Classes and fileNodes are attached before the new model is
   * installed, and extras after it with change notifications. The three exclusion lists then
   * uncheck matching nodes, and exclusions for directories and classes without a node are ignored
   * because those lookups do not create.
   */
  void buildTree(ArrayList classes, ArrayList fileNodes,
                 ArrayList extras, ArrayList excludeDirs, ArrayList excludeClasses, ArrayList excludeFiles) {
    dirNodes = new HashMap();

    // The root uses the same title string as the panel label; setRootVisible(false) below hides
    // it.
    rootNode = new DirectoryTreeNode(DeploymentSourcePanel.this, DeploymentStrings.getString(3));
    rootNode.setText(
        DeploymentStrings.getString(3));
    rootNode.setIcon(BrowserIcons.ICON_FILEBINARY);

    for(int i = 0; i < classes.size(); i++) {
      String className = classes.get(i).toString();

      MutableTreeNode dirNode = ensureDirectoryFromName(className,
          true);

      ClassTreeNode class_tree_node =
          new ClassTreeNode(DeploymentSourcePanel.this, className);

      dirNode.insert(class_tree_node, dirNode.getChildCount());
    }

    for(int i = 0; i < fileNodes.size(); i++) {
      Url url = ((FileNode)fileNodes.get(i)).getUrl();
      // Files from project nodes are placed by their relative name, the same way as files added
      // through the chooser.
      String name = relativePath(url);
      MutableTreeNode dirNode = ensureDirectory(name, true);
      FileTreeNode file_tree_node =
          new FileTreeNode(DeploymentSourcePanel.this, url, name);
      dirNode.insert(file_tree_node, dirNode.getChildCount());
    }

    // The panel's own tree listens to the new model, attached before the extras below are inserted
    // and announced.
    treeModel = new DefaultTreeModel(rootNode);
    treeModel.addTreeModelListener(deploymentTree);
    deploymentTree.setModel(treeModel);
    deploymentTree.setRootVisible(false);
    deploymentTree.setShowsRootHandles(true);

    for(int i = 0; i < extras.size(); i++) {
      try {
        // Backslashes become forward slashes so that paths stored with backslash separators still
        // produce a File.
        String path = extras.get(i).toString().replace('\\', '/');
        Url url = new Url(new File(path));
        String name = relativePath(url);
        MutableTreeNode dirNode = ensureDirectory(name, true);
        FileTreeNode file_tree_node =
            new FileTreeNode(DeploymentSourcePanel.this, url, name);

        dirNode.insert(file_tree_node, dirNode.getChildCount());
        int index = dirNode.getIndex(file_tree_node);
        treeModel.nodesWereInserted(dirNode, new int[] {index});
      }
      catch(Exception ex) {
        // A bad extra path is printed and skipped, and the rest of the tree is still built.
        ex.printStackTrace();
      }
    }

    for(int i = 0; i < excludeDirs.size(); i++) {
      String directoryName = excludeDirs.get(i).toString();

      // a placeholder file name makes the lookup resolve the directory itself
      StringBuffer bogusFile = new StringBuffer();
      bogusFile.append(directoryName).append('/').append("Bogus.txt");

      // create is false, so an excluded directory that has no node is skipped instead of being
      // recreated empty.
      MutableTreeNode dirNode = findOrCreateDirectory(bogusFile.toString(),
          false);

      if(dirNode != null)
        ( (DirectoryTreeNode)dirNode).deSelect();
    }

    for(int i = 0; i < excludeClasses.size(); i++) {
      String className = excludeClasses.get(i).toString();
      MutableTreeNode dirNode = ensureDirectoryFromName(className,
          false);

      if(dirNode != null) {
        uncheckClass(dirNode, className);
      }
    }

    // Unlike the directory and class lists, missing folders for excluded files are created.
    // uncheckFile then compares each FileTreeNode's node name, the same value collectChecked hands
    // to addExcludedFile.
    for(int i = 0; i < excludeFiles.size(); i++) {
      String fileName = excludeFiles.get(i).toString();
      MutableTreeNode dirNode = ensureDirectory(fileName,
          true);

      if(dirNode != null) {
        uncheckFile(dirNode, fileName);
      }
    }
  }

  /**
   * Looks only at direct children of dirNode and unchecks the first FileTreeNode whose node name
   * equals fileName exactly.
   */
  private void uncheckFile(TreeNode dirNode, String fileName) {

    for(int i = 0; i < dirNode.getChildCount(); i++) {
      TreeNode child = dirNode.getChildAt(i);
      if(child instanceof FileTreeNode) {
        FileTreeNode file_tree_node = (FileTreeNode)child;
        if(file_tree_node.getNodeName().equals(fileName)) {
          file_tree_node.setChecked(false);
          return;
        }
      }
    }
  }

  /**
   * Same as uncheckFile but for class nodes, matched on the full dotted class name.
   */
  private void uncheckClass(MutableTreeNode dirNode, String className) {

    for(int i = 0; i < dirNode.getChildCount(); i++) {
      TreeNode child = dirNode.getChildAt(i);
      if(child instanceof ClassTreeNode) {
        ClassTreeNode class_tree_node =
            (ClassTreeNode)child;
        if(class_tree_node.getClassName().equals(className)) {
          class_tree_node.setChecked(false);
          return;
        }
      }
    }
  }

  /**
   * Keeps addClasses from adding a second node for a class already listed in that directory; only
   * direct children are checked.
   */
  private boolean hasClassNode(TreeNode dirNode, String className) {

    for(int i = 0; i < dirNode.getChildCount(); i++) {
      TreeNode child = dirNode.getChildAt(i);
      if(child instanceof ClassTreeNode) {
        ClassTreeNode class_tree_node =
            (ClassTreeNode)child;
        if(className.equals(class_tree_node.getClassName()))
          return true;
      }

    }
    return false;
  }

  /**
   * Grows an existing tree, so buildTree must have set treeModel first. Each new class node is
   * appended to its package folder and announced to the model, and names already present are
   * skipped.
   */
  void addClasses(ArrayList classes) {

    for(int i = 0; i < classes.size(); i++) {
      String className = classes.get(i).toString();

      MutableTreeNode dirNode = ensureDirectoryFromName(className,
          true);

      if(!hasClassNode( (TreeNode) dirNode, className)) {
        ClassTreeNode class_tree_node =
            new ClassTreeNode(DeploymentSourcePanel.this, className);

        dirNode.insert(class_tree_node, dirNode.getChildCount());
        int index = dirNode.getIndex(class_tree_node);
        treeModel.nodesWereInserted(dirNode, new int[] {index});
      }
    }
  }

  /**
   * A null project leaves the path fields as they were, so relativePath keeps using the earlier or
   * empty source roots.
   */
  private void setProject(JBProject project) {
    this.project = project;
    if(project != null) {
      ProjectPathSet paths = this.project.getPaths();
      sourceUrls = paths.getSourcePath();
      outputUrl = paths.getOutPath();
    }

  }

  /**
   * Must be called before building or editing the tree, since the context supplies both the
   * project paths and the exclusion records.
   */
  void setModel(DeploymentContext model) {
    this.model = model;
    setProject(this.model.getProject());
  }

  /**
   * Three stacked rows in one column: the title, the tree scroll pane taking all extra height
   * (weighty 1.0), and the button strip; both button listeners are attached here too.
   */
  private void initLayout() throws Exception {
    titleLabel.setText(DeploymentStrings.getString(3));
    treeScroll.getViewport().add(deploymentTree);

    setLayout(gridBagLayout2);

    add(titleLabel,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                               ,GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(0, 0, 0, 0), 0, 0));
    add(treeScroll,
        new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                               ,GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH,
                               new Insets(0, 0, 2, 0), 0, 0));
    add(buttonStrip1,
        new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                               ,GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(2, 0, 0, 0), 0, 0));

    addFilesButton.addActionListener(this);
    browseButton.addActionListener(this);
  }

  /**
   * Both buttons are created by the strip. sourceUrls gets an empty array so relativePath can loop
   * before a project is set, and layout errors are printed rather than thrown.
   */
  public DeploymentSourcePanel() {
    gridBagLayout2 = new GridBagLayout();
    titleLabel = new JLabel();
    treeScroll = new JScrollPane();
    deploymentTree = new DeploymentTree(this);
    buttonStrip1 = new ButtonStrip();
    addFilesButton = buttonStrip1.createButton(DeploymentStrings.getString(1),
                                               true);
    browseButton = buttonStrip1.createButton(DeploymentStrings.getString(0),
                                             true);
    gridLayout1 = new GridLayout(1, 0, 6, 0);

    sourceUrls = Url.EMPTY_ARRAY;
    try {
      initLayout();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
}
