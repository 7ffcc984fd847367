package com.borland.primetime.ui.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.WeakHashMap;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another model sorted by one column. Rows are mapped, not
 * copied: getUnsortedRowIndex gives the row of the underlying model. A click on a column header
 * sorts by that column, a second click on the same column reverses the order.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {
  protected TableModel model;
  /**
   * indexes[i] is the underlying row shown at row i.
   */
  private int[] indexes = new int[0];
  private int sortColumn = -1;
  private boolean ascending = true;
  private boolean selectTopAfterSort;
  /**
   * Weak keys, so an entry here does not keep a table from being collected.
   */
  private WeakHashMap tablesWithListener = new WeakHashMap();

  /**
   * model must not be null. The old model's listener is removed so its events no longer reach this
   * sorter.
   */
  public void setModel(TableModel model) {
    if (this.model != null) {
      this.model.removeTableModelListener(this);
    }
    this.model = model;
    model.addTableModelListener(this);
    reallocateIndexes();
    fireTableStructureChanged();
  }

  public void reallocateIndexes() {
    int rows = model.getRowCount();
    indexes = new int[rows];
    for (int i = 0; i < rows; i++) {
      indexes[i] = i;
    }
  }

  public void tableChanged(TableModelEvent e) {
    // A changed row count, a header event, or an insert or delete rebuilds the mapping and
    // resorts. A plain cell update keeps the current order.
    if (model.getRowCount() != indexes.length || e.getFirstRow() == TableModelEvent.HEADER_ROW
        || e.getType() != TableModelEvent.UPDATE) {
      reallocateIndexes();
      if (sortColumn >= 0 && sortColumn < model.getColumnCount()) {
        sort();
      }
      // A header event is passed on as a structure change; anything else is passed on as every row
      // changed.
      fireTableChanged(new TableModelEvent(this, e.getFirstRow() == TableModelEvent.HEADER_ROW
                                           ? TableModelEvent.HEADER_ROW : 0, Integer.MAX_VALUE));
    }
    else {
      fireTableDataChanged();
    }
  }

  /**
   * The row of the underlying model shown at the given row of this one; -1 stays -1.
   */
  public int getUnsortedRowIndex(int sortedRow) {
    // Out-of-range rows, such as -1 for no selection, pass through unchanged.
    if (sortedRow < 0 || sortedRow >= indexes.length) {
      return sortedRow;
    }
    return indexes[sortedRow];
  }

  /**
   * The row of this model that shows the given row of the underlying model, or -1.
   */
  public int getSortedRowIndex(int unsortedRow) {
    // Linear search through the mapping.
    for (int i = 0; i < indexes.length; i++) {
      if (indexes[i] == unsortedRow) {
        return i;
      }
    }
    return -1;
  }

  public int lastColumnSorted() {
    return sortColumn;
  }

  public void setSelectTopAfterSort(boolean select) {
    selectTopAfterSort = select;
  }

  /**
   * Sorts by the column; a column outside the model leaves the order as it is.
   */
  public void sortByColumn(int column, boolean ascending) {
    // A stale mapping is first reset to model order. With column -1, as from redoLastColumnSort
    // before any sort, that reset is all that happens.
    if (indexes.length != model.getRowCount()) {
      reallocateIndexes();
    }
    if (column < 0 || column >= model.getColumnCount()) {
      return;
    }
    this.sortColumn = column;
    this.ascending = ascending;
    sort();
    fireTableChanged(new TableModelEvent(this));
  }

  public void sortByColumn(int column) {
    sortByColumn(column, true);
  }

  public void redoLastColumnSort() {
    sortByColumn(sortColumn, ascending);
  }

  private void sort() {
    final Collator collator = Collator.getInstance();
    // Boxed so Arrays.sort takes a Comparator. The object sort is stable, so equal rows keep their
    // current order in both directions.
    Integer[] order = new Integer[indexes.length];
    for (int i = 0; i < order.length; i++) {
      order[i] = new Integer(indexes[i]);
    }
    Arrays.sort(order, new Comparator() {
      public int compare(Object a, Object b) {
        int result = compareRows(((Integer)a).intValue(), ((Integer)b).intValue(), collator);
        // Descending negates the comparison, so nulls come last instead of first.
        return ascending ? result : -result;
      }
    });
    for (int i = 0; i < order.length; i++) {
      indexes[i] = order[i].intValue();
    }
  }

  /**
   * Nulls sort first; Comparable values of one class by their own order, dates by time, booleans
   * false first, anything else by its text.
   */
  protected int compareRows(int row1, int row2, Collator collator) {
    Object o1 = model.getValueAt(row1, sortColumn);
    Object o2 = model.getValueAt(row2, sortColumn);
    if (o1 == null) {
      return o2 == null ? 0 : -1;
    }
    if (o2 == null) {
      return 1;
    }
    // Booleans: false before true.
    if (o1 instanceof Boolean && o2 instanceof Boolean) {
      boolean b1 = ((Boolean)o1).booleanValue();
      return b1 == ((Boolean)o2).booleanValue() ? 0 : (b1 ? 1 : -1);
    }
    if (o1 instanceof Date && o2 instanceof Date) {
      long t1 = ((Date)o1).getTime();
      long t2 = ((Date)o2).getTime();
      return t1 < t2 ? -1 : (t1 > t2 ? 1 : 0);
    }
    // Strings, mixed classes and non-Comparable values compare by their text under the default
    // locale's collator.
    if (o1 instanceof String || o2 instanceof String || o1.getClass() != o2.getClass()
        || !(o1 instanceof Comparable)) {
      return collator.compare(o1.toString(), o2.toString());
    }
    return ((Comparable)o1).compareTo(o2);
  }

  /**
   * Makes a click on a column header of the table sort by that column; added once per table.
   */
  public void addMouseListenerToHeaderInTable(final JTable table) {
    if (tablesWithListener.containsKey(table)) {
      return;
    }
    // Marked before the header check, so a table without a header is not tried again.
    tablesWithListener.put(table, Boolean.TRUE);
    table.setColumnSelectionAllowed(false);
    JTableHeader header = table.getTableHeader();
    if (header == null) {
      return;
    }
    header.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        TableColumnModel columns = table.getColumnModel();
        // -1 when the click lands past the last column.
        int viewColumn = columns.getColumnIndexAtX(e.getX());
        if (e.getClickCount() != 1 || viewColumn < 0) {
          return;
        }
        // Headers are in view order; the sort needs the model column, which differs once columns
        // are moved.
        int column = table.convertColumnIndexToModel(viewColumn);
        // Clicking the sorted column flips the direction; any other column starts ascending.
        sortByColumn(column, column == sortColumn ? !ascending : true);
        if (selectTopAfterSort && getRowCount() > 0) {
          table.getSelectionModel().setSelectionInterval(0, 0);
          table.scrollRectToVisible(table.getCellRect(0, 0, true));
        }
      }
    });
  }

  public int getRowCount() {
    // Never reports more rows than the mapping holds, so every shown row maps to an index until
    // tableChanged catches up with a grown model.
    return model != null ? Math.min(indexes.length, model.getRowCount()) : 0;
  }

  public int getColumnCount() {
    return model != null ? model.getColumnCount() : 0;
  }

  public String getColumnName(int column) {
    return model.getColumnName(column);
  }

  public Class getColumnClass(int column) {
    return model.getColumnClass(column);
  }

  public boolean isCellEditable(int row, int column) {
    return model.isCellEditable(getUnsortedRowIndex(row), column);
  }

  public Object getValueAt(int row, int column) {
    return model.getValueAt(getUnsortedRowIndex(row), column);
  }

  public void setValueAt(Object value, int row, int column) {
    model.setValueAt(value, getUnsortedRowIndex(row), column);
  }

  public TableSorter(TableModel model) {
    setModel(model);
  }
}
