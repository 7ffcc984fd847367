/*
 * Edits a table of resource descriptors. The constructor flag picks between resource references
 * and resource environment references. load takes the matching list from the shared context and
 * wraps it in a ResourceReferencesTableModel. It then installs combo box editors for the type,
 * auth and scope columns. The model writes every edit into the ResourceDescriptor objects of that
 * list, and its add and remove calls change the list itself, so store has nothing to do. Each
 * model event reaches tableChanged and marks the editor dirty, and the Add and Remove buttons keep
 * the selection and the Remove button's state in step with the rows.
 */
package com.borland.jbuilder.web.xml;

import com.borland.jbuilder.runtime.servlet.ResourceDescriptor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class ResourceReferencesPanel extends EditorPanel implements TableModelListener {

  /**
   * Choices for the scope column, which load installs only in servlet 2.3 mode; the leading empty
   * entry lets the user pick no scope.
   */
  private static final String[] sharingScopes = { "", "Shareable", "Unshareable" };

  /**
   * Auth choices; load offers authOptions23 in servlet 2.3 mode and authOptions otherwise.
   */
  private static final String[] authOptions23 = { "Application", "Container" };
  private static final String[] authOptions = { "SERVLET", "CONTAINER" };
  /**
   * Parallel to typeNames: picking the class at index i sets a blank name to typeNames[i] plus
   * '/'. For example, choosing javax.sql.DataSource for a row with an empty name gives "jdbc/".
   * The two jms entries repeat, so the model's knownTypes set ends up with four prefixes.
   */
  private static final String[] classNames = {
      "javax.sql.DataSource",
      "javax.jms.QueueConnectionFactory",
      "javax.jms.TopicConnectionFactory",
      "javax.mail.Session",
      "java.net.URL"
  };
  private static final String[] typeNames = { "jdbc", "jms", "jms", "mail", "url" };
  /**
   * Same pairing as classNames and typeNames, used when the panel edits resource environment
   * references.
   */
  private static final String[] envClassNames = { "javax.jms.Queue", "javax.jms.Topic" };
  private static final String[] envTypeNames = { "jms", "jms" };

  /**
   * The nested model reads these arrays to build its class-to-prefix lookup.
   */
  static String[] getClassNames() { return classNames; }
  static String[] getTypeNames() { return typeNames; }
  static String[] getEnvClassNames() { return envClassNames; }
  static String[] getEnvTypeNames() { return envTypeNames; }

  /**
   * Static entry point that the anonymous listeners in initIcon call to refresh the Remove button
   * and table state.
   */
  static void refreshButtonStates(ResourceReferencesPanel owner) { owner.updateButtonStates(); }

  public void tableChanged(TableModelEvent e) {
    dirty();
  }

  /**
   * Stops any open cell edit so its pending value reaches the model before the model is returned.
   * The listener is removed around that step, so committing the edit here does not mark the editor
   * dirty.
   */
  public TableModel getModel() {
      tableModel.removeTableModelListener(this);
      CellEditor editor = table.getCellEditor();
      if (editor != null) {
          editor.stopCellEditing();
      }
      tableModel.addTableModelListener(this);
      return tableModel;
  }
  /**
   * Builds a fresh model on each call; the model keeps the given list and changes it in place.
   */
  public void setData(List resources) {
    tableModel = new ResourceReferencesTableModel(resources, resourceEnvMode, isServlet23());
    tableModel.addTableModelListener(this);
    table.setModel(tableModel);
  }

  /**
   * Remove is enabled only when rows exist and one is selected; the table itself is disabled while
   * it has no rows.
   */
  private void updateButtonStates() {
    removeButton.setEnabled(table.getRowCount() > 0 && table.getSelectedRow()!= -1 );
    table.setEnabled(table.getRowCount() > 0 );
  }

  /**
   * Null until setData runs, which load calls; the button handlers rely on it being set by then.
   */
  ResourceReferencesTableModel tableModel;
  JButton removeButton;
  JButton addButton;
  JTable table = new JTable();
  /**
   * Chooses which context list load reads, which class names the type editor offers and how many
   * columns the model shows.
   */
  boolean resourceEnvMode;
  JScrollPane scrollPane = new JScrollPane();
  GridBagLayout layout = new GridBagLayout();

  /**
   * Puts the scroll pane on the left across two grid rows and the two buttons on the right. The
   * Remove button's vertical weight keeps both buttons at the top. The buttons must already exist,
   * which the constructor ensures before calling this.
   */
  void initIcon() throws Exception {
    this.setLayout(layout);
    this.add(scrollPane, new GridBagConstraints(0, 0, 1, 2, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 8, 4), 0, 0));

    this.add(addButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(8, 4, 4, 8), 0, 0));

    this.add(removeButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 8), 0, 0));

    scrollPane.getViewport().add(table, null);
	table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
	  private final ResourceReferencesPanel owner;  {

		owner = ResourceReferencesPanel.this;}
      public void valueChanged(ListSelectionEvent e) {
        ResourceReferencesPanel.refreshButtonStates(owner);
      }
    });
    addButton.addActionListener(new ActionListener(){
	  private final ResourceReferencesPanel owner;  {

		owner = ResourceReferencesPanel.this;}
      public void actionPerformed(ActionEvent e) {
        // The row count before adding is the index of the new row. For example, with 3 rows the
        // new row is index 3 and becomes the selection.
        int rowIndex = owner.tableModel.getRowCount();
        owner.tableModel.addRow();
        owner.table.getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
        owner.table.requestFocus();
        ResourceReferencesPanel.refreshButtonStates(owner);
      }
    });
    removeButton.addActionListener(new ActionListener(){
	  private final ResourceReferencesPanel owner;  {

		owner = ResourceReferencesPanel.this;}
      public void actionPerformed(ActionEvent e) {
        // Any open cell edit is committed before row indices shift under it.
        CellEditor editor = owner.table.getCellEditor();
        if (editor != null)
          editor.stopCellEditing();
        int rowIndex = owner.table.getSelectedRow();
        if (rowIndex != -1) {
          owner.tableModel.removeRow(rowIndex);
          // Removing the last row moves the selection up. For example, with rows 0 to 2, removing
          // row 2 leaves a count of 2, so row 1 is selected. Removing the only row gives -1 and
          // leaves nothing selected.
          if (rowIndex == owner.tableModel.getRowCount())
            rowIndex--; // move selection to previous row
          if (rowIndex != -1)
            owner.table.getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
          refreshButtonStates(owner);
        }
      }
    });


  }

/**
 * Nothing to copy back, because the table model has already written each edit into the descriptor
 * list.
 */
public void store() {

  }

  /**
   * The type editor is editable, so a class name outside the offered list can be typed in. The
   * auth and scope editors go on columns 2 and 3 only in the modes where the model shows those
   * columns.
   */
  public void load() {
    setData(resourceEnvMode ? context.getResourceEnvs() : context.getResources());
    final JComboBox editor = new JComboBox(resourceEnvMode ? envClassNames : classNames);
    editor.setEditable(true);
    table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(editor));

    if (!resourceEnvMode) {
      table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(
          new JComboBox(isServlet23() ? authOptions23 : authOptions)));

      if (isServlet23()) {
        table.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(
            new JComboBox(sharingScopes)));
      }
    }
  }

  public String getName() {
    return resourceEnvMode ? XmlResources.getString(46)
        : XmlResources.getString(132);
  }

  /**
   * The buttons are created before initIcon, which wires their listeners; any exception from
   * initIcon is printed and construction goes on.
   */
  public ResourceReferencesPanel(boolean resourceEnvMode) {
    super();
    addButton = new JButton(XmlResources.getString(1));
    removeButton = new JButton(XmlResources.getString(129));
    this.resourceEnvMode = resourceEnvMode;
    try {
      initIcon();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Defaults to resource references rather than resource environment references.
   */
  public ResourceReferencesPanel() {
    this(false);
  }

  /**
   * Maps each visible column to one of five descriptor fields (name, type, auth, scope,
   * description) through toFieldColumn, so the same switch serves every mode.
   */
  protected static class ResourceReferencesTableModel extends AbstractTableModel {
    public void setValueAt(Object aValue, int row, int column) {
      switch (toFieldColumn(column)) {
        case 0: // name
          ((ResourceDescriptor)resources.get(row)).setName((String) aValue);
          break;
        case 1: // type
          ((ResourceDescriptor)resources.get(row)).setType((String)aValue);
          // Fills in the name only when it is blank or is just a known prefix with a slash. For
          // example, "jms/" followed by picking javax.mail.Session becomes "mail/", and column 0
          // is repainted. A name like "jdbc/MyDb" is left alone.
          if (needsNameCompletion(row) && typeByName.containsKey(aValue)) {
            String name = (String) typeByName.get(aValue);
            ((ResourceDescriptor)resources.get(row)).setName(name + '/');
            fireTableCellUpdated(row, 0);
          }
          break;
        case 2: // auth
          ((ResourceDescriptor)resources.get(row)).setAuth((String)aValue);
          break;
        case 3: // scope
          ((ResourceDescriptor)resources.get(row)).setSharingScope((String)aValue);
          break;
        case 4: // description
          ((ResourceDescriptor)resources.get(row)).setDescription((String)aValue);
          break;
      }
      // Reported with the visible column index, which is what listeners of the table expect.
      fireTableCellUpdated(row, column);
    }

    /**
     * Trims first, so a name of spaces counts as empty and " url/ " counts as the bare "url"
     * prefix.
     */
    private boolean needsNameCompletion(int row) {
      String name = ((ResourceDescriptor)resources.get(row)).getName();
      if (name == null) {
        return true;
      }
      name = name.trim();
      if (name.length() == 0) {
        return true;
      }
      if (name.endsWith("/")) {
        name = name.substring(0, name.length() - 1);
        if (knownTypes.contains(name)) {
          return true;
        }
      }
      return false;
    }

    public boolean isCellEditable(int row, int column) {
      return true;
    }

    /**
     * Values are shown trimmed, and auth is read in the form that matches the servlet 2.3 setting.
     */
    public Object getValueAt(int row, int column) {
      String value = "";
      switch (toFieldColumn(column)) {
        case 0: // name
          value = ((ResourceDescriptor)resources.get(row)).getName();
          break;
        case 1: // type
          value = ((ResourceDescriptor)resources.get(row)).getType();
          break;
        case 2: // auth
          value = ((ResourceDescriptor)resources.get(row)).getAuth(servlet23);
          break;
        case 3: // scope
          value = ((ResourceDescriptor)resources.get(row)).getSharingScope();
          break;
        case 4: // description
          value = ((ResourceDescriptor)resources.get(row)).getDescription();
          break;
      }
      return value.trim();
    }



    public String getColumnName(int column) {
      return columnNames[toFieldColumn(column)];
    }

    public int getColumnCount() {
      // Resource environment mode shows name, type and description; servlet 2.3 shows all five
      // fields; otherwise the scope column is left out, giving four.
      return resourceEnv ? 3 : (servlet23 ? 5 : 4);
    }

	// maps a visible column to its field index, skipping the columns hidden in this mode
	private int toFieldColumn(int column) {
	  // For example, in resource environment mode visible column 2 maps to field 4 (description).
	  // Outside servlet 2.3, visible column 3 also maps to field 4, skipping scope.
	  if (resourceEnv) {
		if (column >= 2) column += 2;
	  }
	  else if (!servlet23 && column >= 3)
		column++;
	  return column;
	}

    /**
     * Indexed by field index, not by visible column.
     */
    private static final String[] columnNames = new String[] {
        XmlResources.getString(133),
        XmlResources.getString(165),
        XmlResources.getString(22),
        XmlResources.getString(158),
        XmlResources.getString(40)
    };

    public void removeRow(int rowIndex) {
      resources.remove(rowIndex );

      fireTableRowsDeleted(rowIndex, rowIndex);
    }

    /**
     * Appends a blank descriptor and reports the new last index as inserted.
     */
    public void addRow() {
      resources.add(new ResourceDescriptor());

      fireTableRowsInserted(resources.size() - 1, resources.size() - 1);
    }

    public int getRowCount() {
      return resources.size();
    }

    /**
     * knownTypes holds the name prefixes; typeByName maps each offered class name to its prefix.
     * Both are filled once in the constructor for the chosen mode.
     */
    Set knownTypes = new HashSet();
    Map typeByName = new HashMap();

    boolean servlet23;
    boolean resourceEnv;
    List resources;
    public ResourceReferencesTableModel(List resources, boolean resourceEnv, boolean
        servlet23) {
      this.resources = resources;
      this.resourceEnv = resourceEnv;
      this.servlet23 = servlet23;
      String[] classNames = resourceEnv ? ResourceReferencesPanel.getEnvClassNames() :
          ResourceReferencesPanel.getClassNames();
      String[] typeNames = resourceEnv ? ResourceReferencesPanel.getEnvTypeNames() :
          ResourceReferencesPanel.getTypeNames();
      // Relies on the two arrays having equal length and matching order.
      for (int i = 0; i < classNames.length; i++) {
        typeByName.put(classNames[i], typeNames[i]);
        knownTypes.add(typeNames[i]);
      }
    }

  }
}
