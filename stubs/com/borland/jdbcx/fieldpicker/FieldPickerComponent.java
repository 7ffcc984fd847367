// Stand-in for com.borland.jdbcx.fieldpicker.FieldPickerComponent of the maker's JDBC Explorer library (com.borland.jdbcx),
// which cannot be had: a tree of databases, their tables and columns (read when a node is expanded, opening the database after asking its OpenDatabaseFilter).
package com.borland.jdbcx.fieldpicker;

import com.borland.dx.sql.dataset.ConnectionDescriptor;
import com.borland.dx.sql.dataset.Database;
import com.borland.jdbcx.common.ExplorerBean;
import com.borland.jdbcx.dbregistry.DatabaseRegistry;
import com.borland.jdbcx.dialogs.EditDatabasePanel;
import com.borland.jdbcx.metadata.*;
import java.awt.BorderLayout;
import java.util.Vector;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.tree.*;

public class FieldPickerComponent extends JPanel implements ExplorerBean {
  private DefaultMutableTreeNode root = new DefaultMutableTreeNode("Databases");
  private DefaultTreeModel model = new DefaultTreeModel(root);
  private JTree tree = new JTree(model);
  private OpenDatabaseFilter filter;
  private int loadOnOpen = 1;

  public FieldPickerComponent() {
    super(new BorderLayout());
    add(new JScrollPane(tree), BorderLayout.CENTER);
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    DatabaseInfo[] known = DatabaseRegistry.getDatabases();
    for (int i = 0; i < known.length; i++) addDatabase(known[i]);
    tree.addTreeWillExpandListener(new TreeWillExpandListener() {
      public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
        if (!fill(node)) throw new ExpandVetoException(e);
      }
      public void treeWillCollapse(TreeExpansionEvent e) {
      }
    });
  }

  DefaultMutableTreeNode addDatabase(DatabaseInfo info) {
    DefaultMutableTreeNode n = new DefaultMutableTreeNode(info);
    n.add(new DefaultMutableTreeNode(""));
    model.insertNodeInto(n, root, root.getChildCount());
    tree.expandPath(new TreePath(root.getPath()));
    return n;
  }

  /** Reads the children of a database or table node the first time; false when the database
   *  may not or could not be opened. */
  boolean fill(DefaultMutableTreeNode node) {
    Object o = node.getUserObject();
    if (node.getChildCount() != 1 || !"".equals(((DefaultMutableTreeNode) node.getChildAt(0)).getUserObject())) return true;
    try {
      if (o instanceof DatabaseInfo) {
        DatabaseInfo info = (DatabaseInfo) o;
        if (!info.isOpen()) {
          if (filter != null && !filter.okToOpen(info)) return false;
          if (!info.openDatabase(this, null, null, null, this)) return false;
        }
        node.removeAllChildren();
        TableInfo[] tables = info.getTables();
        for (int i = 0; i < tables.length; i++) {
          DefaultMutableTreeNode t = new DefaultMutableTreeNode(tables[i]);
          t.add(new DefaultMutableTreeNode(""));
          node.add(t);
        }
      } else if (o instanceof TableInfo) {
        node.removeAllChildren();
        ColumnInfo[] fields = ((TableInfo) o).getFields();
        for (int i = 0; i < fields.length; i++) node.add(new DefaultMutableTreeNode(fields[i], false));
      }
    }
    catch (RuntimeException ex) {
      JOptionPane.showMessageDialog(this, ex.getMessage());
      return false;
    }
    model.nodeStructureChanged(node);
    return true;
  }

  public JTree getTree() { return tree; }
  public void setRootText(String text) { root.setUserObject(text); model.nodeChanged(root); }
  public void setOpenDatabaseFilter(OpenDatabaseFilter filter) { this.filter = filter; }

  public DatabaseInfo[] getDatabases() {
    DatabaseInfo[] a = new DatabaseInfo[root.getChildCount()];
    for (int i = 0; i < a.length; i++) a[i] = (DatabaseInfo) ((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject();
    return a;
  }

  /** Shows these databases (named names) only; loadOnOpen is what opening one reads. */
  public void setDatabases(Database[] databases, String[] names, boolean only, int loadOnOpen) {
    this.loadOnOpen = loadOnOpen;
    if (only) {
      root.removeAllChildren();
      model.nodeStructureChanged(root);
    }
    for (int i = 0; i < databases.length; i++) getDatabaseInfo(databases[i]);
  }

  public DatabaseInfo getDatabaseInfo(Database database) {
    return getDatabaseInfo(database.getConnection(), true);
  }

  /** The database of the tree with the driver, URL and user of cd; added when create is set. */
  public DatabaseInfo getDatabaseInfo(ConnectionDescriptor cd, boolean create) {
    if (cd == null) return null;
    DatabaseInfo[] all = getDatabases();
    for (int i = 0; i < all.length; i++)
      if (eq(all[i].getURL(), cd.getConnectionURL()) && eq(all[i].getUserName(), cd.getUserName()))
        return all[i];
    if (!create) return null;
    DatabaseInfo info = new DatabaseInfo(cd.getConnectionURL(), cd.getDriver(), cd.getUserName(), cd.getProperties());
    info.setPassword(cd.getPassword());
    info.setLoadOnOpen(loadOnOpen);
    addDatabase(info);
    return info;
  }

  static boolean eq(Object a, Object b) {
    return a == null ? b == null : a.equals(b);
  }

  /** Asks the user for a new database and adds it. */
  public void newURL() {
    EditDatabasePanel panel = new EditDatabasePanel(null, true);
    if (JOptionPane.showConfirmDialog(this, panel, "New database", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) return;
    DatabaseInfo info = panel.getDatabaseInfo();
    info.setLoadOnOpen(loadOnOpen);
    DatabaseRegistry.addDatabase(info);
    selectDatabaseInfo(info);
  }

  DatabaseInfo selectedDatabase() {
    Object[] sel = getSelectedObjects();
    return sel.length > 0 && sel[0] instanceof GetDatabase ? ((GetDatabase) sel[0]).getDatabaseInfo() : null;
  }

  public void openConnection() {
    DatabaseInfo info = selectedDatabase();
    if (info == null) return;
    TreePath path = pathOf(info);
    if (path != null) tree.expandPath(path);
  }

  public void closeConnection() {
    DatabaseInfo info = selectedDatabase();
    if (info == null) return;
    info.closeDatabase();
    TreePath path = pathOf(info);
    if (path == null) return;
    DefaultMutableTreeNode n = (DefaultMutableTreeNode) path.getLastPathComponent();
    tree.collapsePath(path);
    n.removeAllChildren();
    n.add(new DefaultMutableTreeNode(""));
    model.nodeStructureChanged(n);
  }

  /** Closes every database of the tree. */
  public void shutDown() {
    DatabaseInfo[] all = getDatabases();
    for (int i = 0; i < all.length; i++) if (all[i].isOpen()) all[i].closeDatabase();
  }

  public Object[] getSelectedObjects() {
    TreePath[] paths = tree.getSelectionPaths();
    if (paths == null) return new Object[0];
    Object[] a = new Object[paths.length];
    for (int i = 0; i < a.length; i++) a[i] = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
    return a;
  }

  TreePath pathOf(Object o) {
    for (java.util.Enumeration e = root.breadthFirstEnumeration(); e.hasMoreElements(); ) {
      DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
      if (n.getUserObject() == o) return new TreePath(n.getPath());
    }
    return null;
  }

  /** Selects the nodes of these objects (a table is looked for under its database, which is
   *  expanded for it). */
  public void markNodesSelected(Object[] objects) {
    Vector paths = new Vector();
    for (int i = 0; i < objects.length; i++) {
      if (objects[i] instanceof TableInfo) {
        TreePath db = pathOf(((TableInfo) objects[i]).getDatabaseInfo());
        if (db != null) tree.expandPath(db);
      }
      TreePath p = pathOf(objects[i]);
      if (p != null) paths.addElement(p);
    }
    TreePath[] a = new TreePath[paths.size()];
    paths.copyInto(a);
    tree.setSelectionPaths(a);
    if (a.length > 0) tree.scrollPathToVisible(a[0]);
  }

  public void selectDatabaseInfo(DatabaseInfo info) {
    TreePath p = pathOf(info);
    if (p == null) p = new TreePath(addDatabase(info).getPath());
    tree.setSelectionPath(p);
  }

  public void selectNthUrl(int n) {
    if (n >= 0 && n < root.getChildCount())
      tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) root.getChildAt(n)).getPath()));
  }
}
