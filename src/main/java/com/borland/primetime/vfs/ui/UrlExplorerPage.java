package com.borland.primetime.vfs.ui;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.node.FileType;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Filesystem;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ZipFilesystem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The explorer page of the URL chooser: favorite places on the left, the directory list with an
 * optional folder tree, and the name and file type fields. In MODE_FILE it chooses files, in
 * MODE_DIR directories.
 */
public class UrlExplorerPage extends UrlChooserPage
{
  /**
   * Shared by all pages and guarded by the class lock; a registration affects only pages built
   * after it.
   */
  private static ArrayList customizers = new ArrayList();

  /**
   * Registers a customizer that adds roots and favorites to every explorer page built afterwards.
   */
  public static synchronized void registerUrlExplorerCustomizer(UrlExplorerCustomizer customizer) {
    customizers.add(customizer);
  }

  private int mode;
  private Url dir;
  private boolean multiSelectionEnabled;
  private UrlFilter[] urlFilters;
  private ArrayList rootUrls = new ArrayList();
  private HashMap rootIcons = new HashMap();
  private ArrayList favorites = new ArrayList();
  private ArrayList favoriteButtons = new ArrayList();
  /**
   * Set while the page fills its own combos, list and tree, so their listeners ignore the events
   * this causes and do not call setDir again.
   */
  private boolean updating;

  private JPanel favoritesPanel = new JPanel();
  private JComboBox dirCombo = new JComboBox();
  private DefaultListModel listModel = new DefaultListModel();
  private JList fileList = new JList(listModel);
  private UrlTree folderTree = new UrlTree();
  private JScrollPane listScrollPane = new JScrollPane(fileList);
  private ShortScrollPane treeScrollPane = new ShortScrollPane(folderTree);
  private JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
  private JPanel viewPanel = new JPanel(new BorderLayout());
  private JTextField nameField = new JTextField();
  private JComboBox typeCombo = new JComboBox();
  private JToggleButton viewFoldersButton;

  private Action upAction = new AbstractAction(UrlExplorerStrings.getString(42), UrlExplorerIcons.ICON_UP_FOLDER) {
    public void actionPerformed(ActionEvent e) {
      Url parent = dir == null ? null : dir.getParent();
      if (parent != null)
        setDir(parent);
    }
  };

  private Action newFolderAction = new AbstractAction(UrlExplorerStrings.getString(30), UrlExplorerIcons.ICON_NEW_FOLDER) {
    public void actionPerformed(ActionEvent e) {
      createFolder();
    }
  };

  private Action deleteAction = new AbstractAction(UrlExplorerStrings.getString(1), UrlExplorerIcons.ICON_DELETE) {
    public void actionPerformed(ActionEvent e) {
      deleteSelection();
    }
  };

  private Action viewFoldersAction = new AbstractAction(UrlExplorerStrings.getString(45), UrlExplorerIcons.ICON_VIEW_FOLDERS) {
    public void actionPerformed(ActionEvent e) {
      setFoldersVisible(viewFoldersButton.isSelected());
    }
  };

  public UrlExplorerPage() {
    this(MODE_FILE);
  }

  public UrlExplorerPage(int mode) {
    this.mode = mode;
    buildUi();
    // The list is copied under the lock that registration also takes; customizers then run outside
    // that lock.
    UrlExplorerCustomizer[] current;
    synchronized (UrlExplorerPage.class) {
      current = (UrlExplorerCustomizer[])customizers.toArray(new UrlExplorerCustomizer[customizers.size()]);
    }
    for (int i = 0; i < current.length; i++)
      current[i].customizeUrlExplorer(this);
    // Must come before showDir, which filters by the selected type entry; null gives the single
    // all-files entry.
    updateFilters(null);
    showDir(new Url(new File(System.getProperty("user.home"))));
  }

  /**
   * Adds a place shown at the top of the directory list and of the folder tree, such as a drive.
   */
  public void addRootUrl(Url url, Icon icon) {
    // A repeated url is ignored, so a root appears once in the combo and once in the tree.
    if (rootUrls.contains(url))
      return;
    rootUrls.add(url);
    if (icon != null)
      rootIcons.put(url, icon);
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)folderTree.getModel().getRoot();
    // Root places are the only children of the hidden tree root; selectInTree and refreshTree rely
    // on this.
    root.add(new UrlTreeNode(url, true));
    ((DefaultTreeModel)folderTree.getModel()).nodeStructureChanged(root);
    updateDirCombo();
  }

  /**
   * Adds a button for a favorite place to the left of the page.
   */
  public void addFavorite(final FavoriteUrlAction favorite) {
    favorites.add(favorite);
    final JToggleButton button = new JToggleButton();
    button.setText(null);
    button.setIcon(favorite);
    button.setToolTipText(favorite.getUrl().getFullName());
    button.setAlignmentX(Component.CENTER_ALIGNMENT);
    button.setFocusable(false);
    // The state is set for this page, not for the button that fired the action.
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        favorite.setState(UrlExplorerPage.this, true);
        updateFavorites();
      }
    });
    favoriteButtons.add(button);
    favoritesPanel.add(button);
    // The panel stays hidden until the first favorite is added.
    favoritesPanel.setVisible(true);
    updateFavorites();
  }

  public Url getDir() {
    return dir;
  }

  /**
   * Shows the directory url.
   */
  public void setDir(Url url) {
    showDir(url);
  }

  /**
   * Shows url: a directory is entered; for a file, its directory is entered and its name put in
   * the name field.
   */
  public void setUrl(Url url) {
    if (url == null)
      return;
    // A url with no parent cannot be split into a directory and a name, so it is entered as it is.
    if (VFS.isDirectory(url) || url.getParent() == null)
      setDir(url);
    else {
      setDir(url.getParent());
      nameField.setText(url.getName());
      // Selects the file only if it passed the filter and is in the list.
      fileList.setSelectedValue(url, true);
    }
  }

  public void setUrlFilters(UrlFilter[] filters) {
    updateFilters(filters);
    // Refilling the list applies the first of the new filters.
    refresh();
  }

  public void setMultiSelectionEnabled(boolean multi) {
    multiSelectionEnabled = multi;
    fileList.setSelectionMode(multi ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                                    : ListSelectionModel.SINGLE_SELECTION);
  }

  public boolean isMultiSelectionEnabled() {
    return multiSelectionEnabled;
  }

  public HelpTopic getHelpTopic() {
    return mode == MODE_DIR ? PrimetimeHelp.TOPIC_DSelectDir : PrimetimeHelp.TOPIC_DUrlChooser;
  }

  public void refresh() {
    if (dir != null)
      showDir(dir);
  }

  public void okPressed() {
    okPressed(false);
  }

  /**
   * Chooses what the name field or the list holds and closes the chooser with it. A directory
   * met in MODE_FILE, or in any mode when openDirectory is set (a double click), is entered
   * instead; a name with wildcards filters the list.
   */
  public void okPressed(boolean openDirectory) {
    String text = nameField.getText().trim();
    Object[] selected = fileList.getSelectedValues();
    // A multiple selection counts only while the name field still holds the text updateNameField
    // puts there; a typed name wins. Entries that do not fit the mode are dropped, and if none are
    // left nothing happens.
    if (selected.length > 1 && text.equals(UrlExplorerStrings.getString(29))) {
      ArrayList urls = new ArrayList();
      for (int i = 0; i < selected.length; i++) {
        Url url = (Url)selected[i];
        if (mode == MODE_DIR && isArchive(url))
          url = archiveRoot(url);
        if (VFS.isDirectory(url) == (mode == MODE_DIR))
          urls.add(url);
      }
      if (urls.size() > 0)
        closeChooser((Url[])urls.toArray(new Url[urls.size()]));
      return;
    }
    // An empty name chooses the shown directory in MODE_DIR and beeps otherwise.
    if (text.length() == 0) {
      if (mode == MODE_DIR && dir != null)
        closeChooser(dir);
      else
        getToolkit().beep();
      return;
    }
    // The pattern becomes a new first type entry. Selecting it fires the combo's listener, which
    // refreshes the list, since updating is false here.
    if (text.indexOf('*') >= 0 || text.indexOf('?') >= 0) {
      typeCombo.insertItemAt(new PatternFilter(text), 0);
      typeCombo.setSelectedIndex(0);
      return;
    }
    if (dir == null)
      return;
    // Platform separators are turned into '/' so the name resolves in the virtual filesystem; a
    // null result beeps.
    Url url = dir.getFilesystem().getRelativeUrl(dir, text.replace(File.separatorChar, '/'));
    if (url == null) {
      getToolkit().beep();
      return;
    }
    if (mode == MODE_DIR && isArchive(url))
      url = archiveRoot(url);
    // In MODE_DIR an existing directory is chosen by Enter, and is entered only on a double click.
    if (VFS.isDirectory(url) && (mode == MODE_FILE || openDirectory)) {
      setDir(url);
      nameField.setText("");
      return;
    }
    // A missing directory in MODE_DIR is returned after the user confirms; it is not created here.
    if (mode == MODE_DIR && !VFS.exists(url)) {
      int answer = JOptionPane.showConfirmDialog(this,
          Strings.format(UrlExplorerStrings.getString(33), url.getFullName()),
          UrlExplorerStrings.getString(34), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
      if (answer != JOptionPane.YES_OPTION)
        return;
    }
    closeChooser(url);
  }

  /**
   * Runs when the directory shown changes, once the list is filled.
   */
  public void dirSelectionChanged() {
  }

  private void showDir(Url url) {
    if (url == null)
      return;
    // An archive is shown through its zip root, so dir is never the archive file itself.
    if (isArchive(url))
      url = archiveRoot(url);
    // A name typed or selected in another directory means nothing in this one.
    if (!url.equals(dir))
      nameField.setText("");
    dir = url;
    updating = true;
    try {
      listModel.clear();
      Url[] children = listChildren(dir, Filesystem.TYPE_BOTH);
      UrlFilter filter = (UrlFilter)typeCombo.getSelectedItem();
      for (int i = 0; i < children.length; i++) {
        Url child = children[i];
        // A directory list shows archives among the folders.
        if (VFS.isDirectory(child) || (mode == MODE_DIR ? isArchive(child) : filter == null || filter.accept(child)))
          listModel.addElement(child);
      }
      updateDirCombo();
      // Runs while updating is set, so the tree's selection listener does not call setDir again.
      selectInTree(dir);
    }
    finally {
      updating = false;
    }
    // These run after updating is cleared, once the list and combo match the new directory.
    updateFavorites();
    dirSelectionChanged();
  }

  private void updateFilters(UrlFilter[] filters) {
    urlFilters = filters;
    updating = true;
    try {
      // removeAllItems fires action events; updating keeps them from refreshing the list.
      typeCombo.removeAllItems();
      // No filters, or an empty array, gives one entry that accepts every file.
      if (filters == null || filters.length == 0)
        typeCombo.addItem(new PatternFilter(null));
      else {
        for (int i = 0; i < filters.length; i++)
          typeCombo.addItem(filters[i]);
      }
    }
    finally {
      updating = false;
    }
  }

  private void updateDirCombo() {
    // The previous value is restored rather than cleared, because showDir calls this while
    // updating is already set.
    boolean wasUpdating = updating;
    updating = true;
    try {
      dirCombo.removeAllItems();
      // The chain runs from the top ancestor down to dir, e.g. /home/a/b gives [/, /home, /home/a,
      // /home/a/b].
      ArrayList chain = new ArrayList();
      for (Url url = dir; url != null; url = url.getParent())
        chain.add(0, url);
      boolean placed = false;
      // Each root is listed at depth 0, and the chain's lower folders go under the first root
      // equal to the chain's top. With roots C:\ and D:\ and dir D:\x\y the combo shows C:\, D:\,
      // x (depth 1), y (depth 2).
      for (int i = 0; i < rootUrls.size(); i++) {
        Url root = (Url)rootUrls.get(i);
        dirCombo.addItem(new DirItem(root, 0));
        if (!placed && chain.size() > 0 && chain.get(0).equals(root)) {
          for (int j = 1; j < chain.size(); j++)
            dirCombo.addItem(new DirItem((Url)chain.get(j), j));
          placed = true;
        }
      }
      // With no matching root, the whole chain follows the roots, its top at depth 0.
      if (!placed) {
        for (int j = 0; j < chain.size(); j++)
          dirCombo.addItem(new DirItem((Url)chain.get(j), j));
      }
      // Selecting dir here fires the combo's listener, which updating makes it ignore.
      for (int i = 0; i < dirCombo.getItemCount(); i++) {
        if (((DirItem)dirCombo.getItemAt(i)).url.equals(dir)) {
          dirCombo.setSelectedIndex(i);
          break;
        }
      }
    }
    finally {
      updating = wasUpdating;
    }
  }

  private void updateFavorites() {
    for (int i = 0; i < favorites.size(); i++) {
      FavoriteUrlAction favorite = (FavoriteUrlAction)favorites.get(i);
      ((JToggleButton)favoriteButtons.get(i)).setSelected(dir != null && favorite.getState(this));
    }
  }

  private void setFoldersVisible(boolean visible) {
    viewPanel.removeAll();
    if (visible) {
      splitPane.setLeftComponent(treeScrollPane);
      splitPane.setRightComponent(listScrollPane);
      viewPanel.add(splitPane, BorderLayout.CENTER);
      // selectInTree does nothing while the tree is hidden, so it is brought in line with dir when
      // shown.
      selectInTree(dir);
    }
    else
      viewPanel.add(listScrollPane, BorderLayout.CENTER);
    viewPanel.revalidate();
    viewPanel.repaint();
  }

  /**
   * Selects the folder of url in the tree, opening the folders above it.
   */
  private void selectInTree(Url url) {
    if (url == null || !treeScrollPane.isShowing())
      return;
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)folderTree.getModel().getRoot();
    ArrayList chain = new ArrayList();
    for (Url u = url; u != null; u = u.getParent())
      chain.add(0, u);
    // Walks down one chain step per level. Each children() call lists that folder on first use.
    for (int i = 0; i < chain.size(); i++) {
      UrlTreeNode found = null;
      // Ancestors above the root places (none for drive roots) are skipped.
      for (Enumeration e = node.children(); e.hasMoreElements(); ) {
        Object child = e.nextElement();
        if (child instanceof UrlTreeNode && ((UrlTreeNode)child).getUrl().equals(chain.get(i))) {
          found = (UrlTreeNode)child;
          break;
        }
      }
      // At the hidden root, ancestors above a root place are skipped, e.g. / and /home for a root
      // place /home/user. Below a root place, a missing folder stops the walk at the deepest one
      // found.
      if (found == null) {
        if (node.getParent() == null)
          continue; // not under this root yet
        break;
      }
      node = found;
    }
    // Nothing is selected when no root place holds the url.
    if (node.getParent() != null) {
      TreePath path = new TreePath(node.getPath());
      folderTree.setSelectionPath(path);
      folderTree.scrollPathToVisible(path);
    }
  }

  private void createFolder() {
    // Only a directory with a local file behind it can take a new folder.
    if (dir == null || dir.getFileObject() == null)
      return;
    String name = JOptionPane.showInputDialog(this, UrlExplorerStrings.getString(14),
        UrlExplorerStrings.getString(15), JOptionPane.QUESTION_MESSAGE);
    if (name == null || name.trim().length() == 0)
      return;
    File folder = new File(dir.getFileObject(), name.trim());
    folder.mkdirs();
    refreshTree();
    refresh();
    // Selects the new folder if the list shows it.
    fileList.setSelectedValue(new Url(folder), true);
  }

  private void deleteSelection() {
    Object[] selected = fileList.getSelectedValues();
    if (selected.length == 0)
      return;
    String question;
    if (selected.length == 1)
      question = Strings.format(UrlExplorerStrings.getString(7), ((Url)selected[0]).getName());
    else
      question = UrlExplorerStrings.getString(mode == MODE_DIR ? 5 : 6);
    if (JOptionPane.showConfirmDialog(this, question, UrlExplorerStrings.getString(8),
        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
      return;
    // Deletes in order and stops at the first failure; entries already deleted stay deleted, and
    // the views are refreshed either way.
    for (int i = 0; i < selected.length; i++) {
      Url url = (Url)selected[i];
      try {
        delete(url);
      }
      catch (IOException ex) {
        JOptionPane.showMessageDialog(this, Strings.format(UrlExplorerStrings.getString(41), url.getFullName()),
            UrlExplorerStrings.getString(3), JOptionPane.ERROR_MESSAGE);
        break;
      }
    }
    refreshTree();
    refresh();
  }

  /**
   * Children go first, so a directory is emptied before it is deleted itself.
   */
  private static void delete(Url url) throws IOException {
    if (VFS.isDirectory(url)) {
      Url[] children = VFS.getChildren(url, Filesystem.TYPE_BOTH);
      for (int i = 0; i < children.length; i++)
        delete(children[i]);
    }
    VFS.delete(url);
  }

  private void refreshTree() {
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)folderTree.getModel().getRoot();
    // Every child of the hidden root was added by addRootUrl as a UrlTreeNode, so the cast holds.
    for (Enumeration e = root.children(); e.hasMoreElements(); )
      ((UrlTreeNode)e.nextElement()).reset();
    ((DefaultTreeModel)folderTree.getModel()).nodeStructureChanged(root);
  }

  private void updateNameField() {
    Object[] selected = fileList.getSelectedValues();
    // In MODE_FILE, selecting a directory leaves the name field unchanged; an empty selection
    // never changes it.
    if (selected.length == 1) {
      Url url = (Url)selected[0];
      if (mode == MODE_DIR || !VFS.isDirectory(url))
        nameField.setText(url.getName());
    }
    else if (selected.length > 1)
      nameField.setText(UrlExplorerStrings.getString(29));
  }

  private void buildUi() {
    setLayout(new BorderLayout());

    favoritesPanel.setLayout(new BoxLayout(favoritesPanel, BoxLayout.Y_AXIS));
    favoritesPanel.setVisible(false);
    JScrollPane favoritesScrollPane = new JScrollPane(favoritesPanel,
        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    favoritesScrollPane.setBorder(BorderFactory.createTitledBorder(UrlExplorerStrings.getString(28)));
    add(favoritesScrollPane, BorderLayout.WEST);

    JPanel main = new JPanel(new GridBagLayout());
    add(main, BorderLayout.CENTER);

    JLabel dirLabel = new JLabel(UrlExplorerStrings.getString(10));
    // The mnemonic is the first character of the localized string.
    dirLabel.setDisplayedMnemonic(UrlExplorerStrings.getString(11).charAt(0));
    dirLabel.setLabelFor(dirCombo);
    dirCombo.setRenderer(new DirItemRenderer());
    dirCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        DirItem item = (DirItem)dirCombo.getSelectedItem();
        // Skips the page's own refills, the null selection during removeAllItems, and choosing the
        // directory already shown.
        if (!updating && item != null && !item.url.equals(dir))
          setDir(item.url);
      }
    });

    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);
    toolBar.setBorderPainted(false);
    addTool(toolBar, upAction, 43, 44);
    addTool(toolBar, newFolderAction, 31, 32);
    // The tip differs by mode; the mnemonic string is the same for both.
    addTool(toolBar, deleteAction, mode == MODE_DIR ? 2 : 9, 4);
    viewFoldersButton = new JToggleButton(viewFoldersAction);
    viewFoldersButton.setToolTipText(UrlExplorerStrings.getString(46));
    viewFoldersButton.setMnemonic(UrlExplorerStrings.getString(47).charAt(0));
    if (viewFoldersButton.getIcon() != null)
      viewFoldersButton.setText(null);
    toolBar.add(viewFoldersButton);

    main.add(dirLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
    main.add(dirCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
    main.add(toolBar, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(4, 0, 4, 4), 0, 0));

    fileList.setCellRenderer(new UrlListRenderer());
    fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    fileList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // Reacts only to final user changes, not to the list being refilled.
        if (!updating && !e.getValueIsAdjusting())
          updateNameField();
      }
    });
    fileList.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && fileList.getSelectedValue() != null) {
          Url url = (Url)fileList.getSelectedValue();
          if (VFS.isDirectory(url))
            setDir(url);
          else {
            nameField.setText(url.getName());
            okPressed(true);
          }
        }
      }
    });
    folderTree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        TreePath path = e.getNewLeadSelectionPath();
        // Ignores the page's own refills, an empty selection and the hidden root.
        if (updating || path == null || !(path.getLastPathComponent() instanceof UrlTreeNode))
          return;
        Url url = ((UrlTreeNode)path.getLastPathComponent()).getUrl();
        if (!url.equals(dir))
          setDir(url);
      }
    });
    splitPane.setDividerLocation(160);
    viewPanel.add(listScrollPane, BorderLayout.CENTER);
    main.add(viewPanel, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(0, 4, 4, 4), 0, 0));

    JLabel nameLabel = new JLabel(UrlExplorerStrings.getString(mode == MODE_DIR ? 12 : 17));
    nameLabel.setDisplayedMnemonic(UrlExplorerStrings.getString(mode == MODE_DIR ? 13 : 18).charAt(0));
    nameLabel.setLabelFor(nameField);
    nameField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okPressed();
      }
    });
    main.add(nameLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 4, 4, 4), 0, 0));
    main.add(nameField, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 4, 4, 4), 0, 0));

    JLabel typeLabel = new JLabel(UrlExplorerStrings.getString(19));
    typeLabel.setDisplayedMnemonic(UrlExplorerStrings.getString(20).charAt(0));
    typeLabel.setLabelFor(typeCombo);
    typeCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!updating)
          refresh();
      }
    });
    // The type combo exists in both modes but is shown only in file mode. showDir uses it only in
    // that mode.
    if (mode != MODE_DIR) {
      main.add(typeLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new Insets(0, 4, 4, 4), 0, 0));
      main.add(typeCombo, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL, new Insets(0, 4, 4, 4), 0, 0));
    }
    setPreferredSize(new Dimension(600, 380));
  }

  private static void addTool(JToolBar toolBar, Action action, int tip, int mnemonic) {
    JButton button = toolBar.add(action);
    button.setToolTipText(UrlExplorerStrings.getString(tip));
    button.setMnemonic(UrlExplorerStrings.getString(mnemonic).charAt(0));
    // Shows the action's name when the action has no icon, as with a missing delete image.
    if (button.getIcon() == null)
      button.setText((String)action.getValue(Action.NAME));
  }

  /**
   * True for a zip or jar file, whose folders a folder tree shows below it.
   */
  static boolean isArchive(Url url) {
    // Archives are not opened from inside a zip filesystem.
    if (url.getFilesystem() instanceof ZipFilesystem)
      return false;
    String extension = url.getFileExtension();
    // The extension test ignores case, so "Lib.JAR" counts. The url must also exist and not be a
    // directory.
    return extension != null && (extension.equalsIgnoreCase("zip") || extension.equalsIgnoreCase("jar"))
        && VFS.exists(url) && !VFS.isDirectory(url);
  }

  /**
   * The root of the archive file url, in the zip filesystem.
   */
  static Url archiveRoot(Url url) {
    return new Url(ZipFilesystem.FILESYSTEM, "", "[" + url.getFile() + "]", null);
  }

  /**
   * The children of url, directories first, each group sorted by name.
   */
  static Url[] listChildren(Url url, int type) {
    // An archive is listed through its zip root.
    Url parent = isArchive(url) ? archiveRoot(url) : url;
    Url[] children;
    try {
      children = VFS.getChildren(parent, type);
    }
    catch (RuntimeException ex) {
      children = Url.EMPTY_ARRAY;
    }
    if (children == null)
      return Url.EMPTY_ARRAY;
    // isDirectory is called once per child rather than on every comparison.
    final HashMap directories = new HashMap();
    for (int i = 0; i < children.length; i++)
      directories.put(children[i], VFS.isDirectory(children[i]) ? Boolean.TRUE : Boolean.FALSE);
    // Directories come before files, and each group is sorted by name ignoring case. For example
    // [b.txt, lib, a.txt, A] sorts to A, lib, a.txt, b.txt.
    Arrays.sort(children, new Comparator() {
      public int compare(Object o1, Object o2) {
        boolean d1 = directories.get(o1) == Boolean.TRUE;
        boolean d2 = directories.get(o2) == Boolean.TRUE;
        if (d1 != d2)
          return d1 ? -1 : 1;
        return ((Url)o1).getName().compareToIgnoreCase(((Url)o2).getName());
      }
    });
    return children;
  }

  static Icon getIcon(Url url) {
    if (VFS.isDirectory(url))
      return UrlExplorerIcons.ICON_FOLDER;
    // The icon comes from the file type of the extension; otherwise the generic file icon is used.
    FileType type = FileType.getFileType(url.getFileExtension());
    return type != null && type.getIcon() != null ? type.getIcon() : UrlExplorerIcons.ICON_FILE;
  }

  /**
   * The filter of the "All Files" entry, or of a pattern typed in the name field.
   */
  private static class PatternFilter implements UrlFilter
  {
    private com.borland.primetime.util.RegularExpression pattern;
    private String description;

    PatternFilter(String pattern) {
      if (pattern != null)
        this.pattern = new com.borland.primetime.util.RegularExpression(pattern, !com.borland.primetime.util.Platform.WIN32);
      // The entry shows the pattern as typed, or the all-files text when there is no pattern.
      description = pattern != null ? pattern : UrlExplorerStrings.getString(0);
    }

    public String getDescription() {
      return description;
    }

    public boolean accept(Url url) {
      // A null pattern accepts every url; otherwise the whole name must match.
      return pattern == null || pattern.exactMatch(url.getName());
    }

    public String toString() {
      return description;
    }
  }

  /**
   * A directory of the directory combo, indented by its depth.
   */
  private static class DirItem
  {
    Url url;
    int depth;

    DirItem(Url url, int depth) {
      this.url = url;
      this.depth = depth;
    }

    public String toString() {
      // Depth 0 entries show the full name and deeper ones only their own name; the renderer
      // indents them.
      return depth == 0 ? url.getFullName() : url.getName();
    }
  }

  private class DirItemRenderer extends DefaultListCellRenderer
  {
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected,
                                                  boolean focus) {
      super.getListCellRendererComponent(list, value, index, selected, focus);
      if (value instanceof DirItem) {
        DirItem item = (DirItem)value;
        Icon icon = (Icon)rootIcons.get(item.url);
        // Root places use the icon given to addRootUrl; other entries use the folder icon.
        setIcon(icon != null ? icon : UrlExplorerIcons.ICON_FOLDER);
        // Index -1 is the combo's closed display, which is drawn without indent; the list indents
        // 12 pixels per level, e.g. depth 2 gives 24.
        setBorder(BorderFactory.createEmptyBorder(0, index < 0 ? 0 : item.depth * 12, 0, 0));
      }
      return this;
    }
  }

  private class UrlListRenderer extends DefaultListCellRenderer
  {
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected,
                                                  boolean focus) {
      super.getListCellRendererComponent(list, value, index, selected, focus);
      if (value instanceof Url) {
        Url url = (Url)value;
        setText(url.getName());
        setIcon(UrlExplorerPage.getIcon(url));
      }
      return this;
    }
  }

  /**
   * A node of a folder tree: a directory (or an archive, shown with the directories it holds),
   * whose child folders are read when first asked for.
   */
  public static class UrlTreeNode extends DefaultMutableTreeNode
  {
    private boolean loaded;

    public UrlTreeNode(Url url, boolean directory) {
      super(url, directory);
    }

    public Url getUrl() {
      return (Url)getUserObject();
    }

    /**
     * Asking for the count or the children lists the folder on first use, so a folder is read only
     * when the tree needs it.
     */
    public int getChildCount() {
      load();
      return super.getChildCount();
    }

    public Enumeration children() {
      load();
      return super.children();
    }

    public boolean isLeaf() {
      // Does not load: an unread folder keeps its expand handle, and it becomes a leaf only once
      // read and found to hold no folders.
      return !getAllowsChildren() || (loaded && super.getChildCount() == 0);
    }

    void reset() {
      if (loaded) {
        loaded = false;
        removeAllChildren();
      }
    }

    private void load() {
      if (loaded || !getAllowsChildren())
        return;
      // Must be set before adding, because add calls getChildCount, which would call load again.
      loaded = true;
      Url[] children = listChildren(getUrl(), Filesystem.TYPE_BOTH);
      for (int i = 0; i < children.length; i++) {
        // An archive becomes a node for its zip root so its folders show below it; plain files get
        // no node.
        if (isArchive(children[i]))
          add(new UrlTreeNode(archiveRoot(children[i]), true));
        else if (VFS.isDirectory(children[i]))
          add(new UrlTreeNode(children[i], true));
      }
    }

    public String toString() {
      Url url = getUrl();
      // Root places, which are children of the hidden root, and a node used as the tree root show
      // full names; deeper nodes show only their own name.
      return getParent() == null || getParent().getParent() == null ? url.getFullName() : url.getName();
    }
  }

  /**
   * A tree of {@link UrlTreeNode}s with folder icons. A new tree has a hidden root that holds
   * the explorer's root places.
   */
  public static class UrlTree extends JTree
  {
    public UrlTree() {
      super(new DefaultTreeModel(new DefaultMutableTreeNode()));
      // The root is a plain node that only holds the root places, so it is hidden and handles are
      // shown for them.
      setRootVisible(false);
      setShowsRootHandles(true);
      setCellRenderer(new DefaultTreeCellRenderer() {
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                                                      boolean expanded, boolean leaf, int row,
                                                      boolean focus) {
          super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);
          if (value instanceof UrlTreeNode)
            setIcon(UrlExplorerIcons.ICON_FOLDER);
          return this;
        }
      });
    }

    public void setModel(javax.swing.tree.TreeModel model) {
      super.setModel(model);
      // A tree rooted at a UrlTreeNode shows that root, since it is a real folder.
      if (model != null && model.getRoot() instanceof UrlTreeNode)
        setRootVisible(true);
    }
  }

  /**
   * A scroll pane that asks for little room, so that it shares its space rather than claim it.
   */
  public static class ShortScrollPane extends JScrollPane
  {
    public ShortScrollPane(Component view) {
      super(view);
    }

    public Dimension getPreferredSize() {
      Dimension size = super.getPreferredSize();
      // Caps the preferred size at 200x100, e.g. 350x900 becomes 200x100; smaller sizes are kept.
      return new Dimension(Math.min(size.width, 200), Math.min(size.height, 100));
    }
  }
}
