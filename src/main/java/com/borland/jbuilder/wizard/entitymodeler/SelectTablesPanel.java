/*
 * A panel around a DualLists component that moves table models between an available list and a
 * selected list. activated clears both list models, refills them from the wizard state's arrays,
 * and reselects the current table model. setDataSetValues reads both lists back into the wizard
 * state, refreshing each selected model's columns. It then revalidates relationships and stores
 * the list's selected item as the current table model. The wizard state must be set before either
 * call.
 */
package com.borland.jbuilder.wizard.entitymodeler;

import com.borland.jdbcx.common.DualLists;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;

/** Encapsulate the UI pieces for choosing from a dual-list of TableModels. */
public class SelectTablesPanel extends JPanel {

  GridBagLayout layout = new GridBagLayout();
  DualLists dualLists;
  private EntityWizardState wizardState;

  void buildLayout() throws Exception {
    this.setPreferredSize(new Dimension(50, 50));
    this.setLayout(layout);
    this.add(dualLists,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
          GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  public void activated() {
    // The casts require DefaultListModel models; both are cleared first so that repeated
    // activations do not duplicate items.
    DefaultListModel availableModel = (DefaultListModel)dualLists.getAvailableList().getModel();
    availableModel.removeAllElements();
    DefaultListModel selectedModel = (DefaultListModel)dualLists.getSelectedList().getModel();
    selectedModel.removeAllElements();

    TableModel[] available = wizardState.getAvailableTableModels();
    TableModel[] selected = wizardState.getSelectedTableModels();

    for (TableModel item : available) {
      availableModel.addElement(item);
    }
    for (TableModel item : selected) {
      selectedModel.addElement(item);
    }

    // The same model instances that were just filled are set back on the dual list.
    dualLists.setAvailableModel(availableModel);
    dualLists.setSelectedModel(selectedModel);

    // Set the initial selection to be the last one that the user had
    // selected.
    if (wizardState.getCurrentTableModel() != null)
      dualLists.getSelectedList().setSelectedValue(wizardState.getCurrentTableModel(), true);
  }

  public void setDataSetValues() {
    DefaultListModel selectedModel = (DefaultListModel)dualLists.getSelectedList().getModel();
    DefaultListModel availableModel = (DefaultListModel)dualLists.getAvailableList().getModel();

    TableModel tableModel;

    // The available array is stored before the selected one, and relationships are validated only
    // after both are stored.
    int n = availableModel.size();
    TableModel[] available = new TableModel[n];
    for (int i = 0; i < n; i++) {
      tableModel = (TableModel)availableModel.elementAt(i);
      available[i] = tableModel;
    }
    wizardState.setAvailableTableModels(available);
    n = selectedModel.size();
    TableModel[] selected = new TableModel[n];
    for (int i = 0; i < n; i++) {
      tableModel = (TableModel)selectedModel.elementAt(i);
      // The return value is ignored; getAvailableColumns runs before updateMapColumns for each
      // selected model.
      tableModel.getAvailableColumns();
      tableModel.updateMapColumns();
      selected[i] = tableModel;
    }
    wizardState.setSelectedTableModels(selected);
    wizardState.validateRelationships();

    // Remember the table selected in the list as the current table model.
    wizardState.setCurrentTableModel( (TableModel) dualLists.getSelectedList().getSelectedValue());
  }

  public void setEntityWizardState(EntityWizardState wizardState) {
    this.wizardState = wizardState;
  }

  public DualLists getDualLists() {
    return dualLists;
  }

  public SelectTablesPanel() {
    dualLists = new DualLists();
    try {
      buildLayout();
    }
    catch(Exception ex) {
    }
  }
}
