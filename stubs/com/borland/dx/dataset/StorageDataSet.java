// Stand-in for com.borland.dx.dataset.StorageDataSet of the maker's DataExpress library
// (com.borland.dx), which cannot be had: a data set that holds its rows in memory. Its Provider,
// if set, fills it when opened (and again on refresh); other data sets (DataSetView) can show the
// same rows.
package com.borland.dx.dataset;

import java.util.Locale;
import java.util.Vector;

public class StorageDataSet extends DataSet implements ColumnDesigner {
  transient Vector rows = new Vector();           // Object[] a row, one value a column
  transient Vector attached = new Vector();       // the open data sets showing these rows
  transient boolean storageOpen;
  transient boolean provided;
  private Provider provider;
  private Resolver resolver;
  private Store store;
  private String storeName;
  private String tableName;
  private String schemaName;
  private boolean resolvable = true;
  private boolean readOnly;
  private int metaDataUpdate = MetaDataUpdate.ALL;
  private int maxRows = -1;
  private Locale locale;
  private transient Vector dataChangeListeners = new Vector();
  private transient Vector statusListeners = new Vector();

  public StorageDataSet() {
  }

  public StorageDataSet getStorageDataSet() {
    return this;
  }

  public Column[] getColumns() {
    return columns;
  }

  /** Replaces the columns; the values of the columns kept stay with them. */
  public void setColumns(Column[] newColumns) {
    Column[] old = columns;
    Column[] cols = (Column[]) newColumns.clone();
    for (int r = 0; r < rows.size(); r++) {
      Object[] row = (Object[]) rows.elementAt(r);
      Object[] copy = new Object[cols.length];
      for (int i = 0; i < cols.length; i++)
        for (int j = 0; j < old.length; j++)
          if (old[j] == cols[i] && j < row.length) copy[i] = row[j];
      rows.setElementAt(copy, r);
    }
    for (int i = 0; i < cols.length; i++) cols[i].dataSet = this;
    columns = cols;
    rebuildAll();
  }

  public void addColumn(Column column) {
    Column[] cols = new Column[columns.length + 1];
    System.arraycopy(columns, 0, cols, 0, columns.length);
    cols[columns.length] = column;
    setColumns(cols);
  }

  public void addColumn(String name, int dataType) {
    addColumn(new Column(name, name, dataType));
  }

  public void dropColumn(Column column) {
    Vector v = new Vector();
    for (int i = 0; i < columns.length; i++)
      if (columns[i] != column) v.addElement(columns[i]);
    Column[] cols = new Column[v.size()];
    v.copyInto(cols);
    setColumns(cols);
    column.dataSet = null;
  }

  public void dropColumn(String name) {
    dropColumn(getColumn(name));
  }

  void openStorage() {
    storageOpen = true;
    if (!attached.contains(this)) attached.insertElementAt(this, 0);
    if (provider != null && !provided) {
      provided = true;
      provider.provideData(this, true);
    }
    rebuild();
  }

  /** Closing the storage closes every data set showing its rows. */
  public void close() {
    if (!storageOpen) return;
    Vector v = (Vector) attached.clone();
    for (int i = v.size() - 1; i >= 0; i--) {
      DataSet ds = (DataSet) v.elementAt(i);
      ds.leaveRow();
      if (ds != this) ds.close();
    }
    super.close();
    storageOpen = false;
  }

  /** Loads the rows again from the provider. */
  public void refresh() {
    if (provider == null) return;
    leaveRow();
    if (!storageOpen) openStorage();
    provided = true;
    provider.provideData(this, false);
    rebuildAll();
  }

  void rebuildAll() {
    Vector v = (Vector) attached.clone();
    for (int i = 0; i < v.size(); i++) ((DataSet) v.elementAt(i)).rebuild();
  }

  void emptyStorage() {
    rows.removeAllElements();
    rebuildAll();
    fireDataChanged(this, DataChangeEvent.DATA_CHANGED, -1);
  }

  void removeRow(Object[] row) {
    rows.removeElement(row);
    for (int i = 0; i < attached.size(); i++) {
      DataSet ds = (DataSet) attached.elementAt(i);
      int at = ds.view.indexOf(row);
      if (at < 0) continue;
      ds.view.removeElementAt(at);
      if (ds.current > at || ds.current >= ds.view.size()) ds.current = Math.max(0, ds.current - 1);
      ds.outOfBounds = ds.view.size() == 0;
    }
  }

  /** Adds a row of values, one a column in order, for a provider loading the data set. */
  public void loadRow(Object[] values) {
    Object[] row = new Object[columns.length];
    for (int i = 0; i < row.length && i < values.length; i++)
      row[i] = Variant.convert(values[i], columns[i].getDataType());
    rows.addElement(row);
  }

  /** Hands the changes to the resolver. */
  public void saveChanges() {
    leaveRow();
    if (resolver != null) resolver.resolveData(this);
  }

  public Provider getProvider() { return provider; }
  public void setProvider(Provider provider) { this.provider = provider; provided = false; }
  public Resolver getResolver() { return resolver; }
  public void setResolver(Resolver resolver) { this.resolver = resolver; }
  public Store getStore() { return store; }
  public void setStore(Store store) { this.store = store; }
  public String getStoreName() { return storeName; }
  public void setStoreName(String storeName) { this.storeName = storeName; }
  public String getTableName() { return tableName; }
  public void setTableName(String tableName) { this.tableName = tableName; }
  public String getSchemaName() { return schemaName; }
  public void setSchemaName(String schemaName) { this.schemaName = schemaName; }
  public boolean isResolvable() { return resolvable; }
  public void setResolvable(boolean resolvable) { this.resolvable = resolvable; }
  public boolean isReadOnly() { return readOnly; }
  public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }
  public int getMetaDataUpdate() { return metaDataUpdate; }
  public void setMetaDataUpdate(int metaDataUpdate) { this.metaDataUpdate = metaDataUpdate; }
  /** The most rows a provider loads; -1 for all. */
  public int getMaxRows() { return maxRows; }
  public void setMaxRows(int maxRows) { this.maxRows = maxRows; }
  public Locale getLocale() { return locale; }
  public void setLocale(Locale locale) { this.locale = locale; }

  public void addDataChangeListener(DataChangeListener l) { dataChangeListeners.addElement(l); }
  public void removeDataChangeListener(DataChangeListener l) { dataChangeListeners.removeElement(l); }
  public void addStatusListener(StatusListener l) { statusListeners.addElement(l); }
  public void removeStatusListener(StatusListener l) { statusListeners.removeElement(l); }

  void firePostRow(DataSet source, Object[] row) {
    Vector v = (Vector) dataChangeListeners.clone();
    DataChangeEvent e = new DataChangeEvent(source, DataChangeEvent.POST_ROW, source.current);
    for (int i = 0; i < v.size(); i++) ((DataChangeListener) v.elementAt(i)).postRow(e);
  }

  void fireDataChanged(DataSet source, int id, int row) {
    Vector v = (Vector) dataChangeListeners.clone();
    DataChangeEvent e = new DataChangeEvent(source, id, row);
    for (int i = 0; i < v.size(); i++) ((DataChangeListener) v.elementAt(i)).dataChanged(e);
  }

  /** Tells the status listeners a message, for a provider or resolver at work. */
  public void fireStatus(String message) {
    Vector v = (Vector) statusListeners.clone();
    StatusEvent e = new StatusEvent(this, message);
    for (int i = 0; i < v.size(); i++) ((StatusListener) v.elementAt(i)).statusMessage(e);
  }
}
