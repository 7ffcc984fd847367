package com.borland.jbuilder.paths;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.wizard.WizardDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.ListIterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 *
 * This dialog provides a way to manage the library paths
 * for a project. It allows adding, deleting, and editing
 * library paths sets. Note that deleting it and then hitting
 * cancel will result in the library path NOT being deleted.
 *
 */

public class ConfigureLibsDialog extends DefaultDialog implements IPathSetAdder, PathSetCollectionProvider
{

  private JBProject project;

  String lastSelectedName;

  GridBagLayout buttonPanelLayout;
  JButton deleteButton;
  GridBagLayout pathSetPanelLayout;
  LibPathSetPanel pathSetEditor;
  JButton addDirButton;
  JButton helpButton;
  JButton cancelButton;
  JButton okButton;
  ButtonStrip buttonStrip;
  JPanel pathSetPanel;
  GridBagLayout rightPanelLayout;
  JPanel buttonPanel;
  JButton newButton;
  GridBagLayout libraryPanelLayout;
  JPanel libraryPanel;
  LibraryTree libraryTree;
  JScrollPane treeScrollPane;
  GridBagLayout leftPanelLayout;
  JPanel rightPanel;
  JPanel leftPanel;
  GridBagLayout mainLayout;
  JPanel mainPanel;
  PathSetCollection[] collections;
  /**
   * True only when collections came from a project; new directories are then added to the project
   * paths.
   */
  boolean usingProjectPaths = false;

  /**
   * The mode picks the wizard, help topic, panel title and which buttons non-Pro users get.
   */
  private int mode = MODE_SHOW_JDKS_AND_LIBRARIES;

  // Mode constants
  public static final int MODE_SHOW_JDKS_AND_LIBRARIES = 0;
  public static final int MODE_SHOW_JDKS = 1;
  public static final int MODE_SHOW_LIBRARIES = 2;

  /**
   * A directory whose URL is already in the tree is not added again, but the tree is still
   * reloaded and the first library selected.
   */
  void onAddDirectory(ActionEvent e)
  {
    // bring up promt for directory
    Url url = UrlChooser.promptForDir(this, null);
    if(url != null)
    {
      // verify that this directory isn't already in the tree
      boolean exists = false;
      PathSetCollection[] collections = libraryTree.getPathSetCollections();
      for(int i = 0; i < collections.length; i++)
      {
        if(collections[i].getUrl().equals(url))
        {
          exists = true;
          break;
        }
      }
      if(!exists)
        libraryTree.addPath(url, usingProjectPaths);
      libraryTree.loadTree();
      libraryTree.selectFirstLibrary();
    }
  }

  /**
   * A library node enables editing unless it is read-only. A collection node clears the editor,
   * allowing Delete only for a visible collection under Enterprise.
   */
  void onTreeSelectionChanged(TreeSelectionEvent e)
  {
    // Ignore events that leave nothing selected
    if (e.getNewLeadSelectionPath() == null)
      return;
    DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)e.getPath().getLastPathComponent();
    if(dmtn instanceof LibTreeNode)
    {
      // Delete may be enabled here; the read-only check below runs afterwards so it can turn it
      // off again.
      if(JBuilderInfo.isProEnabled() || mode == MODE_SHOW_LIBRARIES)
        deleteButton.setEnabled(true);
      PathSet pathSet = ((LibTreeNode)dmtn).getPathSet();
      pathSetEditor.setEnabled(true);
      pathSetEditor.readPathSet(pathSet);
      libraryTree.setLastSelectedNode((LibTreeNode)dmtn);
      if(pathSet.isReadOnly())
      {
        deleteButton.setEnabled(false);
        pathSetEditor.setEnabled(false);
      }
    }
    else
    {
      // Any node that is not a LibTreeNode is cast to LibPathTreeNode.
      if(((LibPathTreeNode)dmtn).getPathSetCollection().isVisible()) {
        if(JBuilderInfo.isEnterpriseEnabled()) {
          deleteButton.setEnabled(true);
        } else {
          deleteButton.setEnabled(false);
        }
      } else {
        deleteButton.setEnabled(false);
      }
      pathSetEditor.readPathSet(new PathSet(""));
      pathSetEditor.setEnabled(false);
    }
  }

  void onDelete(ActionEvent e)
  {
    libraryTree.deleteSelectedRow();
  }

  public PathSetCollection getSelectedCollection() {
    return libraryTree.getSelectedCollection();
  }

  void onNewLibrary(ActionEvent e)
  {
    // Library mode opens the library wizard; both other modes open the JDK wizard.
    libraryTree.selectFirstLibrary();
    if (mode==MODE_SHOW_LIBRARIES) {
      new WizardDialog(Browser.getActiveBrowser(), new NewLibraryWizard(this)).show();
    } else {
      new WizardDialog(Browser.getActiveBrowser(), new NewJdkWizard(this)).show();
    }
  }

  void onSetJdkHome(ActionEvent e)
  {
    pathSetEditor.setJDKHome();
  }

  void onCancel(ActionEvent e) {
    // Cancel leaves the name null for callers and drops tree deletions, since files are only
    // deleted in onOk.
    lastSelectedName = null;
    dispose();
  }

  void onOk(ActionEvent e)
  {
    // Editor changes must reach the selected node first, or the collections saved below would miss
    // them.
    saveCurrentPathSet();
    PathSetCollection[] collections = libraryTree.getPathSetCollections();

    // Delete on disk library paths that were delete in the tree.
    for(int b = 0; b < libraryTree.getDeleteList().size(); b++)
    {
      File f = (File)libraryTree.getDeleteList().get(b);
      // Files already gone are skipped; a failed delete is ignored.
      if(f.exists())
        f.delete();
    }

    // The target is the project the collections were loaded from; with none, the global library path is
    // written instead.
    // Save full lib path definition
    if(project == null)
      PathSetManager.setFullLibPath(collections);
    else
      project.getPaths().setFullLibPath(collections);

    for(int e1 = 0; e1 < collections.length; e1++)
    {
      collections[e1].save();
    }
    // Save this in a file.
    PathSetManager.save();

    // save last selected path set name.
    lastSelectedName = pathSetEditor.getCurrentPathSet().getName();
    dispose();
  }

  void onHelp(ActionEvent e)
  {
    if (mode == MODE_SHOW_LIBRARIES)
      JBuilderHelp.TOPIC_DConfigureLibraries.show(this);
    else
      JBuilderHelp.TOPIC_DConfigureJDKs.show(this);
  }

  /**
   * The editor only reflects a real path set while a library node is selected; with a collection
   * node or nothing selected it is not written back.
   */
  private void saveCurrentPathSet() {
    // Some of the selected nodes are for PathSetCollections.
    // Do not save anything on close if this is the case.
    if(libraryTree.getSelectionPath() != null && libraryTree.getSelectionPath().getLastPathComponent() instanceof LibTreeNode)  {
        LibTreeNode selectedLibNode = (LibTreeNode)libraryTree.getSelectionPath().getLastPathComponent();
        selectedLibNode.setPathSet(pathSetEditor.getCurrentPathSet());
        libraryTree.getTreeModel().nodeChanged(selectedLibNode);
    }
  }

  /**
   * A project given to the constructor wins, then the active project; without either, the global
   * list is read from disk.
   */
  private void loadPathSets()
  {
    // Collections are what is being displayed in the tree.

    // If we have a project selected then use its paths definition
    if(project == null)
      project = (JBProject)Browser.getActiveBrowser().getActiveProject();

    if(project == null)
    {
      // Load lib list from disk
      collections = PathSetManager.getFullLibPath();
    }
    else
    {
      // Load list from project paths
      collections = project.getPaths().getFullLibPath();
      usingProjectPaths = true;
    }

    // Make sure each collection has its path definitions set
    // even if it isn't expanded.
    for(int i = 0; i < collections.length; i++)
    {
      // Every collection loads its path sets now, so unexpanded collections are complete when
      // saved.
      collections[i].loadPathSets();
    }
  }

  public String getLastSelectedPathSetName()
  {
    return lastSelectedName;
  }

  public PathSetCollection[] getPathSetCollections()
  {
    return libraryTree.getPathSetCollections();
  }

  /**
   * Returns an ArrayList of PathSetCollections, not including the read-only ones.
   */
  public ArrayList getPathSetCollectionArrayList()
  {
    // Read-only collections are removed through the iterator, which avoids a
    // ConcurrentModificationException.
    ArrayList result = libraryTree.getPathSetCollectionArrayList();
    ListIterator li = result.listIterator();
    while(li.hasNext()) {
      PathSetCollection curr = (PathSetCollection)li.next();
      if(curr.isReadOnly()) {
        li.remove();
      }
    }
    return result;
  }

  /**
   * The old tree is discarded, so the selection mode and selection listener must be attached again
   * to the new instance.
   */
  private void rebuildTree()
  {
    treeScrollPane.getViewport().removeAll();
    libraryTree = new LibraryTree(collections, mode);
    libraryTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    treeScrollPane.getViewport().add(libraryTree);
    libraryTree.loadTree();
    libraryTree.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener()
    {
      public void valueChanged(TreeSelectionEvent e)
      {
        ConfigureLibsDialog.this.onTreeSelectionChanged(e);
      }
    });
  }

  void addNewLibrary(String libraryName, String fullLibPathName)
  {
    // Edits to the current selection would be lost when the tree is rebuilt.
    saveCurrentPathSet(); // save pending edits before the tree is rebuilt

    try
    {
      PathSet pathSet = new PathSet(libraryName);

      boolean found = false;
      // Nothing happens if no collection has the given name; the tree is then left as it was.
      for(int i = 0; i < collections.length; i++)
      {
        if(collections[i].getName().equals(fullLibPathName))
        {
          // The file sits beside its collection, e.g. collection URL ".../lib" and name "Foo" give
          // ".../lib/Foo.library".
          pathSet.setUrl(new Url(collections[i].getUrl() + "/" + pathSet.getName() + ".library"));
          pathSet.setCollection(collections[i]);
          found = true;
          break;
        }
      }

      // new library path set was properly constructed
      if(found)
      {
        rebuildTree();
        libraryTree.selectInTree(libraryName, fullLibPathName); // to select the newly created lib
      }
    }
    catch(Exception e)
    {
      // The library could not be created; nothing is added.
    }
  }

  public void addPathSet(PathSet pathSet, String pathSetCollectionName)
  {
    saveCurrentPathSet();
    libraryTree.addPathSet(pathSet, pathSetCollectionName);
  }

  /**
   * Same as addNewLibrary, except the name comes from the JDKPathSet and failures are printed.
   */
  void addJdk(Url sdkUrl, String fullLibPathName) {
    saveCurrentPathSet(); // save pending edits before the tree is rebuilt
    try {
      JDKPathSet jdkPath = new JDKPathSet(sdkUrl);
      boolean found = false;
      for(int i = 0; i < collections.length; i++)  {
        if(collections[i].getName().equals(fullLibPathName)) {
          jdkPath.setUrl(new Url(collections[i].getUrl() + "/" + jdkPath.getName() + ".library"));
          jdkPath.setCollection(collections[i]);
          found = true;
          break;
        }
      }
      // new library path set was properly constructed
      if(found) {
        rebuildTree();
        libraryTree.selectInTree(jdkPath.getName(), fullLibPathName); // to select the newly created lib
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Order matters: collections are loaded before the tree is built, and the tree is built before
   * it is added to the scroll pane.
   */
  private void initComponents() throws Exception
  {
    // Delete button starts out disabled.
    deleteButton.setEnabled(false);

    addDirButton.setText(ResourceMessages.getMessage(3));
    // Adding directories is an Enterprise-only feature.
    if(JBuilderInfo.isEnterpriseEnabled()) {
      addDirButton.setToolTipText(ResourceMessages.getMessage(4));
      addDirButton.setEnabled(true);
    } else {
      addDirButton.setToolTipText(ResourceMessages.getMessage(44));
      addDirButton.setEnabled(false);
    }

    addDirButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ConfigureLibsDialog.this.onAddDirectory(e);
      }
    });
    setHelpButton(helpButton);
    helpButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ConfigureLibsDialog.this.onHelp(e);
      }
    });
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ConfigureLibsDialog.this.onOk(e);
      }
    });
    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ConfigureLibsDialog.this.onCancel(e);
      }
    });
    mainPanel = new JPanel();
    mainPanel.setLayout(mainLayout);
    leftPanel.setLayout(leftPanelLayout);
    libraryPanel.setLayout(libraryPanelLayout);
    newButton.setText(ResourceMessages.getMessage(91));
    newButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ConfigureLibsDialog.this.onNewLibrary(e);
      }
    });
    deleteButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ConfigureLibsDialog.this.onDelete(e);
      }
    });
    pathSetEditor.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
         // Edits go to every node sharing the selected library's name. If the URL changed, as on a
         // rename, the old file is queued for deletion at OK.
         if(libraryTree.getSelectionPath().getLastPathComponent() instanceof LibTreeNode)  {
           // get fileObject of the pathSet prior to changing it so we can compare the new fileObject before and
           // after the change and if they differ, we can add it to the delete list.
           LibTreeNode selectedLibNode = (LibTreeNode)libraryTree.getSelectionPath().getLastPathComponent();
           Url oldUrl = selectedLibNode.getPathSet().getUrl();

           // set path set for all libraries with same name
           LibTreeNode[] dupLibNodes = libraryTree.getDuplicateLibNodes(selectedLibNode);
           for(int i = 0; i < dupLibNodes.length; i++) {
             dupLibNodes[i].setPathSet(pathSetEditor.getCurrentPathSet());

             // check to see if the name of the pathSet changed and if it did,
             // add the fileObject of the old pathSet to the deleteList
             if(!oldUrl.equals(dupLibNodes[i].getPathSet().getUrl()))  {
               libraryTree.addDeleteListItem(oldUrl.getFileObject());
             }
             libraryTree.getTreeModel().nodeChanged(dupLibNodes[i]);
           }

           // Names may now collide or no longer collide, so duplicates are checked again after all
           // nodes are updated.
           libraryTree.checkForDuplicates();
         }
      }
    });

    buttonPanel.setLayout(buttonPanelLayout);
    if (mode == MODE_SHOW_JDKS) {
      rightPanel.setBorder(BorderFactory.createTitledBorder(ResourceMessages.getMessage(72)));
    } else {
      rightPanel.setBorder(BorderFactory.createTitledBorder(ResourceMessages.getMessage(78)));
    }
    rightPanel.setLayout(rightPanelLayout);
    pathSetPanel.setLayout(pathSetPanelLayout);
    deleteButton.setText(ResourceMessages.getMessage(32));
    // Anchor values: 10 is CENTER, 17 WEST, 18 NORTHWEST; fill values: 0 NONE, 1 BOTH, 2
    // HORIZONTAL, 3 VERTICAL.
    mainPanel.add(leftPanel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 10, 3, new Insets(5, 5, 5, 0), 0, 0));
    leftPanel.add(treeScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 18, 1, new Insets(5, 5, 5, 5), 0, 0));
    leftPanel.add(libraryPanel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 0, 0), 0, 0));
    libraryPanel.add(buttonPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 18, 2, new Insets(5, 5, 0, 0), 0, 0));
    buttonPanel.add(newButton, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 0, 0, 5), 0, 0));
    buttonPanel.add(addDirButton, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, 17, 0, new Insets(0, 0, 0, 5), 0, 0));
    buttonPanel.add(deleteButton, new GridBagConstraints(2, 0, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 0, 0, 5), 0, 0));
    treeScrollPane.setPreferredSize(new Dimension(175, 100));
    treeScrollPane.setMaximumSize(new Dimension(200, 100));
    loadPathSets();  // libraryTree needs collections
    libraryTree = new LibraryTree(collections, mode);
     libraryTree.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener()
    {
      public void valueChanged(TreeSelectionEvent e)
      {
        ConfigureLibsDialog.this.onTreeSelectionChanged(e);
      }
    });

    treeScrollPane.getViewport().add(libraryTree);
    mainPanel.add(rightPanel, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.5D, 10, 1, new Insets(5, 5, 5, 5), 0, 0));
    rightPanel.add(pathSetPanel, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 5, 5, 5), 0, 0));
    pathSetPanel.add(pathSetEditor, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
    mainPanel.add(buttonStrip, new GridBagConstraints(0, 1, 2, 1, 0.0D, 0.0D, 10, 2, new Insets(0, 0, 0, 0), 0, 0));
    // Set the path set editor to a dummy path set with no name.
    pathSetEditor.readPathSet(new PathSet(""));
    getContentPane().add(mainPanel, null);
    pack();
    centerOnScreen();
    // Select the first library in the tree.
    libraryTree.selectFirstLibrary();
    // Make the OK button the default button.
    setDefaultButton(okButton);
    setCancelButton(cancelButton);

    libraryTree.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e)
      {
        // Enter, Escape and the plain 'p' key in the tree press OK, Cancel and Help respectively.
        if(e.getKeyChar() == '\n')
          okButton.doClick();
        if(e.getKeyChar() == 0x1B) //escape
          cancelButton.doClick();
        if(e.getKeyChar() == 'p')
          helpButton.doClick();
      }
    });

    // Enable or disabled the new library button
    if(JBuilderInfo.isProEnabled())
    {
      newButton.setEnabled(true);
      if (mode == MODE_SHOW_LIBRARIES)
        newButton.setToolTipText(ResourceMessages.getMessage(31));
      else
        newButton.setToolTipText(ResourceMessages.getMessage(30));
    }
    else if (mode == MODE_SHOW_LIBRARIES) // libraries still enabled...
    {
      newButton.setEnabled(true);
      newButton.setToolTipText(ResourceMessages.getMessage(31));
    }
    else
    {
      newButton.setEnabled(false);
      newButton.setToolTipText(ResourceMessages.getMessage(111));
    }

    // Enable or disabled the delete library button
    if(JBuilderInfo.isProEnabled())
    {
      deleteButton.setEnabled(true);
      if (mode == MODE_SHOW_LIBRARIES)
        deleteButton.setToolTipText(ResourceMessages.getMessage(35));
      else
        deleteButton.setToolTipText(ResourceMessages.getMessage(34));
    }
    else if (mode == MODE_SHOW_LIBRARIES) // libraries still enabled...
    {
      deleteButton.setEnabled(true);
      deleteButton.setToolTipText(ResourceMessages.getMessage(35));
    }
    else
    {
      deleteButton.setEnabled(false);
      deleteButton.setToolTipText(ResourceMessages.getMessage(112));
    }

    libraryTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
  }

  /**
   * All components are created before initComponents, which uses them. If it throws, the error is
   * printed and the dialog may be partly built.
   */
  public ConfigureLibsDialog(Component parent, String title, boolean modal, int mode,
                             String selPathSetName, JBProject project) {
    super(parent, title, modal);
    mainLayout = new GridBagLayout();
    leftPanel = new JPanel();
    rightPanel = new JPanel();
    leftPanelLayout = new GridBagLayout();
    treeScrollPane = new JScrollPane();
    libraryPanel = new JPanel();
    libraryPanelLayout = new GridBagLayout();
    newButton = new JButton();
    buttonPanel = new JPanel();
    rightPanelLayout = new GridBagLayout();
    pathSetPanel = new JPanel();
    buttonStrip = new ButtonStrip();
    okButton = buttonStrip.createOkButton(true);
    cancelButton = buttonStrip.createCancelButton(true);
    helpButton = buttonStrip.createHelpButton(true);

    addDirButton = new JButton();
    pathSetEditor = new LibPathSetPanel(this);
    pathSetPanelLayout = new GridBagLayout();
    deleteButton = new JButton();
    buttonPanelLayout = new GridBagLayout();
    lastSelectedName = null;
    this.project = project;
    this.mode = mode;
    try
    {
      initComponents();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    // The preselected name is looked up with collection "*", after initComponents has selected the
    // first library.
    if (selPathSetName != null)
      libraryTree.selectInTree(selPathSetName, "*");
  }

  public ConfigureLibsDialog(Component parent, String title, boolean modal,
                             int mode, String selPathSetName) {
    // No project is given, so loadPathSets falls back to the active project.
    this(parent, title, modal, mode, selPathSetName, null);
  }

  public ConfigureLibsDialog(Component parent, String title, boolean modal, int mode) {
    this(parent, title, modal, mode, null);
  }

}
