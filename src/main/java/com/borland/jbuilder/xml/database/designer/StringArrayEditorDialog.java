/*
 * Modal dialog that edits a list of strings in a one-column table and hands the result back.
 * promptForStringArray builds the dialog and shows it, which blocks because it is modal. When the
 * dialog closes, the method returns the edited array if OK set accepted, and null otherwise. OK
 * commits any pending cell edit and copies every row of the inner panel into a new values array.
 * Cancel only hides the dialog. The inner StringArrayEditorPanel owns the table and the up, down,
 * add, remove and clear buttons. It handles all five in one actionPerformed and derives which
 * buttons are enabled from the row count and the selected row.
 */
package com.borland.jbuilder.xml.database.designer;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.Strings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class StringArrayEditorDialog extends DefaultDialog {
  /**
   * Holds the caller's array until OK replaces it with a new array of the table rows. It is
   * returned only when accepted is true.
   */
  private String[] values;
  /**
   * Set to true only by the OK handler, so closing the dialog any other way makes
   * promptForStringArray return null.
   */
  private boolean accepted;

  private JButton okButton = new JButton(Messages.getMessage(43));
  private JButton cancelButton = new JButton(Messages.getMessage(9));
  private JButton helpButton = new JButton(Messages.getMessage(31));
  private StringArrayEditorPanel editorPanel;

  /**
   * These static accessors give the anonymous listeners access to the private fields and the
   * private showHelp.
   */
  static String[] getValues(StringArrayEditorDialog dialog) {
    return dialog.values;
  }

  static String[] setValues(StringArrayEditorDialog dialog, String[] val) {
    return dialog.values = val;
  }

  static StringArrayEditorPanel getEditorPanel(StringArrayEditorDialog dialog) {
    return dialog.editorPanel;
  }

  static boolean setAccepted(StringArrayEditorDialog dialog, boolean val) {
    return dialog.accepted = val;
  }

  static void onHelp(StringArrayEditorDialog dialog) {
    dialog.showHelp();
  }

  /**
   * The OK result has one element per table row, so clearing every row gives an empty array, not
   * null. Null values start the editor empty.
   */
  public static String[] promptForStringArray(Component parent, String title,
                                              String[] values) {
    StringArrayEditorDialog dialog = new StringArrayEditorDialog(parent, title,
        values);
    // Returns only after the modal dialog is hidden, by OK, by Cancel or by the window closing.
    dialog.setVisible(true);
    dialog.dispose();
    if (dialog.accepted) {
      return dialog.values;
    }
    else { // user cancelled
      return null;
    }
  }

  private void showHelp() {
    JBuilderHelp.TOPIC_DStringArrayEditorDialog.show(this);
  }

  /**
   * @param parent parent component
   * @param title title of dialog
   * @param values initial strings to edit
   */
  public StringArrayEditorDialog(Component parent, String title,
                                 String[] values) {
    // The third argument makes the dialog modal, which promptForStringArray relies on to block
    // until the user finishes.
    super(parent, title, true);
    accepted = false;
    this.values = values;

    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());

    Container buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8,
        0));
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    buttonPanel.add(helpButton);

    setDefaultButton(okButton);
    setCancelButton(cancelButton);
    setHelpButton(helpButton);

    editorPanel = new StringArrayEditorPanel();
    // A null array leaves the new panel's table empty.
    editorPanel.setItems(values);

    contentPane.add(buttonPanel, BorderLayout.SOUTH);
    contentPane.add(editorPanel, BorderLayout.CENTER);

    okButton.addActionListener(new ActionListener() {
      private final StringArrayEditorDialog dialog = StringArrayEditorDialog.this;

      public void actionPerformed(ActionEvent e) {
        // Commits the cell being typed into, so its text is part of the copied values.
        if (getEditorPanel(dialog).table.isEditing())
          getEditorPanel(dialog).table.getCellEditor().stopCellEditing();
        setAccepted(dialog, true);
        int rowCount = getEditorPanel(dialog).model.getRowCount();
        setValues(dialog, new String[rowCount]);
        for (int i = 0; i < rowCount; i++) {
          getValues(dialog)[i] = (String) getEditorPanel(dialog).table.
              getValueAt(i, 0);
        }
        dialog.setVisible(false);
        dialog.dispose();
      }
    });

    // Only hides the dialog, which ends the modal wait; accepted stays false.
    cancelButton.addActionListener(new ActionListener() {
      private final StringArrayEditorDialog dialog = StringArrayEditorDialog.this;

      public void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
      }
    });

    helpButton.addActionListener(new ActionListener() {
      private final StringArrayEditorDialog dialog = StringArrayEditorDialog.this;

      public void actionPerformed(ActionEvent e) {
        onHelp(dialog);
      }
    });
  }

  /**
   * Panel with a one-column, headerless string table and buttons to reorder, add, remove and clear
   * rows. It listens to its own buttons and to the table selection.
   */
  public class StringArrayEditorPanel extends JPanel implements
      ListSelectionListener, ActionListener {
    JScrollPane scrollPane = new JScrollPane();
    DefaultTableModel model = new DefaultTableModel();
    JButton addButton = new JButton();
    JButton removeButton = new JButton();
    JButton clearButton = new JButton();
    JButton upButton = new JButton();
    JButton downButton = new JButton();
    JTable table = new JTable();
    /**
     * Stays empty and serves as a vertical spacer in grid row 2, separating up/down from
     * add/remove/clear.
     */
    JLabel label = new JLabel();

    public void valueChanged(ListSelectionEvent e) {
      updateButtonStates();
    }

    /**
     * Up and down need at least two rows and a selection, and are turned off at the matching end.
     * With 3 rows: index 0 gives up off and down on; index 2 gives up on and down off; index -1
     * turns both off. Remove needs a selected row, while clear needs only a non-empty table.
     */
    void updateButtonStates() {
      int count = this.model.getRowCount();
      int index = table.getSelectedRow();

      if (count > 1) {
        if (index == 0) {
          upButton.setEnabled(false);
          downButton.setEnabled(true);
        }
        else if (index == count - 1) {
          upButton.setEnabled(true);
          downButton.setEnabled(false);
        }
        else if (index == -1) {
          upButton.setEnabled(false);
          downButton.setEnabled(false);
        }
        else {
          upButton.setEnabled(true);
          downButton.setEnabled(true);
        }
      }
      else {
        upButton.setEnabled(false);
        downButton.setEnabled(false);
      }

      if (count > 0) {
        removeButton.setEnabled(index >= 0);
        clearButton.setEnabled(true);
      }
      else {
        removeButton.setEnabled(false);
        clearButton.setEnabled(false);
      }
    }

    /**
     * Fixed margin around the panel: 10 pixels on top, left and right, 5 at the bottom.
     */
    public Insets getInsets() {
      return new Insets(10, 10, 5, 10);
    }

    /**
     * Any open edit is committed first, so swaps and removals act on stored values. index and
     * count are read before the model changes.
     */
    public void actionPerformed(ActionEvent e) {
      if ( table.isEditing() )
        table.getCellEditor().stopCellEditing();

      Object source = e.getSource();
      int index = table.getSelectedRow();
      int count = model.getRowCount();
      // Swaps the selected value with the one above and moves the selection with it. For example,
      // index 2 swaps rows 1 and 2 and selects row 1. The index > 0 check also excludes no
      // selection.
      if (source == upButton) {
        if (count > 1 && index > 0) {
          Object topItem = model.getValueAt(index - 1, 0);
          Object thisItem = model.getValueAt(index, 0);

          model.setValueAt(topItem, index, 0);
          model.setValueAt(thisItem, index - 1, 0);
          table.setRowSelectionInterval(index - 1, index - 1);
        }
      }
      else if (source == downButton) {
        // Mirror of the up case, swapping with the row below. The button is enabled only when a
        // row other than the last is selected.
        if (count > 1 && index < count - 1) {
          Object bottomItem = model.getValueAt(index + 1, 0);
          Object thisItem = model.getValueAt(index, 0);

          model.setValueAt(bottomItem, index, 0);
          model.setValueAt(thisItem, index + 1, 0);
          table.setRowSelectionInterval(index + 1, index + 1);
        }
      }
      else if (source == addButton) {
        // The default text comes from message 34 with the new row's 1-based number; with 2 rows,
        // the number is 3. The new row is then selected.
        model.addRow(new String[] {
            Strings.format(Messages.getMessage(34), String.valueOf(count +
            1))});
        table.setRowSelectionInterval(model.getRowCount() -
                                      1, model.getRowCount() -
                                      1);
        updateButtonStates();
      }
      else if (source == removeButton) {
        // Removing a row shifts the next one into the same index, so that index is reselected.
        // When the last row is removed, no new selection is set.
        model.removeRow(index);
        if (index != count - 1) {
          table.setRowSelectionInterval(index, index);
        }
        updateButtonStates();
      }
      else if (source == clearButton) {
        // The limit is captured first because each removal shrinks the model, and row 0 is always
        // removed.
        int lim = model.getRowCount();
        for (int i = 0; i < lim; i++) {
          model.removeRow(0);
        }
        updateButtonStates();
      }
    }

    /**
     * The selection listener is detached while the rows are reloaded, so that the many add and
     * remove events do not each recompute button states. It is reattached afterwards, followed by
     * a single update. Null items keep the current rows.
     */
    void setItems(String[] items) {
      table.getSelectionModel().removeListSelectionListener(this);
      if (items != null) {
        int limit = model.getRowCount();
        for (int i = 0; i < limit; i++) {
          model.removeRow(0);
        }
        for (int i = 0; i < items.length; i++) {
          model.addRow(new String[] {
              items[i]});
        }
      }
      table.getSelectionModel().addListSelectionListener(this);
      updateButtonStates();
    }

    /**
     * super.addNotify lets the table install its header in the enclosing scroll pane, so the
     * header is removed after that call. The grid color is set to the background, which hides the
     * grid lines.
     */
    public void addNotify() {
      super.addNotify();
      scrollPane.remove(scrollPane.getColumnHeader());
      table.setGridColor(getBackground());
    }

    /**
     * Uses its own column model with one column that has a blank header and model index 0.
     */
    private void initComponents() {
      this.setLayout(new GridBagLayout());
      DefaultTableColumnModel cm = new DefaultTableColumnModel();
      TableColumn tc = new TableColumn();
      tc.setPreferredWidth(120);
      tc.setModelIndex(0);
      tc.setHeaderValue("");
      model.addColumn("column1");
      cm.addColumn(tc);
      // Must be off before setModel, or the table would replace the custom column model with one
      // built from the model.
      table.setAutoCreateColumnsFromModel(false);
      table.setModel(model);
      table.setColumnModel(cm);
      table.getSelectionModel().addListSelectionListener(this);
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      table.setColumnSelectionAllowed(false);
      table.setRowSelectionAllowed(true);
      table.setOpaque(false);
      upButton.setText(Messages.getMessage(41));
      upButton.setMnemonic(Messages.getMessage(42).charAt(0));
      upButton.addActionListener(this);
      downButton.setText(Messages.getMessage(39));
      downButton.setMnemonic(Messages.getMessage(40).charAt(0));
      downButton.addActionListener(this);
      addButton.setText(Messages.getMessage(0));
      addButton.setMnemonic(Messages.getMessage(2).charAt(0));
      addButton.addActionListener(this);
      removeButton.setText(Messages.getMessage(53));
      removeButton.setMnemonic(Messages.getMessage(55).charAt(0));
      removeButton.addActionListener(this);
      clearButton.setText(Messages.getMessage(12));
      clearButton.setMnemonic(Messages.getMessage(13).charAt(0));
      clearButton.addActionListener(this);
      // Button column layout: up in row 0, down in row 1, the spacer label in row 2, then add,
      // remove and clear in rows 3 to 5. The scroll pane spans all six rows on the left, and its
      // negative padding shrinks its preferred size.
      this.add(upButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(0, 0, 0, 0), 0, 0));
      this.add(downButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.CENTER,
                                                  GridBagConstraints.HORIZONTAL,
                                                  new Insets(10, 0, 0, 0), 0, 0));
      this.add(clearButton, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
                                                   GridBagConstraints.CENTER,
                                                   GridBagConstraints.HORIZONTAL,
                                                   new Insets(10, 0, 0, 0), 0, 0));
      this.add(removeButton, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
                                                    GridBagConstraints.CENTER,
                                                    GridBagConstraints.HORIZONTAL,
                                                    new Insets(10, 0, 0, 0), 0, 0));
      this.add(addButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.CENTER,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(10, 0, 0, 0), 0, 0));
      this.add(label, new GridBagConstraints(1, 2, 1, 1, 0.0, 1.0,
                                             GridBagConstraints.CENTER,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 0, 0, 0), 0, 0));
      this.add(scrollPane, new GridBagConstraints(0, 0, 1, 6, 1.0, 1.0,
          GridBagConstraints.CENTER, GridBagConstraints.BOTH,
          new Insets(0, 0, 0, 10), -300, -200));
      scrollPane.getViewport().add(table, null);
    }

    public void removeNotify() {
      super.removeNotify();
    }

    /**
     * Buttons are enabled or disabled once here for the empty table. setItems repeats this after
     * loading data.
     */
    public StringArrayEditorPanel() {
      initComponents();
      updateButtonStates();
    }
  }
}
