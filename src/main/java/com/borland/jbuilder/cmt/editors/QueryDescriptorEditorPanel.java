/*
 * Builds the editing panel for a query or procedure descriptor from a database combo, an SQL text
 * area, option check boxes, a load-option panel and a test button, and writes their state into the
 * owning QueryDescriptorChooserPanel. Text edits are copied into the chooser's queryText and mark
 * it changed; combo, check box and load-option events update its database, execute flag or load
 * option. The constructor places only the lower grid rows, while applyLayoutMode adds and relabels
 * the upper ones. refreshDatabaseList fills the combo once from the Database subcomponents of the
 * outer component, and removeNotify detaches every listener.
 */
package com.borland.jbuilder.cmt.editors;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.sql.dataset.ConnectionDescriptor;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.jbuilder.cmt.CmtSubcomponent;
import com.borland.jbuilder.designer.DesignerPropertyGroup;
import com.borland.jbuilder.designer.ExceptionDialog;
import com.borland.jbuilder.wizard.datamodeler.QueryPropertySqlBuilder;
import com.borland.jbuilder.wizard.datamodeler.SqlBuilderDialog;
import com.borland.primetime.ide.Browser;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The panel is its own document, action and item listener, so each handler dispatches by comparing
 * the event source with its fields.
 */
class QueryDescriptorEditorPanel
    extends JPanel implements DocumentListener, ActionListener, ItemListener {

  //---------------------------------------------------------------------------
  //  Private and local data
  //---------------------------------------------------------------------------

  static Class panelClass;
  /**
   * Key under which the prefer-resource choice is stored in settings as "true" or "false".
   */
  private static final String RESOURCE_PREF_KEY = "jbuilder.preference.queryDescriptorEditor.Resource";
  /**
   * Model for databaseCombo; it stays empty until refreshDatabaseList installs and fills it, and
   * once it is non-empty no refill happens.
   */
  DefaultComboBoxModel databaseModel = new DefaultComboBoxModel();

  //	these are visible to the component package
  boolean preferResource = false;
  /**
   * Optional preference store; when it is null, the prefer-resource choice lives only in
   * preferResource.
   */
  Properties settings;
  /**
   * Builder whose text area this panel may listen to; removeNotify detaches from that text area
   * and clears this reference.
   */
  QueryPropertySqlBuilder sqlBuilder;
  JTextArea sqlTextArea;
  JLabel sqlLabel;
  JLabel statusLabel;
  JButton browseButton;
  JButton sqlBuilderButton;
  JButton testButton;
  JCheckBox parameterCheckBox;
  JCheckBox preferResourceCheckBox;
  JComboBox databaseCombo;
  /**
   * Decides whether the SQL builder button shows in query mode; procedure mode always hides it.
   */
  boolean showExtraButtons;

  /**
   * Owner of the descriptor state (database, queryText, executeOnOpen, loadOption, parameterRow);
   * this panel reads and writes those fields directly.
   */
  QueryDescriptorChooserPanel chooserPanel;
  DataSetLoadOptionChooserPanel loadOptionPanel;

  /**
   * Turns a missing class into NoClassDefFoundError with the same message, so callers need not
   * handle a checked exception.
   */
  static Class classForName(final String fName) {
    try {
      return Class.forName(fName);
    }
    catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  /**
   * Creates the controls with query-mode labels, wires the listeners and places grid rows 5 to 8;
   * rows 0 to 4 come later from applyLayoutMode. The browse and SQL builder buttons start
   * disabled.
   */
  QueryDescriptorEditorPanel(QueryDescriptorChooserPanel wrapper) {
    chooserPanel = wrapper;

    // With queryText null, the first text event always counts as a change, because a non-null
    // string never equals null.
    chooserPanel.queryText = null;
    this.setLayout(new GridBagLayout());
    databaseCombo = new JComboBox();
    // Each mnemonic is the first character of a separate message string, so each of those strings
    // must be non-empty or charAt(0) throws.
    browseButton = new JButton(EditorMessages.getString(29));
    browseButton.setMnemonic(EditorMessages.getString(30).charAt(0));
    sqlBuilderButton = new JButton(EditorMessages.getString(150));
    sqlBuilderButton.setMnemonic(EditorMessages.getString(151).charAt(0));
    sqlLabel = new JLabel();
    sqlLabel.setText(EditorMessages.getString(176));
    sqlTextArea = new JTextArea();
    parameterCheckBox = new JCheckBox(EditorMessages.getString(70));
    parameterCheckBox.setMnemonic(EditorMessages.getString(71).charAt(0));
    preferResourceCheckBox = new JCheckBox(EditorMessages.getString(157));
    preferResourceCheckBox.setMnemonic(EditorMessages.getString(158).charAt(0));
    testButton = new JButton(EditorMessages.getString(198));
    testButton.setMnemonic(EditorMessages.getString(199).charAt(0));
    loadOptionPanel = new DataSetLoadOptionChooserPanel();
    statusLabel = new JLabel(EditorMessages.getString(201));
    databaseCombo.setEnabled(true);
    sqlTextArea.setEnabled(true);
    //	wrap long lines
    sqlTextArea.setLineWrap(true);
    //	drop the plain tab binding; ctrl-tab moves focus forward and
    //	ctrl-shift-tab moves it back
    sqlTextArea.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
    // The true argument registers these strokes on key release, and WHEN_FOCUSED limits them to
    // when the text area has focus.
    sqlTextArea.registerKeyboardAction(new AbstractAction() {
      public void actionPerformed(final ActionEvent e) {
        sqlTextArea.transferFocus();
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_MASK, true), JComponent.WHEN_FOCUSED);
    sqlTextArea.registerKeyboardAction(new AbstractAction() {
      public void actionPerformed(final ActionEvent e) {
        FocusManager.getCurrentManager().focusPreviousComponent(sqlTextArea);
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, true), JComponent.WHEN_FOCUSED);
    parameterCheckBox.setEnabled(true);
    preferResourceCheckBox.setEnabled(true);
    loadOptionPanel.setEnabled(true);
    browseButton.setEnabled(false);
    testButton.setEnabled(true);
    statusLabel.setEnabled(true);
    sqlBuilderButton.setEnabled(false);
    sqlBuilderButton.setVisible(false);

    //
    //	Register listeners
    //
    sqlBuilderButton.addActionListener(this);

    showExtraButtons = true;

    // Visibility is first switched off and then set from showExtraButtons, which is true here, so
    // the button ends up visible but still disabled.
    sqlBuilderButton.setVisible(showExtraButtons);

    // Every document change calls getQueryString(true), which copies the whole text into the
    // chooser.
    sqlTextArea.getDocument().addDocumentListener(this);
    parameterCheckBox.addItemListener(this);
    preferResourceCheckBox.addItemListener(this);
    loadOptionPanel.addItemListener(this);
    browseButton.addActionListener(this);
    testButton.addActionListener(this);

    if (settings != null) {
      preferResource = DesignerPropertyGroup.PREFERRED_RESOURCE_STATE.getBoolean();
    }

    // These rows sit below rows 0 to 4, which applyLayoutMode adds; the test button and status
    // label share row 8.
    this.add(parameterCheckBox,
        new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 8, 0, 8), 0, 0));
    this.add(preferResourceCheckBox,
        new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 0, 8), 0, 0));
    this.add(loadOptionPanel,
        new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 8, 0, 8), 0, 0));
    this.add(testButton,
        new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 8, 8, 0), 0, 0));
    this.add(statusLabel,
        new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 8, 8), 0, 0));
  }

  /**
   * Removes all children and detaches this panel from each control it listens to, including the
   * SQL builder's text area if there is one; the controls stay referenced by their fields.
   */
  public void removeNotify() {
    //	default behavior
    super.removeNotify();
    //	clean up by removing all controls and listeners
    removeAll();
    databaseCombo.removeItemListener(this);
    sqlTextArea.getDocument().removeDocumentListener(this);
    parameterCheckBox.removeItemListener(this);
    preferResourceCheckBox.removeItemListener(this);
    loadOptionPanel.removeItemListener(this);
    browseButton.removeActionListener(this);
    sqlBuilderButton.removeActionListener(this);
    testButton.removeActionListener(this);
    // Both the builder and its text area are checked before the listener is removed.
    if (sqlBuilder != null && sqlBuilder.getSqlTextArea() != null) {
      sqlBuilder.getSqlTextArea().getDocument().removeDocumentListener(this);
    }
    sqlBuilder = null;
  }

  //	runs the current query, either through the live data set or the chooser panel
  void runTestQuery() {
    String oldOpenParam = null;
    DataSet propertyDataSet = chooserPanel.dataSet;
    Object beanObject = chooserPanel.liveInstance;
    // This path temporarily puts the panel's descriptor on the live bean, opens the data set as
    // the test, and then puts the bean's previous descriptor back.
    if (propertyDataSet != null && beanObject != null) {
      QueryDescriptor liveQD;
      try {
        liveQD = chooserPanel.getPropertyValue(beanObject);
      }
      catch (Exception el) {
        // If the current value cannot be read, the test is skipped and the status label is left
        // unchanged.
        return;
      }

      if (liveQD == null) {
        // A missing live value is replaced by an empty descriptor, so there is always something to
        // restore afterwards.
        liveQD = new QueryDescriptor(null, null);
      }
      statusLabel.setText(EditorMessages.getString(200));
      final QueryDescriptor qd = chooserPanel.getQueryDescriptorValue();
      // Execute-on-open is forced so that opening the data set runs the query.
      qd.setExecuteOnOpen(true);
      try {
        // The data set is closed before the descriptor is swapped and closed again after the open,
        // so the test leaves it closed; errors are displayed only around the open.
        propertyDataSet.close();
        chooserPanel.setPropertyValue(beanObject, qd);
        propertyDataSet.setDisplayErrors(true);
        propertyDataSet.open();
        propertyDataSet.close();
        propertyDataSet.setDisplayErrors(false);
        statusLabel.setText(EditorMessages.getString(195));
      }
      catch (Exception oe) {
        statusLabel.setText(EditorMessages.getString(191));
        ExceptionDialog.handleException(propertyDataSet, this, oe, true);
        sqlTextArea.requestFocus();
      }
      // This restore runs after the catch, so the earlier value is put back whether or not the
      // test succeeded.
      try {
        chooserPanel.setPropertyValue(beanObject, liveQD);
      }
      catch (Exception el) {
        ExceptionDialog.handleException(propertyDataSet, this, el, true);
        sqlTextArea.requestFocus();
      }
    }
    else {
      // Without a data set and a live bean, the chooser executes the descriptor itself; a failure
      // changes only the status text and shows no dialog.
      final QueryDescriptor qd = chooserPanel.getQueryDescriptorValue();
      try {
        statusLabel.setText(EditorMessages.getString(200));
        chooserPanel.executeQuery(qd);
        statusLabel.setText(EditorMessages.getString(195));
      }
      catch (Exception oe) {
        statusLabel.setText(EditorMessages.getString(191));
      }
    }
  }

  /**
   * All three document callbacks copy the full text, so inserts, removals and attribute changes
   * are handled the same way.
   */
  public void insertUpdate(DocumentEvent event) {
    getQueryString(true);
  }

  public void removeUpdate(DocumentEvent event) {
    getQueryString(true);
  }

  public void changedUpdate(DocumentEvent event) {
    getQueryString(true);
  }

  ///////////////////////////////////////////////////////////////////////////////
  //	Event notification
  ///////////////////////////////////////////////////////////////////////////////
  void clearState() {
  }

  /**
   * Every branch except the prefer-resource one marks the chooser changed; that check box only
   * updates preferResource and settings.
   */
  public void itemStateChanged(ItemEvent event) {
    ItemSelectable sel = event.getItemSelectable();
    if (sel == databaseCombo) {
      onDatabaseChanged();
      chooserPanel.markChanged(true);
    }
    else if (sel == parameterCheckBox) {
      // Toggling the check box sets executeOnOpen and clears the open parameter by passing null.
      chooserPanel.executeOnOpen = parameterCheckBox.isSelected();
      chooserPanel.setOpenParameter(null);
      chooserPanel.markChanged(true);
    }
    else if (sel == loadOptionPanel.getItemSelectable()) {
      // The stored load option is the selected index of the load-option panel.
      chooserPanel.loadOption = loadOptionPanel.getSelectedIndex();
      chooserPanel.markChanged(true);
    }
    else if (sel == preferResourceCheckBox) {
      preferResource = preferResourceCheckBox.isSelected();
      if (settings != null) {
        settings.put(RESOURCE_PREF_KEY, preferResource ? "true" : "false");
      }
    }
  }

  public void itemDeselected(ItemEvent ie) {
  }

  public void itemSelected(ItemEvent ie) {
  }

  public void actionPerformed(ActionEvent e) {
    Object bobject = e.getSource();
    if (browseButton == bobject) {
      // The button is disabled while browseTables runs and enabled again afterwards, and focus
      // then returns to the SQL text.
      browseButton.setEnabled(false);
      chooserPanel.browseTables();
      browseButton.setEnabled(true);
      sqlTextArea.requestFocus();
    }
    else if (sqlBuilderButton == bobject) {
      // Walks up the parent chain to the nearest JDialog, which owns the builder dialog; if there
      // is none, dialog stays null.
      JDialog dialog = null;
      Component temp = this.getParent();
      while (temp != null && !(temp instanceof JDialog)) {
        temp = temp.getParent();
      }
      if ((temp != null) && (temp instanceof JDialog)) {
        dialog = (JDialog)temp;
      }
      QueryDescriptor qd = chooserPanel.getQueryDescriptorValue();
      // The builder receives the current descriptor and the selected database's subcomponent,
      // which is null for the default entry or when no name matches.
      SqlBuilderDialog sd =
          new SqlBuilderDialog(dialog, Browser.getActiveBrowser(), qd, new CmtSubcomponent[] {this.getSelectedSubcomponent()});
      sd.setLocationRelativeTo(dialog);
      sd.show();
      // Only an accepted dialog replaces the SQL text.
      if (sd.isOk()) {
        sqlTextArea.setText(sd.getQueryString());
        //	push the new text into chooserPanel
        getQueryString(true);
      }
    }
    else if (testButton == bobject) {
      runTestQuery();
    }
  }

  /**
   * Browsing needs a database. When the chooser uses its default database, a connection URL
   * starting with jdbc:BorlandBridge also turns browsing off, while a null connection or URL
   * leaves it on.
   */
  void updateBrowseEnabled() {
    boolean browse = chooserPanel.database != null;
    if ((chooserPanel.useDefault) && (browse)) {
      //	is this really a bridge--in which case we cannot browse
      ConnectionDescriptor cd = chooserPanel.database.getConnection();
      String url = cd != null ? cd.getConnectionURL() : null;
      browse &= (url == null || !url.startsWith("jdbc:BorlandBridge"));
    }
    browseButton.setEnabled(browse);
  }

  /**
   * Only an actual change of database rebuilds the descriptor from the current text, parameter
   * row, execute flag and load option; the browse button and chooserPanel.refreshDatabase run
   * either way.
   */
  void onDatabaseChanged() {
    Database db = getSelectedDatabase();
    //	a different database needs a new descriptor for the property
    if (db != chooserPanel.database) {
      chooserPanel.database = db;
      QueryDescriptor qd = chooserPanel.newQueryDescriptor(chooserPanel.database,
          getQueryString(false),
          chooserPanel.parameterRow,
          chooserPanel.executeOnOpen,
          chooserPanel.loadOption);
      chooserPanel.QueryDescriptorChanged(qd);
    }
    updateBrowseEnabled();
    chooserPanel.refreshDatabase();
  }

  /**
   * Maps the combo selection to a Database. The default entry gives null, and a name matching a
   * Database subcomponent, ignoring case, gives that instance. Anything else, including an empty
   * combo or a null property state, keeps the chooser's current database; with no selected item,
   * the first entry is used.
   */
  Database getSelectedDatabase() {
    //	check the combo box first
    Database selectedDatabase = chooserPanel.database;
    String selectedDatabaseName = null;
    if (databaseCombo.getItemCount() > 0) {
      selectedDatabaseName = (String)databaseCombo.getSelectedItem();
      if (selectedDatabaseName == null) {
        selectedDatabaseName = (String)databaseCombo.getItemAt(0);
      }
    }
    // Message 128 is the same text that refreshDatabaseList adds as the default entry.
    if (selectedDatabaseName != null && selectedDatabaseName.equals(EditorMessages.getString(128))) {
      selectedDatabase = null;
    }
    else if (chooserPanel.propertyState != null && selectedDatabaseName != null) {
      CmtSubcomponent[] subComp = chooserPanel.propertyState
          .getSubcomponent().getOuterComponent().getSubcomponents();
      for (int i = 0; i < subComp.length; i++) {
        if (subComp[i].getLiveInstance() instanceof Database && selectedDatabaseName.equalsIgnoreCase(subComp[i].getName())) {
          selectedDatabase = (Database)subComp[i].getLiveInstance();
          break;
        }
      }
    }
    return selectedDatabase;
  }

  /**
   * Returns null whenever getSelectedDatabase gives null, for example for the default entry;
   * otherwise it returns the first Database subcomponent whose name matches the selected item,
   * ignoring case.
   */
  CmtSubcomponent getSelectedSubcomponent() {
    CmtSubcomponent result = null;
    Database selectedDatabase = this.getSelectedDatabase();
    if (chooserPanel.propertyState != null && selectedDatabase != null) {
      String selectedDatabaseName = (String)databaseCombo.getSelectedItem();
      CmtSubcomponent[] subComp = chooserPanel.propertyState
          .getSubcomponent().getOuterComponent().getSubcomponents();
      for (int i = 0; i < subComp.length; i++) {
        if (subComp[i].getLiveInstance() instanceof Database && selectedDatabaseName.equalsIgnoreCase(subComp[i].getName())) {
          result = subComp[i];
          break;
        }
      }
    }
    return result;
  }

  //	fill the combo with the Database components of the outer component
  void refreshDatabaseList() {
    // The default entry takes index 0, and the Database subcomponents follow in order from 1. For
    // example, subcomponents [frame, db1, query, db2] with db2 current give entries [default, db1,
    // db2] and selectedIndex 2; if no entry is current, it stays 0.
    int selectedIndex = 0;
    if (databaseCombo == null || chooserPanel.propertyState == null) {
      return;
    }
    //	only fill the list once
    else {
      if (databaseModel.getSize() > 0) {
        return;
      }
      // The item listener is off while the model fills, so those additions trigger no handling;
      // the final setSelectedIndex can still fire once when it changes the selection, and that
      // runs onDatabaseChanged.
      databaseCombo.removeItemListener(this);
      final String defaultDbName = EditorMessages.getString(128);
      databaseCombo.setModel(databaseModel);
      //	add "default database" option
      databaseModel.addElement(defaultDbName);
      int index = 1;
      if (chooserPanel.propertyState != null) {
        CmtSubcomponent[] subComp = chooserPanel.propertyState
            .getSubcomponent().getOuterComponent().getSubcomponents();
        for (int i = 0; i < subComp.length; i++) {
          //	only Database components are listed
          final Object bobject = subComp[i].getLiveInstance();
          if (bobject != null && bobject instanceof Database) {
            //	add to combo list
            databaseModel.addElement(subComp[i].getName());
            if (bobject == chooserPanel.database) {
              selectedIndex = index;
            }
            index++;
          }
        }
      }
      databaseCombo.addItemListener(this);
      databaseCombo.setSelectedIndex(selectedIndex);
    }
  }

  /**
   * Unlike onDatabaseChanged, this marks the chooser changed itself and updates neither the browse
   * button nor refreshDatabase; passing the same database does nothing.
   */
  void setDatabase(Database db) {
    if (db != chooserPanel.database) {
      chooserPanel.database = db;
      QueryDescriptor qd = chooserPanel.newQueryDescriptor(chooserPanel.database,
          getQueryString(false), chooserPanel.parameterRow, chooserPanel.executeOnOpen, chooserPanel.loadOption);
      chooserPanel.QueryDescriptorChanged(qd);
      chooserPanel.markChanged(true);
    }
  }

  /**
   * Copies the text area into the chooser and returns the chooser's queryText, which keeps its old
   * value if the copy throws; passing false updates the text without marking a change.
   */
  String getQueryString(final boolean mark) {
    String value = null;
    try {
      setQueryString(sqlTextArea.getText(), mark);
    }
    catch (Exception e) {
    }
    return chooserPanel.queryText;
  }

  /**
   * A null string leaves queryText alone. A change is marked only when mark is true and the text
   * differs: an old null and a new "" mark a change, but "select a" replacing "select a" does not.
   */
  void setQueryString(final String queryString, final boolean mark) {
    if (queryString != null) {
      String current = chooserPanel.queryText;
      chooserPanel.queryText = queryString;
      if (mark && !chooserPanel.queryText.equals(current)) {
        chooserPanel.markChanged(true);
      }
    }
  }

  //	lay out the controls for either procedure or query mode
  void applyLayoutMode(final boolean selectedProcedure) {
    // Procedure mode always hides the SQL builder button, while query mode shows it according to
    // showExtraButtons.
    if (selectedProcedure) {
      //	procedure labels
      testButton.setText(EditorMessages.getString(196));
      testButton.setMnemonic(EditorMessages.getString(197).charAt(0));
      browseButton.setText(EditorMessages.getString(27));
      browseButton.setMnemonic(EditorMessages.getString(28).charAt(0));
      sqlLabel.setText(EditorMessages.getString(174));
      sqlLabel.setDisplayedMnemonic(EditorMessages.getString(175).charAt(0));
      sqlBuilderButton.setVisible(false);
    }
    else {
      //	query labels
      testButton.setText(EditorMessages.getString(198));
      testButton.setMnemonic(EditorMessages.getString(199).charAt(0));
      browseButton.setText(EditorMessages.getString(29));
      browseButton.setMnemonic(EditorMessages.getString(30).charAt(0));
      sqlLabel.setText(EditorMessages.getString(176));
      sqlLabel.setDisplayedMnemonic(EditorMessages.getString(177).charAt(0));
      sqlBuilderButton.setVisible(showExtraButtons);
    }
    // The database label and button panel are created anew on each call and placed in rows 0 to 4,
    // above the rows the constructor added.
    sqlLabel.setLabelFor(sqlTextArea);
    JLabel databaseLabel = new JLabel();
    databaseLabel.setText(EditorMessages.getString(56));
    databaseLabel.setDisplayedMnemonic(EditorMessages.getString(57).charAt(0));
    databaseLabel.setLabelFor(databaseCombo);
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new GridBagLayout());
    buttonPanel.add(sqlBuilderButton,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    buttonPanel.add(browseButton,
        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
    //	scrollable text area for the SQL
    JScrollPane scrollPane = new JScrollPane();
    // Only the scroll pane in row 4 has nonzero weights, so it takes all extra space when the
    // dialog grows.
    scrollPane.setPreferredSize(new Dimension(400, 100));
    scrollPane.getViewport().add(sqlTextArea);
    this.add(databaseLabel,
        new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 0, 8), 0, 0));
    this.add(databaseCombo,
        new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(1, 8, 0, 8), 0, 0));
    this.add(buttonPanel,
        new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 8, 0, 8), 0, 0));
    this.add(sqlLabel,
        new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 8, 0, 0), 0, 0));
    this.add(scrollPane,
        new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 8, 0, 8), 0, 0));
    //	Resize panel to accommodate changes
    Component temp = this.getParent();
    // The nearest Dialog ancestor is packed to fit the new labels and rows; with no Dialog
    // ancestor, nothing is resized.
    while (temp != null && !(temp instanceof Dialog)) {
      temp = temp.getParent();
    }
    if ((temp != null) && (temp instanceof Dialog)) {
      ((Dialog)temp).pack();
    }
  }
}
