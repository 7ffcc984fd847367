/*
 * Modal dialog that collects a new event name plus a one-column list of identifiers, then hands
 * them to a BeanInfoModel to generate the event. Typing in the name field refills the disabled
 * event and listener name fields through the document listener. Add and Remove edit the table
 * rows. OK validates the name and every row, builds an EventInfo and calls generateEvent, then
 * closes. The constructor must create every component before buildLayout wires the model and
 * listeners, and pack then sizes the window against the floors in getPreferredSize.
 */
package com.borland.jbuilder.jbx;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.jot.JotNames;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;

class NewEventDialog extends DefaultDialog implements DocumentListener, ActionListener {

  private JLabel nameLabel = new JLabel(StringTable.getString(71));
  private JTextField nameField;

  private DefaultTableModel tableModel;
  private JTextField listenerNameField;
  private JLabel listenerLabel;
  private JTextField eventNameField;
  private JLabel eventNameLabel;

  private JButton helpButton;
  private JButton cancelButton;
  private JButton okButton;
  ButtonStrip buttonStrip;
  private JTable table;
  private JButton removeButton;
  private JButton addButton;
  /**
   * Numbers the default text of added rows; it starts at 1 and only grows, so adding two rows,
   * removing one and adding again gives a suffix of 3, not 2.
   */
  private int rowCounter = 1;

  /**
   * Lazily filled by getColumnClass on first use, then returned unchanged on later calls.
   */
  static Class stringClassCache;
  private BeanInfoModel generator;

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so callers
   * such as getColumnClass need no try block.
   */
  static Class lookupClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  /**
   * Attribute changes don't alter the text, so only insertions and removals refresh the derived
   * names.
   */
  public void changedUpdate(DocumentEvent e) {
  }

  public void removeUpdate(DocumentEvent event) {
    updateEventNames();
  }

  public void insertUpdate(DocumentEvent e) {
    updateEventNames();
  }

  /**
   * Dispatches on the identity of the source button; OK closes only when validateInput passes, so
   * a failed check leaves the dialog open with focus on the bad input.
   */
  public void actionPerformed(ActionEvent event) {
    if (event.getSource() == addButton) {
      addRow();
    }
    else if (event.getSource() == this.removeButton) {
      removeSelectedRow();
    }
    else if (event.getSource() == this.okButton) {
      if (validateInput()) {
        createEvent();
        closeDialog();
      }
    }
    else if (event.getSource() == cancelButton) {
      closeDialog();
    }
    else if (event.getSource() == helpButton) {
      doHelp();
    }
  }

  private static final int VIEWPORT_HEIGHT = 300;
  private static final int MIN_HEIGHT = 420;
  private static final int MIN_WIDTH = 450;

  /**
   * Packing can only grow the window past these floors, never shrink it: packed content of 380x500
   * becomes 450x500.
   */
  public Dimension getPreferredSize() {
    Dimension size = super.getPreferredSize();

    size.width = Math.max(size.width, MIN_WIDTH);
    size.height = Math.max(size.height, MIN_HEIGHT);

    return size;
  }


  // Derives the event and listener names from the entered name.
  private void updateEventNames() {
    // Entering "Foo" yields "FooEvent" and "FooListener"; clearing the field leaves just the bare
    // suffixes.
    String className = this.nameField.getText();
    this.eventNameField.setText(className + "Event");
    this.listenerNameField.setText(className + "Listener");
  }

  protected void doHelp() {
    JBuilderHelp.TOPIC_DNewEvent.show(this);
  }

  protected void closeDialog() {
    setVisible(false);
    dispose();
  }

  /**
   * The package comes from the generator and the third argument is always empty; the row values
   * are passed in table order from column 0.
   */
  private void createEvent() {
    EventInfo ei = new EventInfo(nameField.getText(), generator.getPackageName(), "",
                                 listenerNameField.getText());
    Object[] interfaces = new Object[tableModel.getRowCount()];

    for (int i = 0; i < tableModel.getRowCount(); i++)
      interfaces[i] = tableModel.getValueAt(i, 0);

    generator.generateEvent(ei, interfaces);
  }

  /**
   * Any cell still being edited is committed first, otherwise the model would still hold its old
   * text when checked; the name is tested before the rows, and generator.testGenerateEvent has the
   * final say.
   */
  private boolean validateInput() {
    stopEditing(this.table);
    String name = nameField.getText();

    if (!JotNames.isValidIdentifier(name)) {
      BeanInfoModel.notifyUser(StringTable.getString(0x65));
      nameField.selectAll();
      nameField.requestFocus();
      return false;
    }

    // Rows are checked top to bottom and the first bad one is selected and focused; a table with
    // no rows passes this loop.
    for (int i = 0; i < tableModel.getRowCount(); i++) {
      if (!JotNames.isValidIdentifier(tableModel.getValueAt(i, 0).toString())) {
        BeanInfoModel.notifyUser(StringTable.getString(0x64));
        table.setRowSelectionInterval(i, i);
        table.requestFocus();
        return false;
      }
    }

    return generator.testGenerateEvent(name);
  }

  /**
   * Editing is stopped before reading the selection; getSelectedRow gives -1 when nothing is
   * selected, and the row-count check guards the remove.
   */
  private void removeSelectedRow() {
    stopEditing(this.table);
    int row = this.table.getSelectedRow();
    if (row != -1 && row < tableModel.getRowCount()) {
      tableModel.removeRow(row);
    }
  }

  /**
   * The row count read before adding is the index of the new row: with 3 rows, the new row is
   * index 3 and becomes the single selected row.
   */
  private void addRow() {
    stopEditing(this.table);
    int row = this.tableModel.getRowCount();
    Vector defaultValue = new Vector();
    defaultValue.addElement(StringTable.getString(0x7f) + (rowCounter++));
    this.tableModel.addRow(defaultValue);
    this.table.setRowSelectionInterval(row, row);
    this.table.requestFocus();

  }

  /**
   * Commits the active cell edit to the model; stopCellEditing can refuse, and then editing simply
   * continues.
   */
  private void stopEditing(JTable table) {
    CellEditor editor = table.getCellEditor();
    if (editor != null)
      editor.stopCellEditing();
  }

  /**
   * Starts with zero rows and one column; every cell is editable and typed as String, so the table
   * uses its string editor and renderer.
   */
  private DefaultTableModel createTableModel() {
    DefaultTableModel model = new DefaultTableModel(0, 1) {
      public boolean isCellEditable(int row, int column) {
        return true;
      }

      public Class getColumnClass(int column) {
        return stringClassCache == null ?
            (stringClassCache = lookupClass("java.lang.String")) : stringClassCache;
      }

    };

    Vector columnIdentifiers = new Vector();
    columnIdentifiers.addElement(StringTable.getString(0x49));
    model.setColumnIdentifiers(columnIdentifiers);
    return model;
  }

  /**
   * The scroll pane wraps the same JTable instance that later receives the model, so setting the
   * model afterwards still shows in the pane.
   */
  private void buildLayout() {
    Vector defaultValue = new Vector();
    defaultValue.addElement(StringTable.getString(0x2e));
    JScrollPane scrollPane = new JScrollPane(table);

    tableModel = createTableModel();
    // Seeds the table with one row of default text so the list is never empty when the dialog
    // opens.
    tableModel.addRow(defaultValue);
    table.setModel(tableModel);
    table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setPreferredScrollableViewportSize(new Dimension(MIN_WIDTH, VIEWPORT_HEIGHT));

    JPanel centerPanel = new JPanel();
    centerPanel.setBorder(BorderFactory.createTitledBorder(StringTable.getString(0x45)));
    centerPanel.setLayout(new GridBagLayout());

    JPanel nameFieldPanel = new JPanel(new GridBagLayout());
    // These fields are only filled from the name field by updateEventNames, so they are disabled
    // against direct edits.
    eventNameField.setEnabled(false);
    listenerNameField.setEnabled(false);
    nameFieldPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1,
                                                         0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                         new Insets(0, 0, 2, 4), 0, 0));

    nameFieldPanel.add(nameField, new GridBagConstraints(1, 0, 1, 1,
                                                         1.0, 0.0, GridBagConstraints.WEST,
                                                         GridBagConstraints.HORIZONTAL,
                                                         new Insets(0, 4, 2, 0), 0, 0));

    nameFieldPanel.add(eventNameLabel, new GridBagConstraints(0, 1, 1, 1,
                                                              0.0, 0.0, GridBagConstraints.WEST,
                                                              GridBagConstraints.NONE,
                                                              new Insets(2, 0, 2, 4), 0, 0));

    nameFieldPanel.add(eventNameField, new GridBagConstraints(1, 1, 1, 1,
                                                              1.0, 0.0, GridBagConstraints.WEST,
                                                              GridBagConstraints.HORIZONTAL,
                                                              new Insets(2, 4, 2, 0), 0, 0));

    nameFieldPanel.add(listenerLabel, new GridBagConstraints(0, 2, 1, 1,
                                                             0.0, 0.0, GridBagConstraints.WEST,
                                                             GridBagConstraints.NONE,
                                                             new Insets(2, 0, 0, 4), 0, 0));

    nameFieldPanel.add(listenerNameField, new GridBagConstraints(1, 2, 1, 1,
                                                                 1.0, 0.0, GridBagConstraints.WEST,
                                                                 GridBagConstraints.HORIZONTAL,
                                                                 new Insets(2, 4, 0, 0), 0, 0));

    Container buttonPanel = new ButtonStrip(true, false);
    buttonPanel.add(addButton);
    buttonPanel.add(removeButton);

    // The center panel stacks the name grid, the Add/Remove strip and the table; only the table
    // row has a vertical weight, so extra height all goes to the table.
    centerPanel.add(nameFieldPanel, new GridBagConstraints(0, 0, 1, 1,
                                                           1.0, 0.0, GridBagConstraints.CENTER,
                                                           GridBagConstraints.HORIZONTAL,
                                                           new Insets(2, 4, 4, 4), 0, 0));

    centerPanel.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1,
                                                        1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                        new Insets(2, 4, 2, 4), 0, 0));
    centerPanel.add(scrollPane, new GridBagConstraints(0, 2, 1, 1,
                                                       1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                       new Insets(2, 4, 4, 4), 0, 0));
    getContentPane().setLayout(new GridBagLayout());

    getContentPane().add(centerPanel,
                         new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                new Insets(8, 8, 2, 8), 0, 0));

    getContentPane().add(buttonStrip, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));

    // Listeners are attached last, after every component exists and the model is in place.
    nameField.getDocument().addDocumentListener(this);
    addButton.addActionListener(this);
    removeButton.addActionListener(this);
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    helpButton.addActionListener(this);

    setDefaultButton(okButton);
    setCancelButton(cancelButton);
    setHelpButton(helpButton);
  }

  /**
   * Order matters: buildLayout dereferences every field created here, so it must run after them,
   * and pack must follow so the minimum size in getPreferredSize applies.
   */
  public NewEventDialog(Component parent, BeanInfoModel generator) {
    super(parent, StringTable.getString(0x7e), true);
    this.generator = generator;
    // Closing from the window frame disposes the dialog, just as closeDialog does for OK and
    // Cancel.
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    nameField = new JTextField();

    eventNameLabel = new JLabel(StringTable.getString(0x48));
    eventNameField = new JTextField();

    listenerLabel = new JLabel(StringTable.getString(0x46));
    listenerNameField = new JTextField();

    addButton = new JButton(StringTable.getString(2));

    removeButton = new JButton(StringTable.getString(0xa3));

    table = new JTable();

    buttonStrip = new ButtonStrip();
    okButton = buttonStrip.createOkButton(true);
    cancelButton = buttonStrip.createCancelButton(true);
    helpButton = buttonStrip.createHelpButton(true);

    buildLayout();
    pack();
  }
}
