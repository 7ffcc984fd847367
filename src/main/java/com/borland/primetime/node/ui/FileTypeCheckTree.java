package com.borland.primetime.node.ui;

import com.borland.primetime.node.FileType;
import com.borland.primetime.node.Project;
import com.borland.primetime.ui.CheckTree;
import com.borland.primetime.ui.CheckTreeCellEditor;
import com.borland.primetime.ui.CheckTreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * <p>Title: FileTypeCheckTree</p>
 *
 * <p>Description: Shows a list of file types with a checkbox next to each.
 * Extensions should be a set of primary extensions.</p>
 */
public class FileTypeCheckTree
    extends CheckTree
{
  /**
   * FileTypeCheckTreeNode is a container of a <code>FileType</code> object
   * a list of possible choices related to that file type and whether
   * or not the file type has been selected.
   */
  protected class FileTypeCheckTreeNode extends CheckTreeNode
  {
    /**
     * All registered extensions that share this node's description; they are sorted in buildModel.
     */
    private List extensions = new ArrayList();
    private FileType fileType;

    /**
     * Adds an extension that is allowed for the file type.
     * @param aExtension The extension to add to this file type node.
     */
    public void addExtension(String aExtension)
    {
      extensions.add(aExtension);
    }

    /**
     * Creates a <code>FileTypeCheckTreeNode</code> using a
     * <code>FileType</code> object.
     * @param aFileType The <code>FileType</code> object that represents the
     * file type that is shown in the tree.
     */
    public FileTypeCheckTreeNode(FileType aFileType)
    {
      // The node starts checked when no extension set is given, or when the set holds the primary
      // extension for this description.
      super(aFileType.getDescription(),
            true,
            FileTypeCheckTree.this.extensions == null /* no extensions specified */ ||
            FileTypeCheckTree.this.extensions.contains(FileType.getPrimaryExtension(aFileType.getDescription())));
      setIcon(aFileType.getIcon());
      setExpandedIcon(aFileType.getIcon());
      fileType = aFileType;
    }
  }

  /**
   * Set to true by the constructor, so project file types are left out of the tree.
   */
  protected boolean excludeProject;

  protected boolean initialized;

  /**
   * Keyed by description. Because it is a TreeMap, file types appear in the tree in alphabetical
   * order of description.
   */
  protected Map treeNodes = new TreeMap();

  /**
   * Builds a map that is indexed by the name of the file type and contains
   * <code>FileTypeCheckTreeNode</code> objects.
   */
  protected void buildTreeMap()
  {
    treeNodes.clear();
    Map ft = FileType.getFileTypes();
    Iterator i = ft.keySet().iterator();
    while (i.hasNext())
    {
      String key = (String)i.next();
      FileType aFileType = (FileType)ft.get(key);

      // add all file types except the project file types if desired
      if (excludeProject && Project.isProjectExtension(key))
      {
        continue;
      }

      String desc = aFileType.getDescription();
      // A node is created only for the first extension of a description; it reads its checked
      // state from the extensions field at that moment.
      FileTypeCheckTreeNode catalogNode = (FileTypeCheckTreeNode)treeNodes.get(desc);
      if (catalogNode == null)
      {
        catalogNode = new FileTypeCheckTreeNode(aFileType);
        treeNodes.put(desc, catalogNode);
      }
      catalogNode.addExtension(key);
    }
  }

  /**
   * Builds a model to use with the <code>JTree</code> using the values in
   * <code>treeNodes</code>.
   */
  protected void buildModel()
  {
    // Must run after extensions is assigned, because the node constructors read that field.
    buildTreeMap();
    Iterator i = treeNodes.keySet().iterator();
    DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    while (i.hasNext())
    {
      String key = (String)i.next();
      FileTypeCheckTreeNode catalogNode = (FileTypeCheckTreeNode)treeNodes.get(key);
      root.add(catalogNode);
      Collections.sort(catalogNode.extensions);
      Iterator j = catalogNode.extensions.iterator();
      while (j.hasNext())
      {
        key = (String)j.next();
        catalogNode.add(new CheckTreeNode(key, false, false));
      }
    }
    setModel(new DefaultTreeModel(root));
  }

  /**
   * Before setPrimaryExtensions runs, this set is returned as it stands. After that, every read
   * rebuilds it from the check states.
   */
  protected Set extensions = new HashSet();

  /**
   * Gets a Set of <code>String</code> objects that represent the currently
   * checked extensions.
   * @return a set of strings that represent file extensions.
   */
  public Set getPrimaryExtensions()
  {
    if (initialized)
    {
      if (extensions == null)
      {
        extensions = new HashSet();
      }
      extensions.clear();
      DefaultMutableTreeNode root = (DefaultMutableTreeNode)getModel().getRoot();
      for (int i = 0; i < root.getChildCount(); i++)
      {
        FileTypeCheckTreeNode childNode = (FileTypeCheckTreeNode)root.getChildAt(i);
        if (childNode.isChecked())
        {
          extensions.add(FileType.getPrimaryExtension(childNode.fileType.getDescription()));
        }
      }
    }
    return extensions;
  }

  /**
   * Sets the primary extensions that are checked.
   * @param aSet A set of strings that represent the file extensions that
   * should be checked.
   */
  public void setPrimaryExtensions(Set aSet)
  {
    // Keeps a reference to the caller's set. A null set makes every file type start checked.
    extensions = aSet;
    buildModel();
    initialized = true;
  }

  /**
   * Creates an empty <code>FileTypeCheckTree</code>.
   */
  public FileTypeCheckTree()
  {
    super();
    extensions  = new HashSet();
    initialized = false;
    excludeProject = true;
    setRootVisible(false);
    setShowsRootHandles(false);
    ((CheckTreeCellEditor)getCellEditor()).setOnlyBoxSelects(false);
  }

}
