package com.borland.primetime.teamdev.ui;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.CheckTree;
import com.borland.primetime.ui.CheckTreeNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Similar to JFileChooser but with multiple file-selection
 */
public class MultiFileChooser extends JPanel {
    private boolean
        directoriesCheckable,
        checkMarkInverted,
        affectChildrenEnabled;

    private ArrayList
        checkedNodes,
        disabledNodes;

    private File
        rootDirectory,
        selectedFiles[],
        excludedFiles[],
        disabledFiles[];

    private JScrollPane scrollPane = new JScrollPane();
    private CheckTree tree = new CheckTree();
    private BorderLayout layout = new BorderLayout();
    private DefaultMutableTreeNode rootNode;
    private Vector userCheckedFiles;


    // Recursively goes through the tree to collect user checked files
    private void collectCheckedFiles(DefaultMutableTreeNode parent){
        int     j = 0;
        File    aFile;

        // Only enabled BooleanFileNode children holding a File are visited, so a disabled node
        // hides its whole subtree. Non-checkable nodes are never collected themselves, only
        // descended into.
        for ( int i = 0; i < parent.getChildCount(); i++ ) {
            if ( parent.getChildAt(i) instanceof BooleanFileNode ) {
                BooleanFileNode bfn = (BooleanFileNode) parent.getChildAt(i);
                    if ( bfn.isEnabled() )
                        if ( bfn.getUserObject() instanceof File ) {
                            aFile = (File)bfn.getUserObject();
                            if ( bfn.isCheckable() == false ) {
                                 collectCheckedFiles(bfn);
                            }else {
                                // With inverted marks an unchecked node counts as chosen,
                                // otherwise a checked one. Checkable nodes with children are still
                                // searched, so a directory and its files can both be returned.
                                if ( checkMarkInverted ) {
                                     if ( bfn.isChecked() == false ) userCheckedFiles.addElement(aFile);
                                }else if ( bfn.isChecked() ) userCheckedFiles.addElement(aFile);
                                if ( bfn.getChildCount() > 0 ) collectCheckedFiles(bfn);
                            }
                        }
                }
          }
    }

    /**************************************
     * Returns user CHECKED files
     */
    public  File[] getUserCheckedFiles(){
        // rootNode is set only by buildFileTree, which must run first. An empty tree yields a
        // zero-length array. The result is also stored in selectedFiles.
        userCheckedFiles = new Vector();
            collectCheckedFiles(rootNode);
            selectedFiles = new File[userCheckedFiles.size()];
            for(int i = 0; i < userCheckedFiles.size(); i++)
                selectedFiles[i] = (File)userCheckedFiles.elementAt(i);
        return selectedFiles;
    }


    /**************************************
     * Gets indices of all expanded nodes in tree
     */
    public int[] getExpandedRows(){
        // Indices are collected top to bottom. setExpandedRows relies on this order: expanding in
        // ascending order shifts later rows exactly as they were when recorded. They only fit a
        // tree of the same shape.
        int
            totalRows = tree.getRowCount();
        TreePath
            tp;
        ArrayList
            expandedRowsAL = new ArrayList();
        int[]
            expandedRows;

        // collect indices of expanded nodes
        for(int i = 0; i < totalRows; i++){
            tp = tree.getPathForRow(i);
            if(tree.isExpanded(tp))
                expandedRowsAL.add(new Integer(i));
        }
        // convert to an array
        expandedRows = new int[expandedRowsAL.size()];
        for(int i = 0; i < expandedRows.length; i++)
            // store index of expanded node in expandedRows array
            expandedRows[i] = ((Integer)expandedRowsAL.get(i)).intValue();

        return expandedRows;
    }

    /**************************************
     * Sets expanded nodes in tree
     */
    public void setExpandedRows(int[] expandedRows){
        // expand nodes in tree
        for(int i = 0; i < expandedRows.length; i++)
            tree.expandRow(expandedRows[i]);
    }

    /**************************************
     * Adds subtree of file nodes to parent node
     */
    private void addFileNodes(DefaultMutableTreeNode parent, File parentDirectory){
        File[]
            childDirectories;
        CheckTreeNode
            childNode;
        boolean
            excludeFile,
            disableFile,
            checkFile;

        // listFiles gives null for an unreadable directory. sortDirectoriesFirst passes the null
        // through, the loop is skipped, and the node stays empty.
        childDirectories = sortDirectoriesFirst(parentDirectory.listFiles());
        if(childDirectories != null) for(int i = 0; i < childDirectories.length; i++){
            // are we supposed to exclude/disable this file?
            excludeFile = containsFile(excludedFiles, childDirectories[i]);
            disableFile = containsFile(disabledFiles, childDirectories[i]);
            checkFile = containsFile(selectedFiles, childDirectories[i]);
            // An excluded directory is dropped with its whole subtree. Directories named CVS are
            // skipped at every depth.
            if(!excludeFile) if(childDirectories[i].isDirectory()){
                if ( childDirectories[i].getName().equals("CVS") == false ) {
                    // add child CheckTreeNode
                    childNode = new BooleanFileNode(childDirectories[i], directoriesCheckable, false);
                    childNode.setAffectChildrenEnabled(affectChildrenEnabled);
                    childNode.setIcon(BrowserIcons.ICON_FOLDER);
                    childNode.setExpandedIcon(BrowserIcons.ICON_FOLDER);
                    // Every node starts in the unchosen state, which is checked only when marks
                    // are inverted. Preselected nodes are flipped later in buildFileTree.
                    childNode.setChecked(checkMarkInverted);
                    if(checkFile) checkedNodes.add(childNode);
                    if(disableFile) disabledNodes.add(childNode);
                    parent.add(childNode);
                    // recursively add child directories and files
                    addFileNodes(childNode, childDirectories[i]);
                }
            }else{
                // ignore backup files directly under the root directory
                if ((childDirectories[i].getName().endsWith("~") &&
                  (childDirectories[i].getParentFile().equals(rootDirectory)))
                  ) continue;
                // .cvsignore files are hidden at every depth, while names ending in '~' are hidden
                // only directly under the root.
                if ( childDirectories[i].getName().equals(".cvsignore") ) continue;
                // Files are always checkable, whatever directoriesCheckable says.
                childNode = new BooleanFileNode(childDirectories[i], true, false);
                childNode.setChecked(checkMarkInverted);
                // add child file node
                if(checkFile) checkedNodes.add(childNode);
                if(disableFile) disabledNodes.add(childNode);
                parent.add(childNode);
            }
        }
    }

    /**************************************
     * Sorts array of files in place so that directories come first
     */
    private File[] sortDirectoriesFirst(File[] unsortedFiles){
        // Reorders the given array in place and returns it. For example, [b.txt, src, a.txt, lib]
        // becomes [lib, src, a.txt, b.txt], each group in File's path order.
        int
            dirCount = 0;
        File[]
            dirs,
            files;

        // listFiles() returns null for unreadable directories
        if(unsortedFiles == null)
            return null;

        // find number of directories
        for(int i = 0; i < unsortedFiles.length; i++)
            if(unsortedFiles[i].isDirectory())
                dirCount++;

        // create arrays for directory and file sorting
        dirs = new File[dirCount];
        files = new File[unsortedFiles.length - dirCount];

        // sort directories and files separately
        int j = 0, k = 0;
        for(int i = 0; i < unsortedFiles.length; i++)
            if(unsortedFiles[i].isDirectory()){
                dirs[j] = unsortedFiles[i];
                j++;
            }else{
                files[k] = unsortedFiles[i];
                k++;
            }
        Arrays.sort(dirs);
        Arrays.sort(files);

        // copy sorted directories and files back into the given array
        System.arraycopy(dirs, 0, unsortedFiles, 0, dirs.length);
        System.arraycopy(files, 0, unsortedFiles, dirs.length, files.length);

        return unsortedFiles;
    }

    /**************************************
     * Returns true if file f is in files array
     */
    private boolean containsFile(File[] files, File f){
        boolean
            containsFileFlag = false;

        // A null array contains nothing, so every optional array may be null. Matching uses
        // File.equals, which compares paths, so entries must use the same path form that listFiles
        // produces under the root.
        if(files != null) for(int i = 0; i < files.length; i++)
            if(f.equals(files[i])){
                containsFileFlag = true;
                break;
            }
        return containsFileFlag;
    }

  /**
   * Builds a directory/file tree from the specified root directory
   */
  public void buildFileTree(java.io.File rootDirectory, java.io.File[] excludedFiles, java.io.File[] disabledFiles, java.io.File[] selectedFiles)
  {
    // Node lists are recreated on each build, so nodes from an earlier tree are never re-marked.
    checkedNodes = new ArrayList();
    disabledNodes = new ArrayList();
    this.excludedFiles = excludedFiles;
    this.disabledFiles = disabledFiles;
    this.selectedFiles = selectedFiles;
    this.rootDirectory = rootDirectory;

    // The root is a plain CheckTreeNode labelled with resource string 0. It is not a
    // BooleanFileNode, so it is never collected.
    rootNode = new CheckTreeNode(UiStrings.getString(0), directoriesCheckable);
    addFileNodes(rootNode, rootDirectory);

    DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);

    tree.setModel(treeModel);

    // expand the top levels of small trees
    int totalRows = tree.getRowCount();
    // Expansion happens only when the tree had fewer than 5 rows before any expanding. Then the
    // root and its direct children (path length 1 or 2) are opened. The row count is re-read on
    // each pass because expanding adds rows.
    for(int i = 0; i < tree.getRowCount(); i++)
        if (tree.getPathForRow(i).getPath().length < 3 && totalRows<5 ) {
            tree.expandRow(i);
        }

    // select nodes specified in checkedNodes
    for(int i = 0; i < checkedNodes.size(); i++){
      // Preselected nodes get the opposite of their initial mark, which is the chosen state in
      // either mode.
      CheckTreeNode n = (BooleanFileNode)checkedNodes.get(i);
      n.setAffectChildrenEnabled(affectChildrenEnabled);
      n.setChecked(!checkMarkInverted);
    }
    // disable nodes specified in disabledNodes
    for(int i = 0; i < disabledNodes.size(); i++){
      CheckTreeNode n = (BooleanFileNode)disabledNodes.get(i);
      // Disabled nodes and everything below them are skipped by collectCheckedFiles.
      n.setEnabled(false);
      n.setAffectedByParent(false);
    }

    // The panel stays hidden after initUi until a tree has been built.
    this.setVisible(true);
  }

  /**************************************
   * Creates file tree without preselected files
   */
  public void buildFileTree(java.io.File rootDirectory, java.io.File[] excludedFiles, java.io.File[] disabledFiles) {
    buildFileTree(rootDirectory, excludedFiles, disabledFiles, null);
  }

  /**************************************
   * Creates file tree without disabled or preselected files
   */
  public void buildFileTree(java.io.File rootDirectory, java.io.File[] excludedFiles) {
    buildFileTree(rootDirectory, excludedFiles, null, null);
  }

  /**************************************
   * Creates file tree of all files under the root directory
   */
  public void buildFileTree(java.io.File rootDirectory) {
    buildFileTree(rootDirectory, null, null, null);
  }

  /**************************************
   * If this is set to true, all CHECK
   * marks will be inverted; what is usually
   * checked will be unchecked and vice versa
   */
  public void setCheckMarkInverted(boolean inverted){
    // Read while building and again by getUserCheckedFiles. Changing it after a build flips the
    // meaning of the existing marks.
    checkMarkInverted = inverted;
  }

  /**************************************
   * If this is set to true, directory nodes
   * will be made checkable; false is default.
   */
  public void setDirectoriesCheckable(boolean checkable){
    // Read only while building, so set it before buildFileTree.
    directoriesCheckable = checkable;
  }

  /**************************************
   * If this is set to true, then selecting
   * a parent node will also select
   * (and gray) all child nodes
   */
  public void setAffectChildrenEnabled(boolean affectChildrenEnabled){
    // Applied to nodes only during buildFileTree, so set it beforehand.
    this.affectChildrenEnabled = affectChildrenEnabled;
  }

  /**
   * Adds members to the chooser
   */
  private void initUi() throws Exception
  {
    this.setLayout(layout);
    this.setVisible(false);
    this.add(scrollPane, BorderLayout.CENTER);
    scrollPane.getViewport().add(tree, null);
    scrollPane.setPreferredSize(new Dimension(200, 200));
  }

  public MultiFileChooser()
  {
    excludedFiles = null;
    disabledFiles = null;
    selectedFiles = null;
    checkMarkInverted = false;
    directoriesCheckable = false;
    affectChildrenEnabled = true;
    checkedNodes = new ArrayList();
    disabledNodes = new ArrayList();

    try
    {
      // A failure while building the UI is only printed, and the chooser is still constructed.
      initUi();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }


   /**
    * A tree node holding the File it shows, labelled with the file's name only.
    */
   protected class BooleanFileNode
        extends CheckTreeNode {
        protected BooleanFileNode(java.io.File file) {
            super(file);
            this.checkable = false;
            setText(file.getName());
        }

        protected BooleanFileNode(java.io.File file,
                                  boolean isCheckable,
                                  boolean isChecked) {
            super(file);
            this.checkable = isCheckable;
            setChecked(isChecked);
            setText(file.getName());

        }

        /**
         * Non-File values are ignored, so the user object stays the File that collectCheckedFiles
         * reads.
         */
        public void setUserObject(Object uo) {
            if (uo instanceof File) {
                this.userObject = uo;
            }
        }
    }


}
