package com.borland.jbuilder.designer.dm;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnDesigner;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.jbuilder.cmt.CmtComponentSource;
import com.borland.jbuilder.cmt.CmtPropertyState;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.designer.DesignerViewer;
import com.borland.primetime.util.Strings;

import java.awt.BorderLayout;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * The column designer: the columns of a data set or parameter row as the rows of a grid, with
 * a grid column per displayed column property. Selecting a row selects the column in the
 * structure tree, so the inspector shows all its properties; a cell edits the property. The
 * toolbar inserts, deletes and orders columns, chooses the displayed properties, writes the
 * metadata of all columns to the source (persist) or takes it out again (dynamic), and generates
 * a row iterator class.
 */
public class DmDataSetView extends JPanel implements ListSelectionListener, TreeModelListener {

  /** the properties shown at first */
  static final String[] DEFAULT_PROPERTIES = {"columnName", "caption", "dataType", "precision", "scale", "persist"};

  /**
   * Null after release.
   */
  DesignerViewer viewer;

  DmDesigner designer;

  /** the data set or row whose columns are shown */
  DmColumnDesignerNode rootNode;

  /** the column nodes, in grid order */
  ArrayList rows = new ArrayList();

  /**
   * Names of Column properties, one per grid column and in grid order.
   */
  ArrayList displayedProperties = new ArrayList();

  /** all the column properties, by name */
  PropertyDescriptor[] columnProperties;

  GridModel gridModel = new GridModel();

  JTable table = new JTable(gridModel);

  ToolBar toolBar;

  /**
   * True while the grid selection is set from code, so valueChanged does not send it back to the
   * tree.
   */
  boolean syncing;

  DmDataSetView(DesignerViewer viewer, DmDesigner designer) {
    this.viewer = viewer;
    this.designer = designer;
    for (int i = 0; i < DEFAULT_PROPERTIES.length; i++)
      displayedProperties.add(DEFAULT_PROPERTIES[i]);
    try {
      BeanInfo info = Introspector.getBeanInfo(Column.class);
      columnProperties = info.getPropertyDescriptors();
    }
    catch (Exception ex) {
      columnProperties = new PropertyDescriptor[0];
    }
    setLayout(new BorderLayout());
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getSelectionModel().addListSelectionListener(this);
    add(new JScrollPane(table), BorderLayout.CENTER);
    toolBar = new ToolBar(this);
  }

  // -----------------------------------------------------------------------
  // target

  /** Shows the columns of node, with column (if any) selected. */
  void setTarget(DmColumnDesignerNode node, DmColumnNode column) {
    if (rootNode != node) {
      // The tree listener moves from the old root's graph to the new one.
      if (rootNode != null && rootNode.getDesignerModel() != null && rootNode.getDesignerModel().getGraph() != null)
        rootNode.getDesignerModel().getGraph().removeTreeModelListener(this);
      rootNode = node;
      if (rootNode != null) {
        // the live data set is opened, so the columns it finds for itself (its query's) show too
        Object live = (rootNode.getSubcomponent() == null) ? null : rootNode.getSubcomponent().getLiveInstance();
        if (live instanceof DataSet && !((DataSet) live).isOpen()) {
          try {
            ((DataSet) live).open();
          }
          catch (Exception ex) {
            // A failed open is shown in the status bar; the columns that already have nodes are
            // still shown.
            DesignerViewer.setStatusText(ex.getMessage());
          }
        }
        rootNode.syncColumns();
        // The new node must have a designer model, as it is dereferenced here without a check.
        if (rootNode.getDesignerModel().getGraph() != null)
          rootNode.getDesignerModel().getGraph().addTreeModelListener(this);
      }
    }
    refresh();
    // A column that is null or not among the rows clears the selection.
    int row = rows.indexOf(column);
    syncing = true;
    try {
      if (row >= 0)
        table.setRowSelectionInterval(row, row);
      else
        table.clearSelection();
    }
    finally {
      syncing = false;
    }
  }

  void refresh() {
    rows.clear();
    if (rootNode != null) {
      for (Enumeration e = rootNode.children(); e.hasMoreElements(); ) {
        Object child = e.nextElement();
        if (child instanceof DmColumnNode)
          rows.add(child);
      }
    }
    // A structure change, because the displayed properties and rows may both have changed.
    gridModel.fireTableStructureChanged();
  }

  DmColumnNode selectedColumn() {
    int row = table.getSelectedRow();
    // Checked against rows because the table's selection can outlast a shorter rows list.
    return (row >= 0 && row < rows.size()) ? (DmColumnNode) rows.get(row) : null;
  }

  /** A row chosen in the grid is selected in the structure tree. */
  public void valueChanged(ListSelectionEvent e) {
    // Ignores selections made by code and intermediate events while the selection is still
    // changing.
    if (syncing || e.getValueIsAdjusting())
      return;
    DmColumnNode column = selectedColumn();
    if (column != null && viewer.getSelection() != null)
      viewer.getSelection().setSelectionPath(DesignerViewer.getTreePath(column));
  }

  boolean isReadOnly() {
    CmtComponentSource source = (rootNode == null || rootNode.getDesignerModel() == null) ? null : rootNode.getDesignerModel().source;
    // A node with no source counts as read-only.
    return source == null || source.isReadOnly();
  }

  void commit() {
    refresh();
    viewer.commit();
  }

  // -----------------------------------------------------------------------
  // toolbar commands

  /**
   * A new column, declared in the source (a Column subcomponent named after the column) and
   * added to the data set and to the setColumns call.
   */
  void insertItem() {
    if (rootNode == null || isReadOnly())
      return;
    DmDesignerModel dm = rootNode.getDesignerModel();
    ColumnDesigner dataSet = rootNode.getColumnDesigner();
    // The declaration is made first, so its live Column is the one added to the data set.
    CmtSubcomponent declared = dm.source.addSubcomponent(DmDesignerModel.columnClassName, null, 1);
    if (declared == null || !(declared.getLiveInstance() instanceof Column))
      return;
    Column column = (Column) declared.getLiveInstance();
    String name = uniqueColumnName(dataSet);
    // The name goes both to the source, through the property, and to the live column.
    setProperty(declared, "columnName", name);
    column.setColumnName(name);
    column.setPersist(true);
    try {
      if (dataSet != null)
        dataSet.addColumn(column);
    }
    catch (Exception ex) {
      // A failed addColumn is reported, but the node is still added.
      DesignerViewer.addDesignerMessage(ex.toString(), ex);
    }
    DmColumnNode node = new DmColumnNode(dm.getGraph(), new DmColumnSubcomponent(column, rootNode));
    node.designerModel = dm;
    node.attachSubcomponent(declared);
    int index = rows.indexOf(selectedColumn());
    // The column goes before the selected column, or last with no selection. Child indexes are
    // used because rootNode may hold children that are not columns.
    dm.getGraph().insertNodeInto(node, rootNode, index < 0 ? rootNode.getChildCount() : rootNode.getIndex((DmColumnNode) rows.get(index)));
    // The call is written after the insert, so it lists the new column in tree order.
    rootNode.updateColumnsCall();
    commit();
    setTarget(rootNode, node);
  }

  /** "NewColumn1", "NewColumn2", ... the first name the data set does not have. */
  String uniqueColumnName(ColumnDesigner dataSet) {
    String base = ResourceStrings.getText(7);
    // Names are compared ignoring case. If the base followed by 1 and by 2 are taken, the base
    // followed by 3 is returned. A failing hasColumn counts as not taken.
    for (int i = 1; ; i++) {
      String name = base + i;
      boolean taken = false;
      for (int r = 0; r < rows.size(); r++) {
        Column c = ((DmColumnNode) rows.get(r)).getColumn();
        taken |= (c != null && name.equalsIgnoreCase(c.getColumnName()));
      }
      try {
        taken |= (dataSet != null && dataSet.hasColumn(name) != null);
      }
      catch (Exception ex) {
      }
      if (!taken)
        return name;
    }
  }

  static void setProperty(CmtSubcomponent sub, String property, Object value) {
    CmtPropertyState state = sub.getPropertyState(property);
    if (state != null) {
      try {
        state.setValue(value);
      }
      catch (Exception ex) {
        // A failed set is reported as a designer message.
        DesignerViewer.addDesignerMessage(ex.toString(), ex);
      }
    }
  }

  void deleteItem() {
    DmColumnNode column = selectedColumn();
    if (column == null || isReadOnly())
      return;
    // Read before removal. Afterwards the same position is selected, or the last row when the last
    // was deleted: deleting row 4 of 5 selects row 3.
    int row = table.getSelectedRow();
    rootNode.getDesignerModel().remove(column);
    commit();
    if (rows.size() > 0)
      setTarget(rootNode, (DmColumnNode) rows.get(Math.min(row, rows.size() - 1)));
  }

  void moveUp() {
    moveSelected(-1);
  }

  void moveDown() {
    moveSelected(1);
  }

  /** Moves the selected column among the columns; the setColumns call follows the new order. */
  void moveSelected(int delta) {
    DmColumnNode column = selectedColumn();
    if (column == null || isReadOnly())
      return;
    // delta is -1 to move up and +1 to move down; past either end nothing happens.
    int row = rows.indexOf(column) + delta;
    if (row < 0 || row >= rows.size())
      return;
    DmColumnNode other = (DmColumnNode) rows.get(row);
    DmDesignerModel dm = rootNode.getDesignerModel();
    // Taken before removal. Moving down, the removal shifts other back by one, so inserting at
    // target puts the column after it. Moving up, the column goes before it.
    int target = rootNode.getIndex(other);
    dm.getGraph().removeNodeFromParent(column);
    dm.getGraph().insertNodeInto(column, rootNode, target);
    Column live = column.getColumn();
    if (live != null)
      live.setPreferredOrdinal(row);
    rootNode.updateColumnsCall();
    commit();
    setTarget(rootNode, column);
  }

  /** The data set keeps its rows in a DataStore whose table differs from its columns. */
  boolean needsRestructure() {
    // rootNode must have a subcomponent, as it is dereferenced without a check.
    Object live = (rootNode == null) ? null : rootNode.getSubcomponent().getLiveInstance();
    return live instanceof StorageDataSet && ((StorageDataSet) live).getStore() != null && !isReadOnly();
  }

  /**
   * Rebuilds the data set's stored table. The live data set is closed and opened again, so its
   * store takes the current columns; a failure is reported.
   */
  void restructure(boolean ask) {
    Object live = (rootNode == null) ? null : rootNode.getSubcomponent().getLiveInstance();
    if (!(live instanceof StorageDataSet))
      return;
    StorageDataSet dataSet = (StorageDataSet) live;
    try {
      dataSet.close();
      dataSet.open();
      DesignerViewer.setStatusText(ResourceStrings.getText(44));
    }
    catch (Exception ex) {
      JOptionPane.showMessageDialog(this, ex.getMessage(), ResourceStrings.getText(14), JOptionPane.ERROR_MESSAGE);
    }
    // The rows are refreshed even when reopening failed.
    refresh();
  }

  /** Chooses the column properties shown as grid columns. */
  void chooseColumns() {
    ArrayList names = new ArrayList();
    for (int i = 0; i < columnProperties.length; i++)
      if (columnProperties[i].getWriteMethod() != null)
        names.add(columnProperties[i].getName());
    DmPropertiesDialog dialog = new DmPropertiesDialog(ResourceStrings.getText(39), names);
    for (int i = 0; i < names.size(); i++)
      dialog.setSelectedIndex(i, displayedProperties.contains(names.get(i)));
    dialog.setVisible(true);
    // Null means the choice was cancelled, and the grid stays as it was.
    if (dialog.getDisplayedProperties() != null) {
      displayedProperties = new ArrayList(dialog.getDisplayedProperties());
      gridModel.fireTableStructureChanged();
    }
  }

  boolean canPersistMetaData() {
    // True once some column is dynamic and the source is writable; with no rows it is false.
    for (int i = 0; i < rows.size(); i++)
      if (!((DmColumnNode) rows.get(i)).isPersistent())
        return !isReadOnly();
    return false;
  }

  /**
   * Declares every dynamic column in the source, with its name, caption, type, precision and
   * scale, so the data set keeps these columns whatever its query returns.
   */
  void persistMetaData() {
    if (rootNode == null || isReadOnly())
      return;
    for (int i = 0; i < rows.size(); i++)
      ((DmColumnNode) rows.get(i)).declare();
    rootNode.updateColumnsCall();
    commit();
  }

  boolean canMakeDynamicMetaData() {
    for (int i = 0; i < rows.size(); i++)
      if (((DmColumnNode) rows.get(i)).isPersistent())
        return !isReadOnly();
    return false;
  }

  /** Takes all column declarations out of the source; the data set finds its columns again. */
  void makeDynamicMetaData() {
    if (rootNode == null || isReadOnly())
      return;
    DmDesignerModel dm = rootNode.getDesignerModel();
    for (int i = 0; i < rows.size(); i++) {
      DmColumnNode node = (DmColumnNode) rows.get(i);
      if (!node.isPersistent())
        continue;
      dm.source.removeSubcomponent(node.columnSubcomponent);
      node.columnSubcomponent = null;
      Column column = node.getColumn();
      if (column != null)
        column.setPersist(false);
    }
    rootNode.updateColumnsCall();
    commit();
  }

  void showRowIterator() {
    if (rootNode != null)
      new RowIteratorDialog(viewer, rootNode).setVisible(true);
  }

  // -----------------------------------------------------------------------
  // model changes

  public void treeNodesChanged(TreeModelEvent e) {
    // Changed nodes only need their values repainted; inserts and removals rebuild the rows later.
    gridModel.fireTableDataChanged();
  }

  public void treeNodesInserted(TreeModelEvent e) {
    refreshLater();
  }

  public void treeNodesRemoved(TreeModelEvent e) {
    refreshLater();
  }

  public void treeStructureChanged(TreeModelEvent e) {
    refreshLater();
  }

  void refreshLater() {
    // Runs after the tree event returns. The selection is restored by identity, so a removed
    // selected column leaves no selection.
    javax.swing.SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        DmColumnNode selected = selectedColumn();
        refresh();
        int row = rows.indexOf(selected);
        if (row >= 0) {
          // Guards against pushing the restored selection back into the tree.
          syncing = true;
          table.setRowSelectionInterval(row, row);
          syncing = false;
        }
      }
    });
  }

  void release() {
    if (rootNode != null && rootNode.getDesignerModel() != null && rootNode.getDesignerModel().getGraph() != null)
      rootNode.getDesignerModel().getGraph().removeTreeModelListener(this);
    rootNode = null;
    rows.clear();
    // viewer is null from here on, so the view must not be used after release.
    viewer = null;
  }

  PropertyDescriptor descriptor(String name) {
    for (int i = 0; i < columnProperties.length; i++)
      if (columnProperties[i].getName().equals(name))
        return columnProperties[i];
    return null;
  }

  /** Rows are the columns, grid columns the displayed properties. */
  class GridModel extends AbstractTableModel {

    public int getRowCount() {
      return rows.size();
    }

    public int getColumnCount() {
      return displayedProperties.size();
    }

    public String getColumnName(int column) {
      return (String) displayedProperties.get(column);
    }

    /** The property's text, from the column's property state when it has one. */
    public Object getValueAt(int row, int column) {
      DmColumnNode node = (DmColumnNode) rows.get(row);
      String name = (String) displayedProperties.get(column);
      // The property state's text is preferred; otherwise the Column getter is called directly.
      CmtPropertyState state = node.getSubcomponent().getPropertyState(name);
      if (state != null) {
        try {
          return state.getValueText();
        }
        catch (Exception ex) {
        }
      }
      PropertyDescriptor pd = descriptor(name);
      Method read = (pd == null) ? null : pd.getReadMethod();
      try {
        // Any failure, or a property with no getter, leaves the cell empty.
        return (read == null || node.getColumn() == null) ? null : read.invoke(node.getColumn(), new Object[0]);
      }
      catch (Exception ex) {
        return null;
      }
    }

    public boolean isCellEditable(int row, int column) {
      if (isReadOnly())
        return false;
      DmColumnNode node = (DmColumnNode) rows.get(row);
      // Only properties with a state are editable, so every edit goes through the source.
      return node.getSubcomponent().getPropertyState((String) displayedProperties.get(column)) != null;
    }

    public void setValueAt(Object value, int row, int column) {
      DmColumnNode node = (DmColumnNode) rows.get(row);
      CmtPropertyState state = node.getSubcomponent().getPropertyState((String) displayedProperties.get(column));
      if (state == null)
        return;
      try {
        // A null value is set as empty text.
        state.setValueText(value == null ? "" : value.toString());
        viewer.commit();
      }
      catch (Exception ex) {
        // A message "x" is shown as the error title followed by ": x".
        JOptionPane.showMessageDialog(DmDataSetView.this, Strings.format(ResourceStrings.getText(14) + ": {0}",
                                      new String[] {ex.getMessage()}), ResourceStrings.getText(14), JOptionPane.ERROR_MESSAGE);
      }
      // The row is repainted even after a failure, so it shows the value actually held.
      fireTableRowsUpdated(row, row);
    }
  }
}
