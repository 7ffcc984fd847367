/*
 * Stand-in for TablePanel of the maker's JAFA user interface framework (com.borland.jafa), which can't be had:
 * a panel with a table of rows (RowInfo) in columns (ColumnInfo), optionally with add and remove
 * buttons, that reports each edit to its host.
 */
package com.borland.jafa.ui.panels;

import com.borland.jafa.ui.table.ColumnInfo;
import com.borland.jafa.ui.table.RowInfo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class TablePanel extends JPanel
{
  /** The table; its model is the rows as they are, unsorted. */
  public class Table extends JTable
  {
    public TableModel getUnSortedModel()
    {
      return model;
    }
  }

  private class Model extends AbstractTableModel
  {
    public int getRowCount()
    {
      return m_ri == null ? 0 : m_ri.length;
    }

    public int getColumnCount()
    {
      return m_ci == null ? 0 : m_ci.length;
    }

    public String getColumnName(int column)
    {
      return m_ci[column].getTitle();
    }

    public Class getColumnClass(int column)
    {
      return m_ci[column].getType() == null ? Object.class : m_ci[column].getType();
    }

    public boolean isCellEditable(int row, int column)
    {
      return editable;
    }

    public Object getValueAt(int row, int column)
    {
      return m_ri[row].getValue(column);
    }

    public void setValueAt(Object value, int row, int column)
    {
      m_ri[row].setValue(column, value);
      fireTableCellUpdated(row, column);
    }
  }

  protected Table k_table;
  protected ColumnInfo[] m_ci;
  protected RowInfo[] m_ri;
  protected boolean m_isDirty;
  protected boolean m_includeButtons = true;
  private final Model model = new Model();
  private TablePanelHost host;
  private boolean editable = true;

  /** style is kept for the callers; the panel always shows its rows in one table. */
  public TablePanel(int style)
  {
    super(new BorderLayout());
  }

  public void setHost(TablePanelHost host)
  {
    this.host = host;
  }

  public void setDirty(boolean dirty)
  {
    m_isDirty = dirty;
  }

  public boolean isDirty()
  {
    return m_isDirty;
  }

  /** Makes the table, and the add and remove buttons when m_includeButtons is set. */
  public void addControls()
  {
    k_table = new Table();
    k_table.setModel(model);
    model.addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e)
      {
        if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() >= 0 && e.getFirstRow() != TableModelEvent.HEADER_ROW) {
          setDirty(true);
          try {
            if (host != null)
              host.onTableChanged(e);
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      }
    });
    add(new JScrollPane(k_table), BorderLayout.CENTER);
    if (m_includeButtons) {
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      JButton add = new JButton("Add");
      JButton remove = new JButton("Remove");
      add.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
          RowInfo row = host == null ? null : host.createRow();
          if (row != null) {
            RowInfo[] rows = new RowInfo[getRowCount() + 1];
            if (m_ri != null)
              System.arraycopy(m_ri, 0, rows, 0, m_ri.length);
            rows[rows.length - 1] = row;
            m_ri = rows;
            model.fireTableDataChanged();
            setDirty(true);
          }
        }
      });
      remove.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
          int row = k_table.getSelectedRow();
          if (row >= 0 && host != null) {
            host.removeRow(row);
            RowInfo[] rows = new RowInfo[m_ri.length - 1];
            System.arraycopy(m_ri, 0, rows, 0, row);
            System.arraycopy(m_ri, row + 1, rows, row, rows.length - row);
            m_ri = rows;
            model.fireTableDataChanged();
            setDirty(true);
          }
        }
      });
      buttons.add(add);
      buttons.add(remove);
      add(buttons, BorderLayout.SOUTH);
    }
  }

  private int getRowCount()
  {
    return m_ri == null ? 0 : m_ri.length;
  }

  /** Shows the rows in the columns, editable or not. */
  public void setData(ColumnInfo[] columns, RowInfo[] rows, boolean readOnly)
  {
    m_ci = columns;
    m_ri = rows;
    editable = !readOnly;
    model.fireTableStructureChanged();
    for (int i = 0; columns != null && i < columns.length; i++) {
      TableColumn tc = k_table.getColumnModel().getColumn(i);
      if (columns[i].getWidth() > 0)
        tc.setPreferredWidth(columns[i].getWidth());
      if (columns[i].getMinWidth() > 0)
        tc.setMinWidth(columns[i].getMinWidth());
      if (columns[i].getMaxWidth() > 0)
        tc.setMaxWidth(columns[i].getMaxWidth());
    }
  }

  /** Ends an edit in progress, so that the rows hold every value typed. */
  public RowInfo[] getData()
  {
    if (k_table != null && k_table.isEditing())
      k_table.getCellEditor().stopCellEditing();
    return m_ri;
  }
}
