// Stand-in for com.borland.dx.dataset.DataSet of the maker's DataExpress library (com.borland.dx),
// which cannot be had: a cursor over the rows of a StorageDataSet, as this set shows them
// (filtered by its RowFilterListener and its master link, ordered by its sort). Reads and writes
// go to the current row; a write tells the column's listeners before and after.
package com.borland.dx.dataset;

import java.util.*;

public abstract class DataSet extends ReadWriteRow {
  /** locate option: search from the first row. */
  public static final int LOCATE_FIRST = 32;

  transient Vector view = new Vector();            // the Object[] rows shown, in order
  transient int current;
  transient boolean outOfBounds = true;
  transient boolean modified;
  transient boolean inserted;
  private transient RowFilterListener rowFilterListener;
  private SortDescriptor sort;
  private MasterLinkDescriptor masterLink;
  private boolean displayErrors = true;
  private boolean enableUpdate = true;
  private boolean enableInsert = true;
  private boolean enableDelete = true;
  private boolean editable = true;
  transient Vector details = new Vector();         // data sets linked to this one as master
  private transient Vector openListeners = new Vector();

  /** The data set holding the rows; a StorageDataSet is its own. */
  public abstract StorageDataSet getStorageDataSet();

  public Column[] getColumns() {
    StorageDataSet s = getStorageDataSet();
    return s == null ? new Column[0] : s.columns;
  }

  Object[] rowValues() {
    return current >= 0 && current < view.size() ? (Object[]) view.elementAt(current) : null;
  }

  public boolean isOpen() {
    StorageDataSet s = getStorageDataSet();
    return s != null && s.storageOpen && s.attached.contains(this);
  }

  /** Opens the data set (its storage first); true if this call opened it. */
  public boolean open() {
    StorageDataSet s = getStorageDataSet();
    if (s == null) throw new DataSetException("No StorageDataSet");
    boolean opened = false;
    if (!s.storageOpen) {
      s.openStorage();
      opened = true;
    }
    if (!s.attached.contains(this)) {
      s.attached.addElement(this);
      opened = true;
    }
    if (opened) {
      rebuild();
      fireOpen(true);
    }
    return opened;
  }

  public void close() {
    StorageDataSet s = getStorageDataSet();
    if (s == null || !s.attached.contains(this)) return;
    s.attached.removeElement(this);
    view.removeAllElements();
    outOfBounds = true;
    fireOpen(false);
  }

  public void addOpenListener(OpenListener l) { openListeners.addElement(l); }
  public void removeOpenListener(OpenListener l) { openListeners.removeElement(l); }

  void fireOpen(boolean open) {
    Vector v = (Vector) openListeners.clone();
    for (int i = 0; i < v.size(); i++) ((OpenListener) v.elementAt(i)).openChanged(this, open);
  }

  void ensureOpen() {
    if (!isOpen()) open();
  }

  // ------------------------------------------------------------------ navigation

  public int getRowCount() {
    ensureOpen();
    return view.size();
  }

  public int row() {
    return current;
  }

  public int getRow() {
    return current;
  }

  public boolean inBounds() {
    ensureOpen();
    return !outOfBounds && current >= 0 && current < view.size();
  }

  public boolean isEmpty() {
    return getRowCount() == 0;
  }

  public boolean atFirst() {
    return current == 0;
  }

  public boolean atLast() {
    return current == view.size() - 1;
  }

  public void first() {
    ensureOpen();
    move(0);
  }

  public void last() {
    ensureOpen();
    move(view.size() - 1);
  }

  /** Moves to the next row; false (and out of bounds) past the last one. */
  public boolean next() {
    ensureOpen();
    if (current + 1 >= view.size()) {
      leaveRow();
      outOfBounds = true;
      return false;
    }
    move(current + 1);
    return true;
  }

  public boolean prior() {
    ensureOpen();
    if (current <= 0) {
      leaveRow();
      outOfBounds = true;
      return false;
    }
    move(current - 1);
    return true;
  }

  public boolean goToRow(int row) {
    ensureOpen();
    if (row < 0 || row >= view.size()) return false;
    move(row);
    return true;
  }

  void move(int row) {
    leaveRow();
    current = Math.max(0, row);
    outOfBounds = view.size() == 0 || row < 0 || row >= view.size();
    for (int i = 0; i < details.size(); i++) ((DataSet) details.elementAt(i)).rebuild();
  }

  void leaveRow() {
    if (modified || inserted) post();
  }

  /** Moves to the first row (or, without LOCATE_FIRST, the next row after this one) whose values
   *  equal those of values, in the columns values has; false when there is none. */
  public boolean locate(ReadRow values, int options) {
    ensureOpen();
    Column[] keys = values.getColumns();
    int[] ordinals = new int[keys.length];
    for (int k = 0; k < keys.length; k++) ordinals[k] = getOrdinal(keys[k].getColumnName());
    int start = (options & LOCATE_FIRST) != 0 ? 0 : current + 1;
    for (int r = start; r < view.size(); r++) {
      Object[] row = (Object[]) view.elementAt(r);
      boolean match = true;
      for (int k = 0; k < keys.length && match; k++) {
        Object want = Variant.convert(values.getObject(k), getColumns()[ordinals[k]].getDataType());
        match = want == null ? row[ordinals[k]] == null : want.equals(row[ordinals[k]]);
      }
      if (match) {
        move(r);
        return true;
      }
    }
    return false;
  }

  // ------------------------------------------------------------------ editing

  void setValue(int ordinal, Object value) {
    ensureOpen();
    if (rowValues() == null || outOfBounds) {
      if (view.size() == 0) insertRow(false);
      else outOfBounds = false;
    }
    Column column = getColumns()[ordinal];
    if (!isEditable() || (!inserted && !enableUpdate))
      throw new DataSetException("The data set is not editable");
    if (column.isReadOnly()) throw new DataSetException("Column " + column.getColumnName() + " is read-only");
    Variant v = new Variant();
    v.setAsObject(value, column.getDataType());
    try {
      column.validate(this, v);
    }
    catch (DataSetException ex) {
      throw ex;
    }
    catch (Exception ex) {
      throw new DataSetException(ex.getMessage(), ex);
    }
    Object[] row = rowValues();
    row[ordinal] = v.getAsObject();
    modified = true;
    column.changed(this, v);
  }

  /** Adds a new row before or after the current one and makes it current. */
  public void insertRow(boolean before) {
    ensureOpen();
    if (!enableInsert || !isEditable()) throw new DataSetException("Inserts are not enabled");
    leaveRow();
    StorageDataSet s = getStorageDataSet();
    Object[] row = new Object[s.columns.length];
    for (int i = 0; i < row.length; i++) row[i] = s.columns[i].defaultObject();
    MasterLinkDescriptor link = masterLink;
    if (link != null && link.getMasterDataSet() != null && link.getMasterDataSet().inBounds()) {
      String[] m = link.getMasterLinkColumns(), d = link.getDetailLinkColumns();
      for (int i = 0; m != null && d != null && i < m.length && i < d.length; i++)
        row[getOrdinal(d[i])] = link.getMasterDataSet().getObject(m[i]);
    }
    s.rows.addElement(row);
    int at = view.size() == 0 ? 0 : before ? current : current + 1;
    view.insertElementAt(row, Math.min(at, view.size()));
    for (int i = 0; i < s.attached.size(); i++) {
      DataSet other = (DataSet) s.attached.elementAt(i);
      if (other != this) other.rebuild();
    }
    current = Math.min(at, view.size() - 1);
    outOfBounds = false;
    inserted = true;
  }

  /** Ends the edit of the current row: the listeners of the storage are told. */
  public void post() {
    if (!modified && !inserted) return;
    Object[] row = rowValues();
    boolean added = inserted;
    modified = false;
    inserted = false;
    StorageDataSet s = getStorageDataSet();
    s.firePostRow(this, row);
    s.fireDataChanged(this, added ? DataChangeEvent.ROW_ADDED : DataChangeEvent.ROW_CHANGED, current);
  }

  /** Drops the changes of the current row not posted yet; an inserted row goes away. */
  public void cancel() {
    if (inserted) {
      modified = false;
      inserted = false;
      deleteRow();
    }
    modified = false;
  }

  public void deleteRow() {
    ensureOpen();
    Object[] row = rowValues();
    if (row == null || outOfBounds) return;
    if (!enableDelete && !inserted) throw new DataSetException("Deletes are not enabled");
    modified = false;
    inserted = false;
    StorageDataSet s = getStorageDataSet();
    int at = current;
    s.removeRow(row);
    current = Math.min(at, view.size() - 1);
    outOfBounds = view.size() == 0;
    s.fireDataChanged(this, DataChangeEvent.ROW_DELETED, at);
  }

  public void deleteAllRows() {
    ensureOpen();
    modified = false;
    inserted = false;
    StorageDataSet s = getStorageDataSet();
    Vector rows = (Vector) view.clone();
    for (int i = 0; i < rows.size(); i++) s.removeRow((Object[]) rows.elementAt(i));
    current = 0;
    outOfBounds = true;
    s.fireDataChanged(this, DataChangeEvent.DATA_CHANGED, -1);
  }

  /** Drops every row of the storage. */
  public void empty() {
    getStorageDataSet().emptyStorage();
  }

  // ------------------------------------------------------------------ view

  /** A data set has one row filter; a second, different listener is refused. */
  public void addRowFilterListener(RowFilterListener l) throws TooManyListenersException {
    if (rowFilterListener != null && rowFilterListener != l)
      throw new TooManyListenersException("A data set has one RowFilterListener");
    rowFilterListener = l;
  }

  public void removeRowFilterListener(RowFilterListener l) {
    if (rowFilterListener == l) rowFilterListener = null;
  }

  /** Works out again which rows the filter and master link let through. */
  public void refilter() {
    leaveRow();
    rebuild();
  }

  public SortDescriptor getSort() {
    return sort;
  }

  public void setSort(SortDescriptor sort) {
    this.sort = sort;
    if (isOpen()) rebuild();
  }

  public MasterLinkDescriptor getMasterLink() {
    return masterLink;
  }

  public void setMasterLink(MasterLinkDescriptor link) {
    if (masterLink != null && masterLink.getMasterDataSet() != null)
      masterLink.getMasterDataSet().details.removeElement(this);
    masterLink = link;
    if (link != null && link.getMasterDataSet() != null && !link.getMasterDataSet().details.contains(this))
      link.getMasterDataSet().details.addElement(this);
    if (isOpen()) rebuild();
  }

  public boolean isEnableUpdate() { return enableUpdate; }
  public void setEnableUpdate(boolean b) { enableUpdate = b; }
  public boolean isEnableInsert() { return enableInsert; }
  public void setEnableInsert(boolean b) { enableInsert = b; }
  public boolean isEnableDelete() { return enableDelete; }
  public void setEnableDelete(boolean b) { enableDelete = b; }

  /** Whether rows may be changed: false when set so, or when the storage is read-only. */
  public boolean isEditable() {
    StorageDataSet s = getStorageDataSet();
    return editable && (s == null || !s.isReadOnly());
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  public boolean isDisplayErrors() {
    return displayErrors;
  }

  public void setDisplayErrors(boolean displayErrors) {
    this.displayErrors = displayErrors;
  }

  /** A view of the same storage, with a cursor of its own. */
  public DataSetView cloneDataSetView() {
    DataSetView v = new DataSetView();
    v.setStorageDataSet(getStorageDataSet());
    v.open();
    return v;
  }

  /** Fills view with the rows of the storage this set shows. */
  void rebuild() {
    StorageDataSet s = getStorageDataSet();
    Object[] was = rowValues();
    view.removeAllElements();
    if (s == null || !s.attached.contains(this)) return;
    MasterLinkDescriptor link = masterLink;
    DataSet master = link == null ? null : link.getMasterDataSet();
    Object[] keys = null;
    int[] detail = null;
    if (master != null && link.getMasterLinkColumns() != null && link.getDetailLinkColumns() != null) {
      String[] m = link.getMasterLinkColumns(), d = link.getDetailLinkColumns();
      keys = new Object[Math.min(m.length, d.length)];
      detail = new int[keys.length];
      boolean has = master.isOpen() && master.rowValues() != null;
      for (int i = 0; i < keys.length; i++) {
        keys[i] = has ? master.getObject(m[i]) : null;
        detail[i] = getOrdinal(d[i]);
      }
      if (!has) keys = new Object[0];
    }
    RowFilterResponse response = new RowFilterResponse();
    FilterRow probe = new FilterRow(this);
    for (int r = 0; r < s.rows.size(); r++) {
      Object[] row = (Object[]) s.rows.elementAt(r);
      if (keys != null) {
        if (keys.length == 0 && detail.length > 0) continue;
        boolean match = true;
        for (int i = 0; i < keys.length && match; i++)
          match = keys[i] == null ? row[detail[i]] == null : keys[i].equals(Variant.convert(row[detail[i]], Variant.typeOf(keys[i].getClass())));
        if (!match) continue;
      }
      if (rowFilterListener != null) {
        probe.values = row;
        response.added = true;
        rowFilterListener.filterRow(probe, response);
        if (!response.added) continue;
      }
      view.addElement(row);
    }
    if (sort != null && sort.getKeys() != null) Collections.sort(view, new RowComparator(this, sort));
    int at = was == null ? -1 : view.indexOf(was);
    current = at >= 0 ? at : 0;
    outOfBounds = view.size() == 0;
    for (int i = 0; i < details.size(); i++) ((DataSet) details.elementAt(i)).rebuild();
  }

  /** The row a RowFilterListener is shown. */
  static class FilterRow extends ReadRow {
    DataSet owner;
    FilterRow(DataSet owner) { this.owner = owner; }
    public Column[] getColumns() { return owner.getColumns(); }
  }

  static class RowComparator implements Comparator {
    int[] ordinals;
    boolean[] descending;
    boolean caseInsensitive;

    RowComparator(DataSet ds, SortDescriptor sort) {
      String[] keys = sort.getKeys();
      ordinals = new int[keys.length];
      descending = new boolean[keys.length];
      for (int i = 0; i < keys.length; i++) {
        ordinals[i] = ds.getOrdinal(keys[i]);
        descending[i] = sort.isDescending(i);
      }
      caseInsensitive = sort.isCaseInsensitive();
    }

    public int compare(Object a, Object b) {
      Object[] x = (Object[]) a, y = (Object[]) b;
      for (int i = 0; i < ordinals.length; i++) {
        Object p = x[ordinals[i]], q = y[ordinals[i]];
        int c;
        if (p == null || q == null) c = p == null ? (q == null ? 0 : -1) : 1;
        else if (caseInsensitive && p instanceof String) c = ((String) p).compareToIgnoreCase((String) q);
        else if (p instanceof Comparable) c = ((Comparable) p).compareTo(q);
        else c = p.toString().compareTo(q.toString());
        if (c != 0) return descending[i] ? -c : c;
      }
      return 0;
    }
  }
}
