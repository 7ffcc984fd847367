/*
 * Edits the context's security roles as a two-column MapPanel table, with the key column holding
 * role names. The custom table model pushes each rename and delete to the context at once and
 * refuses duplicate names. store writes the whole map back to the context.
 */
package com.borland.jbuilder.web.xml;

import com.borland.primetime.util.Strings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

public class SecurityRolesPanel extends EditorPanel {
  GridBagLayout layout = new GridBagLayout();

  void initIcon() throws Exception {
    this.setLayout(layout);
    this.add(roleMapPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0, 0));
  }

public void store() {
    context.setSecurityRoles(roleMapPanel.getDataMap());
  }

  public void load() {
    roleMapPanel.setData(context.getSecurityRoles());
  }

  public String getTitleFormat() {
    return XmlResources.getString(142);
  }

  public String getName() {
    return XmlResources.getString(138);
  }

  public SecurityRolesPanel() {
    super();
    try {
      initIcon();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    roleMapPanel.setKeyColumnName(XmlResources.getString(135));
    roleMapPanel.setValueColumnName(XmlResources.getString(40));
  }

  /**
   * Overrides the model factory so MapPanel builds its table on SecurityRolesTableModel and role
   * edits pass through the checks below.
   */
  MapPanel roleMapPanel = new MapPanel() {

    protected DefaultTableModel newDefaultTableModel(Object[][] rowData) {
      return new SecurityRolesTableModel(rowData, getColumns());
    }
  };

  protected class SecurityRolesTableModel extends DefaultTableModel {
    /**
     * Only edits to the name column get special handling; other columns are stored as given.
     */
    public void setValueAt(Object aValue, int row, int column) {
      if (column != 0) {
        super.setValueAt(aValue, row, column);
        return;
      }
      String oldName = (String)getValueAt(row, 0);
      // The new name is trimmed, so " admin " and "admin" count as the same role.
      String newName = aValue.toString().trim();
      try {
        // The duplicate check runs before the rename call; on a duplicate the dialog is shown and
        // the cell keeps its old value.
        if (isDuplicateRole(newName, row)) {
          throw new IllegalStateException(Strings.format(XmlResources.getString(107),
              newName));
        }
        SecurityRolesPanel.this.context.renameSecurityRole(oldName, newName);
      } catch (Exception ex) {
        // The dialog title depends on whether the row had a name before: a fresh empty row uses
        // one title, and renaming an existing role uses the other. Returning here leaves the cell
        // with its old value.
        JOptionPane.showMessageDialog(SecurityRolesPanel.this,
                                      ex.getMessage(),
                                      oldName.length() > 0
                                        ? XmlResources.getString(30)
                                        : XmlResources.getString(27),
                                      JOptionPane.ERROR_MESSAGE);
        return;
      }
      super.setValueAt(newName, row, column);
    }

    /**
     * Exact, case-sensitive comparison against every row except the one being edited.
     */
    private boolean isDuplicateRole(String name, int selectedRow) {
      for (int i = 0; i < getRowCount(); i++) {
        if (i!= selectedRow && name.equals(getValueAt(i, 0))) {
          return true;
        }
      }
      return false;
    }

    /**
     * Only named rows are deleted from the context; a blank row is just dropped from the table.
     */
    public void removeRow(int row) {
      String name = (String)getValueAt(row, 0);
      if (name.length() > 0) {
        SecurityRolesPanel.this.context.deleteSecurityRole(name);
      }
      super.removeRow(row);
    }

    public SecurityRolesTableModel(Object[][] rowData, Object[] columnNames) {
      super(rowData, columnNames);
    }
  }
}
