package com.borland.jbuilder.jbx;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.jot.JotNames;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

class GenerateEditorDialog extends DefaultDialog implements ActionListener {
  /**
   * Suffixes for default row names. Each counter starts at 1 and only grows, so names stay
   * distinct after removals: adding three rows gives 1, 2, 3, and removing one then adding gives
   * 4.
   */
  private int nextIntegerTagId;
  private int nextStringTagId;
  private int nextStringListId;
  private CardLayout cardLayout;
  private JPanel cardPanel;
  private JButton helpButton;
  private JButton cancelButton;
  private JButton okButton;
  ButtonStrip buttonStrip;
  private JCheckBox customCheckBox;
  private JTextField propertyNameField;
  private JLabel propertyNameLabel;
  private JTable integerTagTable;
  private JTable stringTagTable;
  private JTable stringListTable;
  private JButton removeIntegerTagButton;
  private JButton addIntegerTagButton;
  private JButton removeStringTagButton;
  private JButton addStringTagButton;
  private JButton removeStringListButton;
  private JButton addStringListButton;
  private JComboBox editorTypeCombo;
  private JLabel editorTypeLabel;
  private JTextField classNameField;
  private JLabel classNameLabel = new JLabel(StringTable.get(59));
  private DefaultTableModel integerTagModel;
  private DefaultTableModel stringTagModel;
  private DefaultTableModel stringListModel;
  private BeanInfoModel beanNode;
  /**
   * Used both as the combo items and as the card names, so index i in the combo shows the card
   * registered under editorTypeNames[i]. The four strings must differ, or two cards would share a
   * key.
   */
  private static final String editorTypeNames[] = {
      StringTable.get(61), StringTable.get(62), StringTable.get(63),
      StringTable.get(64)};

  private static final int tableViewportHeight = 300;
  private static final int minimumHeight = 420;
  /**
   * Floor for the dialog's preferred width, and also the preferred width of each table viewport.
   */
  private static final int minimumWidth = 450;

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == editorTypeCombo) {
      // The selected index matches the order in which buildLayout adds the cards.
      cardLayout.show(cardPanel,
                      editorTypeNames[editorTypeCombo.getSelectedIndex()]);
    }
    else if (e.getSource() == addStringListButton) {
      addStringListRow();
    }
    else if (e.getSource() == removeStringListButton) {
      removeStringListRow();
    }
    else if (e.getSource() == addStringTagButton) {
      addStringTagRow();
    }
    else if (e.getSource() == removeStringTagButton) {
      removeStringTagRow();
    }
    else if (e.getSource() == addIntegerTagButton) {
      addIntegerTagRow();
    }
    else if (e.getSource() == removeIntegerTagButton) {
      removeIntegerTagRow();
    }
    else if (e.getSource() == okButton) {
      // When validation fails the dialog stays open, and the failing field or row already has
      // focus.
      if (validateInputs()) {
        generateEditor();
        closeDialog();
      }
    }
    else if (e.getSource() == cancelButton) {
      closeDialog();
    }
    else if (e.getSource() == helpButton) {
      doHelp();
    }
  }

  public Dimension getPreferredSize() {
    Dimension dimension = super.getPreferredSize();
    // Raises each dimension to its floor. For example, a packed size of 380x500 becomes 450x500.
    dimension.width = Math.max(dimension.width, minimumWidth);
    dimension.height = Math.max(dimension.height, minimumHeight);
    return dimension;
  }

  protected void doHelp() {
    JBuilderHelp.TOPIC_DNewPropertyEditor.show(this);
  }

  protected void closeDialog() {
    setVisible(false);
    dispose();
  }

  private void generateEditor() {
    // Index mapping: 0 string list, 1 string tag, 2 integer tag, 3 custom. getDataVector hands
    // over the model's own vector of row vectors, in table order.
    switch (editorTypeCombo.getSelectedIndex()) {
      case 0:
        beanNode.generateStringListEditor(classNameField.getText(),
                                          stringListModel.getDataVector());
        break;

      case 1:
        beanNode.generateStringTagEditor(classNameField.getText(),
                                         stringTagModel.getDataVector());
        break;

      case 2:
        beanNode.generateIntegerTagEditor(classNameField.getText(),
                                          integerTagModel.getDataVector());
        break;

      case 3:
        beanNode.generateCustomEditor(classNameField.getText(),
                                      propertyNameField.getText(),
                                      customCheckBox.isSelected());
    }
  }

  private boolean validateCustomName() {
    String customizerName = classNameField.getText();
    String propertyName = propertyNameField.getText();

    // The property name must be a valid Java identifier and differ from the class name. The bean
    // model then has the final say on it.
    if (!JotNames.isValidIdentifier(propertyName)) {
      BeanInfoModel.notifyUser(StringTable.get(98));
      propertyNameField.selectAll();
      propertyNameField.requestFocus();
      return false;
    }
    if (customizerName.equals(propertyName)) {
      BeanInfoModel.notifyUser(StringTable.get(130));
      propertyNameField.selectAll();
      propertyNameField.requestFocus();
      return false;
    }
    return beanNode.testGenerateEditor(propertyName);
  }

  private boolean validateIntegerTagRows() {
    // Commits any cell still being typed into the model. Without this, a value the user has not
    // yet confirmed would be checked as the old text.
    stopTableEditing(integerTagTable);
    int i;
    // validate tag: length is greater than zero
    for (i = 0; i < integerTagModel.getRowCount(); i++) {
      String propertyName = integerTagModel.getValueAt(i, 0).toString();
      if (propertyName.length() == 0) {
        BeanInfoModel.notifyUser(StringTable.get(105));
        integerTagTable.setRowSelectionInterval(i, i);
        integerTagTable.requestFocus();
        return false;
      }
    }
    // validate int value: length is greater than zero
    for (i = 0; i < integerTagModel.getRowCount(); i++) {
      String integerValue = integerTagModel.getValueAt(i, 1).toString();
      if (integerValue.length() == 0) {
        BeanInfoModel.notifyUser(StringTable.get(102));
        integerTagTable.setRowSelectionInterval(i, i);
        integerTagTable.requestFocus();
        return false;
      }
    }
    // validate tag string value: length greater than zero
    for (i = 0; i < integerTagModel.getRowCount(); i++) {
      String tagValue = integerTagModel.getValueAt(i, 2).toString();
      if (tagValue.length() == 0) {
        BeanInfoModel.notifyUser(StringTable.get(103));
        integerTagTable.setRowSelectionInterval(i, i);
        integerTagTable.requestFocus();
        return false;
      }
    }
    return true;
  }

  private boolean validateStringTagRows() {
    // Same column-by-column order as the integer table, over the name and value columns.
    stopTableEditing(stringTagTable);
    int i;
    // validate tag: length is greater than zero
    for (i = 0; i < stringTagModel.getRowCount(); i++) {
      String propertyName = stringTagModel.getValueAt(i, 0).toString();
      if (propertyName.length() == 0) {
        BeanInfoModel.notifyUser(StringTable.get(105));
        stringTagTable.setRowSelectionInterval(i, i);
        stringTagTable.requestFocus();
        return false;
      }
    }
    // validate tag string value: length is greater than zero
    for (i = 0; i < stringTagModel.getRowCount(); i++) {
      String value = stringTagModel.getValueAt(i, 1).toString();
      if (value.length() == 0) {
        BeanInfoModel.notifyUser(StringTable.get(103));
        stringTagTable.setRowSelectionInterval(i, i);
        stringTagTable.requestFocus();
        return false;
      }
    }
    return true;
  }

  private boolean validateStringListRows() {
    stopTableEditing(stringListTable);
    // validate property name: length is greater than zero
    for (int i = 0; i < stringListModel.getRowCount(); i++) {
      String propertyName = stringListModel.getValueAt(i, 0).toString();
      if (propertyName.length() == 0) {
        BeanInfoModel.notifyUser(StringTable.get(106));
        stringListTable.setRowSelectionInterval(i, i);
        stringListTable.requestFocus();
        return false;
      }
    }
    return true;
  }

  private boolean validateInputs() {
    // The class name is checked for every editor kind before the kind-specific rows.
    if (!JotNames.isValidIdentifier(classNameField.getText())) {
      BeanInfoModel.notifyUser(StringTable.get(99));
      classNameField.selectAll();
      classNameField.requestFocus();
      return false;
    }
    switch (editorTypeCombo.getSelectedIndex()) {
      case 0:
        if (!validateStringListRows()) {
          return false;
        }
        break;

      case 1:
        if (!validateStringTagRows()) {
          return false;
        }
        break;

      case 2:
        if (!validateIntegerTagRows()) {
          return false;
        }
        break;

      case 3:
        if (!validateCustomName()) {
          return false;
        }
    }
    // Runs after the kind-specific checks. For a custom editor, both the property name and the
    // class name go through testGenerateEditor.
    return beanNode.testGenerateEditor(classNameField.getText());
  }

  private void removeIntegerTagRow() {
    // Ends editing before the row goes away, so a pending edit is committed rather than left on a
    // shifting row.
    stopTableEditing(integerTagTable);
    int row = integerTagTable.getSelectedRow();
    // Nothing is removed when no row is selected (-1).
    if (row != -1 && row < integerTagModel.getRowCount()) {
      integerTagModel.removeRow(row);
    }
  }

  private void addIntegerTagRow() {
    stopTableEditing(integerTagTable);
    // The row count before adding equals the new row's index.
    int row = integerTagModel.getRowCount();
    Vector rowData = new Vector();
    String name = String.valueOf(String.valueOf(StringTable.get(124))) +
        String.valueOf(String.valueOf(nextIntegerTagId++));
    rowData.addElement(name);
    // The value column defaults to the row index as text, so the third row added to an empty table
    // starts with "2". The tag string starts empty and must be filled in before validation passes.
    rowData.addElement(Integer.toString(row));
    rowData.addElement("");
    integerTagModel.addRow(rowData);
    // Selects the new row so a remove right away acts on it.
    integerTagTable.setRowSelectionInterval(row, row);
    integerTagTable.requestFocus();
  }

  private void removeStringTagRow() {
    stopTableEditing(stringTagTable);
    int row = stringTagTable.getSelectedRow();
    if (row != -1 && row < stringTagModel.getRowCount()) {
      stringTagModel.removeRow(row);
    }
  }

  private void addStringTagRow() {
    stopTableEditing(stringTagTable);
    int row = stringTagModel.getRowCount();
    Vector rowData = new Vector();
    String name = String.valueOf(String.valueOf(StringTable.get(124))) +
        String.valueOf(String.valueOf(nextStringTagId++));
    rowData.addElement(name);
    // The value starts empty and fails validation until the user fills it.
    rowData.addElement("");
    stringTagModel.addRow(rowData);
    stringTagTable.setRowSelectionInterval(row, row);
    stringTagTable.requestFocus();
  }

  private void removeStringListRow() {
    stopTableEditing(stringListTable);
    int row = stringListTable.getSelectedRow();
    if (row != -1 && row < stringListModel.getRowCount()) {
      stringListModel.removeRow(row);
    }
  }

  private void addStringListRow() {
    stopTableEditing(stringListTable);
    int row = stringListModel.getRowCount();
    Vector rowData = new Vector();
    String name = String.valueOf(String.valueOf(StringTable.get(129))) +
        String.valueOf(String.valueOf(nextStringListId++));
    rowData.addElement(name);
    stringListModel.addRow(rowData);
    stringListTable.setRowSelectionInterval(row, row);
    stringListTable.requestFocus();
  }

  private DefaultTableModel createIntegerTagModel() {
    // Starts with zero rows and three columns. Every cell is editable and typed String, so JTable
    // uses its text editor and renderer throughout.
    DefaultTableModel model = new DefaultTableModel(0, 3) {
      public boolean isCellEditable(int row, int column) {
        return true;
      }

      public Class getColumnClass(int columnIndex) {
        return String.class;
      }
    };
    Vector columnNames = new Vector();
    columnNames.addElement(StringTable.get(170));
    columnNames.addElement(StringTable.get(96));
    columnNames.addElement(StringTable.get(108));
    // Supplies the header names. The count matches the three columns the constructor made.
    model.setColumnIdentifiers(columnNames);
    return model;
  }

  private DefaultTableModel createStringTagModel() {
    // Two columns: tag name and string value.
    DefaultTableModel model = new DefaultTableModel(0, 2) {
      public boolean isCellEditable(int row, int column) {
        return true;
      }

      public Class getColumnClass(int columnIndex) {
        return String.class;
      }
    };
    Vector columnNames = new Vector();
    columnNames.addElement(StringTable.get(170));
    columnNames.addElement(StringTable.get(108));
    model.setColumnIdentifiers(columnNames);
    return model;
  }

  private DefaultTableModel createStringListModel() {
    // One column holding each list entry.
    DefaultTableModel model = new DefaultTableModel(0, 1) {
      public boolean isCellEditable(int row, int column) {
        return true;
      }

      public Class getColumnClass(int columnIndex) {
        return String.class;
      }
    };
    Vector columnNames = new Vector();
    columnNames.addElement(StringTable.get(175));
    model.setColumnIdentifiers(columnNames);
    return model;
  }

  private void stopTableEditing(JTable table) {
    CellEditor editor = table.getCellEditor();
    if (editor != null) {
      // The result of stopCellEditing is not checked, so a rejected edit stays open.
      editor.stopCellEditing();
    }
  }

  private JComponent buildCustomPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.add(propertyNameLabel,
               new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0,
                                      new Insets(2, 4, 2, 4), 0, 0));
    panel.add(propertyNameField,
               new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, 17, 2,
                                      new Insets(2, 4, 2, 4), 0, 0));
    // Spans both columns under the label and field.
    panel.add(customCheckBox,
               new GridBagConstraints(0, 1, 2, 1, 1.0D, 0.0D, 17, 2,
                                      new Insets(2, 4, 4, 4), 0, 0));
    // An empty filler that takes all spare height (weighty 1), pushing the other rows to the top.
    panel.add(new JPanel(),
               new GridBagConstraints(0, 2, 2, 1, 1.0D, 1.0D, 17, 1,
                                      new Insets(2, 4, 4, 4), 0, 0));
    return panel;
  }

  private JComponent createIntegerTagPanel() {
    ButtonStrip buttons = new ButtonStrip(true, false);
    buttons.add(addIntegerTagButton);
    buttons.add(removeIntegerTagButton);
    JScrollPane scrollPane = new JScrollPane(integerTagTable);
    integerTagModel = createIntegerTagModel();
    integerTagTable.setModel(integerTagModel);
    // 0 is single selection, so the one selected row is the one removed.
    integerTagTable.getSelectionModel().setSelectionMode(0);
    integerTagTable.setPreferredScrollableViewportSize(new Dimension(
        minimumWidth, tableViewportHeight));
    JPanel panel = new JPanel(new GridBagLayout());
    panel.add(buttons,
               new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0,
                                      new Insets(0, 0, 0, 0), 0, 0));
    panel.add(scrollPane,
               new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, 17, 1,
                                      new Insets(2, 4, 4, 4), 0, 0));
    // Both buttons report to actionPerformed, which tells them apart by source.
    addIntegerTagButton.addActionListener(this);
    removeIntegerTagButton.addActionListener(this);
    return panel;
  }

  private JComponent createStringTagPanel() {
    ButtonStrip buttons = new ButtonStrip(true, false);
    buttons.add(addStringTagButton);
    buttons.add(removeStringTagButton);
    JScrollPane scrollPane = new JScrollPane(stringTagTable);
    stringTagModel = createStringTagModel();
    stringTagTable.setModel(stringTagModel);
    stringTagTable.getSelectionModel().setSelectionMode(0);
    stringTagTable.setPreferredScrollableViewportSize(new Dimension(
        minimumWidth, tableViewportHeight));
    JPanel panel = new JPanel(new GridBagLayout());
    panel.add(buttons,
               new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0,
                                      new Insets(0, 0, 0, 0), 0, 0));
    panel.add(scrollPane,
               new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, 17, 1,
                                      new Insets(2, 4, 4, 4), 0, 0));
    addStringTagButton.addActionListener(this);
    removeStringTagButton.addActionListener(this);
    return panel;
  }

  private JComponent createStringListPanel() {
    ButtonStrip buttons = new ButtonStrip(true, false);
    buttons.add(addStringListButton);
    buttons.add(removeStringListButton);
    JScrollPane scrollPane = new JScrollPane(stringListTable);
    stringListModel = createStringListModel();
    stringListTable.setModel(stringListModel);
    stringListTable.getSelectionModel().setSelectionMode(0);
    stringListTable.setPreferredScrollableViewportSize(new Dimension(
        minimumWidth, tableViewportHeight));
    JPanel panel = new JPanel(new GridBagLayout());
    panel.add(buttons,
               new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0,
                                      new Insets(0, 0, 0, 0), 0, 0));
    panel.add(scrollPane,
               new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, 17, 1,
                                      new Insets(2, 4, 4, 4), 0, 0));
    addStringListButton.addActionListener(this);
    removeStringListButton.addActionListener(this);
    return panel;
  }

  private JComponent buildButtonBar() {
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    helpButton.addActionListener(this);
    setDefaultButton(okButton);
    setCancelButton(cancelButton);
    setHelpButton(helpButton);
    // The buttons come from this strip, which the constructor creates before buildLayout runs.
    return buttonStrip;
  }

  private JComponent buildEditorTypePanel() {
    JPanel panel = new JPanel();
    panel.setBorder(BorderFactory.createTitledBorder(StringTable.get(55)));
    // Filling the combo from editorTypeNames keeps its indices in step with the card names.
    editorTypeCombo.setModel(new DefaultComboBoxModel(editorTypeNames));
    panel.setLayout(new GridBagLayout());
    panel.add(classNameLabel,
               new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0,
                                      new Insets(2, 4, 2, 4), 0, 0));
    panel.add(classNameField,
               new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, 17, 2,
                                      new Insets(2, 4, 2, 4), 0, 0));
    panel.add(editorTypeLabel,
               new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 0,
                                      new Insets(2, 4, 4, 4), 0, 0));
    panel.add(editorTypeCombo,
               new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D, 17, 2,
                                      new Insets(2, 4, 4, 4), 0, 0));
    editorTypeCombo.addActionListener(this);
    return panel;
  }

  private void buildLayout() {
    cardPanel.setBorder(BorderFactory.createTitledBorder(StringTable.get(56)));
    cardPanel.setLayout(cardLayout);
    // The string list card goes in first, so CardLayout shows it at the start, matching the
    // combo's initial item 0.
    cardPanel.add(createStringListPanel(), editorTypeNames[0]);
    cardPanel.add(createStringTagPanel(), editorTypeNames[1]);
    cardPanel.add(createIntegerTagPanel(), editorTypeNames[2]);
    cardPanel.add(buildCustomPanel(), editorTypeNames[3]);
    // Three rows: type panel at natural height, card panel taking all spare height (weighty 1),
    // and the button bar.
    getContentPane().setLayout(new GridBagLayout());
    getContentPane().add(buildEditorTypePanel(),
                         new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 10, 2,
                                                new Insets(8, 8, 4, 8), 0, 0));
    getContentPane().add(cardPanel,
                         new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, 10, 1,
                                                new Insets(4, 8, 4, 8), 0, 0));
    getContentPane().add(buildButtonBar(),
                         new GridBagConstraints(0, 2, 1, 1, 1.0D, 0.0D, 10, 2,
                                                new Insets(4, 0, 0, 0), 0, 0));
  }

  public GenerateEditorDialog(Component component, BeanInfoModel model) {
    super(component, StringTable.get(125), true);
    // Every component is created here, before buildLayout, because the builder methods use these
    // fields.
    classNameField = new JTextField();
    editorTypeLabel = new JLabel(StringTable.get(65));
    editorTypeCombo = new JComboBox();
    addStringListButton = new JButton(StringTable.get(1));
    removeStringListButton = new JButton(StringTable.get(162));
    addStringTagButton = new JButton(StringTable.get(1));
    removeStringTagButton = new JButton(StringTable.get(162));
    addIntegerTagButton = new JButton(StringTable.get(1));
    removeIntegerTagButton = new JButton(StringTable.get(162));
    stringListTable = new JTable();
    stringTagTable = new JTable();
    integerTagTable = new JTable();
    propertyNameLabel = new JLabel(StringTable.get(41));
    propertyNameField = new JTextField();
    customCheckBox = new JCheckBox(StringTable.get(177));
    buttonStrip = new ButtonStrip();
    okButton = buttonStrip.createOkButton(true);
    cancelButton = buttonStrip.createCancelButton(true);
    helpButton = buttonStrip.createHelpButton(true);
    cardPanel = new JPanel();
    cardLayout = new CardLayout();
    nextStringListId = 1;
    nextStringTagId = 1;
    nextIntegerTagId = 1;
    beanNode = model;
    // 2 is DISPOSE_ON_CLOSE, so the window close box disposes just as Cancel does.
    setDefaultCloseOperation(2);
    buildLayout();
    // pack uses the overridden getPreferredSize, so the dialog opens at least 450 by 420.
    pack();
  }
}
