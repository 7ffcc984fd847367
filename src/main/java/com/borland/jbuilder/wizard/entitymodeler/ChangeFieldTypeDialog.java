/*
 * A modal dialog that writes one field type string into a single column of a table model, for each
 * of a set of rows. The caller must first set the model, the column and the row indices. It may
 * also supply the JTable so that the row selection is rebuilt afterwards. The constructor creates
 * the buttons and calls buildLayout. buildLayout wires the buttons and fills the editable combo
 * from EntityWizardState.replaceHistoryProperty. Each Apply or OK runs applyFieldType, which
 * writes the cells, adds a new type to the combo and stores the whole combo list back into that
 * history property.
 */
package com.borland.jbuilder.wizard.entitymodeler;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

public class ChangeFieldTypeDialog extends DefaultDialog {
  /**
   * Column index that applyFieldType writes into; setTableColumn must be called before Apply or
   * OK.
   */
  int tableColumn;
  javax.swing.table.TableModel tableModel;
  /**
   * Row indices into tableModel; applyFieldType dereferences this array, so setSelectedRows must
   * come before Apply or OK.
   */
  int[] selectedRows;
  ButtonStrip buttonStrip;
  JButton okButton;
  JButton cancelButton;
  JButton helpButton;
  JButton applyButton;
  GridBagLayout layout = new GridBagLayout();
  JPanel outerPanel = new JPanel();
  JLabel typeLabel;
  JComboBox typeCombo;
  JPanel typePanel;
  GridBagLayout typePanelLayout;
  JPanel mainPanel;
  /**
   * Optional; when set, applyFieldType clears its selection and reselects the rows it just wrote.
   */
  JTable table;

  public void setTable(JTable t) {
    this.table = t;
  }

  void applyFieldType() {
    // With nothing selected or typed, the empty string is written into every listed row.
    String type = "";
    if (typeCombo.getSelectedItem() != null) type = typeCombo.getSelectedItem().toString();
    for (int i = 0; i < selectedRows.length; i++) {
      // The same string goes into every row, so with rows {2, 5} and type "String", both cells in
      // tableColumn become "String".
      tableModel.setValueAt(type, selectedRows[i], tableColumn);
    }
    if (table != null) {
      table.clearSelection();
      // Each row is added as a one-row interval so a non-contiguous selection survives; rows 1 and
      // 4 stay selected without 2 and 3.
      for (int i = 0; i < selectedRows.length; i++) {
        table.addRowSelectionInterval(selectedRows[i], selectedRows[i]);  
      }
    }
    // Check to see if this item needs to be added to the combo box
    boolean found = false;
    for (int i = 0; i < typeCombo.getItemCount(); i++) {
      // Items loaded from history are strings, so a type already in the list matches here and is
      // not added a second time.
      if (typeCombo.getItemAt(i).equals(type)) {
        found = true;
        break;
      }
    }
    if (!found) {
      // Add the field type to the list
      typeCombo.addItem(type);
    }

    // Add the items to the persistent list to add to the "recent asked" drop down elsewhere
    int items = typeCombo.getItemCount();
    // The full combo contents, with any new type appended last, are saved so the next dialog built
    // loads them in buildLayout.
    String[] i = new String[items];
    for (int j = 0; j < typeCombo.getItemCount(); j++) i[j] = typeCombo.getItemAt(j).toString();
    EntityWizardState.replaceHistoryProperty.setValues(i);
  }

  public void setTableModel(javax.swing.table.TableModel tableModel_) {
    this.tableModel = tableModel_;
  }

  public void setTableColumn(int tableColumn_) {
    this.tableColumn = tableColumn_;
  }

  public void setSelectedRows(int[] selectedRows_) {
    this.selectedRows = selectedRows_;
  }

  void onApply(ActionEvent e) {
    applyFieldType();
  }

  void onHelp(ActionEvent e) {
    JBuilderHelp.TOPIC_DChangeFieldType.show(this);
  }

  /**
   * Cancel only disposes; cells already written by an earlier Apply keep their new values.
   */
  void onCancel(ActionEvent e) {
    dispose();
  }

  void onOk(ActionEvent e) {
    applyFieldType();
    dispose();
  }

  /**
   * Needs the buttons, panels, label and combo created in the constructor, which calls it once and
   * catches any exception it throws.
   */
  void buildLayout() throws Exception {

    setDefaultButton(okButton);
    setCancelButton(cancelButton);

    outerPanel.setLayout(layout);
    okButton.addActionListener(new ActionListener () {
      public void actionPerformed(ActionEvent e) {
        onOk(e);
      }
    });
    cancelButton.addActionListener(new ActionListener () {
      public void actionPerformed(ActionEvent e) {
        onCancel(e);
      }
    });
    helpButton.addActionListener(new ActionListener () {
      public void actionPerformed(ActionEvent e) {
        onHelp(e);
      }
    });

    applyButton.addActionListener(new ActionListener () {
      public void actionPerformed(ActionEvent e) {
        onApply(e);
      }
    });

    typePanel.setLayout(typePanelLayout);
    typeLabel.setLabelFor(typeCombo);

    typeLabel.setText(ResourceStrings.lookup(66));
    typeLabel.setDisplayedMnemonic(ResourceStrings.lookup(67).charAt(0));
    // Editable so a type not in the history can be typed in; applyFieldType then adds it to the
    // list.
    typeCombo.setEditable(true);
    // Add the items from the persistent list
    String[] i = EntityWizardState.replaceHistoryProperty.getValues();
    for (int j = 0; j < i.length; j++) typeCombo.addItem(i[j]);

    getContentPane().add(outerPanel);
    // Grid rows: the type panel is row 0, mainPanel is row 1 and takes all extra space, and the
    // button strip is row 2, pinned to the south-east.
    outerPanel.add(typePanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 0, 4), 0, 0));
    typePanel.add(typeLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    typePanel.add(typeCombo, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 0, 0), 0, 0));
    outerPanel.add(buttonStrip, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            , GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
    outerPanel.add(mainPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  public ChangeFieldTypeDialog(Frame frame, String title) {
    super(frame, title, true);
    buttonStrip = new ButtonStrip(false);
    applyButton = buttonStrip.createButton(ResourceStrings.lookup(5), ResourceStrings.lookup(6).charAt(0), true);
    okButton = buttonStrip.createOkButton(true);
    cancelButton = buttonStrip.createCancelButton(true);
    helpButton = buttonStrip.createHelpButton(true);
    mainPanel = new JPanel();
    typePanel = new JPanel();
    typePanelLayout = new GridBagLayout();
    typeLabel = new JLabel();
    typeCombo = new JComboBox();
    // On a layout failure the stack trace is printed and the dialog is still constructed.
    try {
      buildLayout();
      pack();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
