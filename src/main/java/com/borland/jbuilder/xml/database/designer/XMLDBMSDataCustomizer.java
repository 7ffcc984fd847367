/*
 * A Swing bean customizer that edits an XMLDBMSData object, either the table variant or the query
 * variant, on a connection tab and a data tab. setObject stores the object and calls initUi.
 * initUi fills the controls from the object, keeps a serialized deep copy for Revert, lays out the
 * panels and only then attaches listeners. After that, each edit in a text field, radio button,
 * file chooser or the connection panel is written straight into the live object, announced through
 * changeSupport and followed by a recount of which buttons are enabled. Apply runs the object's
 * transfer, View DOM transfers and then opens the XML file in a DOM viewer, and Revert copies the
 * backup back into the live object. changeSupport is created only in addPropertyChangeListener,
 * and the sync methods use it unchecked, so a listener must be added before any edit reaches them.
 */
package com.borland.jbuilder.xml.database.designer;

import com.borland.jbuilder.cmt.editors.StringEditor;
import com.borland.jbuilder.viewer.xml.XmlDomViewerComponent;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.jbuilder.xml.database.common.XException;
import com.borland.jbuilder.xml.database.xmldbms.XMLDBMSData;
import com.borland.jbuilder.xml.database.xmldbms.XMLDBMSQuery;
import com.borland.jbuilder.xml.database.xmldbms.XMLDBMSTable;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.FileType;
import com.borland.primetime.node.Project;
import com.borland.primetime.ui.NarrowTextField;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.vfs.ui.UrlFilter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class XMLDBMSDataCustomizer extends JPanel
    implements ItemListener, ActionListener, Customizer {
  JLabel titleLabel;
  JPanel mainPanel;
  JButton revertButton;
  JButton applyButton;
  JButton viewDomButton;
  JPanel buttonPanel;
  JButton keysButton;
  NarrowTextField sqlField;
  JLabel sqlLabel;
  NarrowTextField keysField;
  JLabel keysLabel;
  JTextField tableNameField;
  JLabel tableNameLabel;
  JButton mapFileButton;
  JTextField mapFileField;
  JLabel mapFileLabel;
  JButton xmlFileButton;
  JTextField xmlFileField;
  JLabel xmlFileLabel;
  /**
   * Label texts for the XML file row; setTableMode uses the first in table mode and the second in
   * query mode.
   */
  private static String enabledHint = Messages.getMessage(47);
  private static String disabledHint = Messages.getMessage(33);
  JPanel fieldPanel;
  JPanel dataPanel;
  JRadioButton tableRadio;
  JRadioButton queryRadio;
  ButtonGroup modeGroup;
  JPanel tableOptionsPanel;
  JPanel centerPanel;
  JPanel tabPanel;
  ConnectionPanel connectionPanel;
  JTabbedPane tabbedPane;
  /**
   * Key column names shown in keysField; loadFromObject replaces a null from the table object with
   * an empty array.
   */
  private String[] keys;
  PropertyChangeSupport changeSupport = null;
  static String dataTabTitle = Messages.getMessage(72);
  static String connectionTabTitle = Messages.getMessage(8);
  /**
   * When set, the next time the tabbed pane gains focus, focus moves to the connection URL field
   * and the flag is cleared.
   */
  boolean focusPending = false;
  /**
   * Folder of the last file chosen, used as the chooser's start location when the field's path
   * can't be used.
   */
  Url lastUrl = null;
  /**
   * Deep copy made by copyData when the UI is first loaded; Revert reads from it and never
   * replaces it.
   */
  XMLDBMSData backupData;
  XMLDBMSQuery queryData;
  XMLDBMSTable tableData;
  /**
   * The live bean; every edit changes it in place, so the caller of setObject sees the changes.
   */
  XMLDBMSData data;

  /**
   * Absolute form of a path; if that differs from the input, the input was relative and is
   * resolved against the active project's directory instead, e.g. "out/a.xml" becomes that
   * directory plus "out/a.xml".
   */
  private String resolveFilePath(String path) {
    String resolvedPath = (new File(path)).getAbsolutePath();
    if (!resolvedPath.equals(path)) { // could be relative to the
      // current project:
      Browser browser = Browser.getActiveBrowser();
      Project project = browser.getActiveUserProject();
      resolvedPath = (new File(ProjectUtil.getProjectDirName(project),
                               path)).getAbsolutePath();
    }
    return resolvedPath;
  }

  /**
   * Apply is enabled only when the connection panel is valid and both file fields are non-blank,
   * plus, for table data in table mode, a table name and keys, or, for query data, SQL text. View
   * DOM also needs table mode. For example, table data with the query radio selected needs no
   * table name.
   */
  private void updateButtonStates() {
    boolean enabled = true;
    if (!connectionPanel.isValid() ||
        xmlFileField.getText().trim().length() <= 0 ||
        mapFileField.getText().trim().length() <= 0) {
      enabled = false;
    }
    if (enabled) {
      if (data instanceof XMLDBMSTable) {
        if (tableRadio.isSelected()) {
          if (tableNameField.getText().trim().length() <= 0 ||
              keysField.getText().trim().length() <= 0) {
            enabled = false;
          }
        }
      }
      else {
        if (sqlField.getText().trim().length() <= 0) {
          enabled = false;
        }
      }
    }
    applyButton.setEnabled(enabled);
    viewDomButton.setEnabled(enabled && tableRadio.isSelected());
  }

  /**
   * Focus is requested again after the error dialog, so keyboard input comes back to this panel.
   */
  private void showError(XException exception) {
    XExceptionDialog.handleException(exception);
    this.requestFocus(); // back to the dialog
  }

  /**
   * The chooser starts at the given path when it is non-blank and converts to a Url; otherwise at
   * lastUrl, which the first time is the active project's path. Filters whose description contains
   * the description of typeName's file type are added before any "All" filters, so the typed
   * filter comes first. A null result means the user cancelled, and lastUrl is then left
   * unchanged.
   */
  public Url promptForUrl(String typeName, String path, String title) {
    Url defaultUrl = null;
    if (path.trim().length() > 0) {
      try {
        defaultUrl = new Url( (new File(path)));
      }
      catch (Exception ex) {}
    }
    if (defaultUrl == null) {
      if (lastUrl == null) {
        Browser browser = Browser.getActiveBrowser();
        Project project = browser.getActiveUserProject();
        lastUrl = project.getProjectPath();
      }
      defaultUrl = lastUrl;
    }
    UrlChooser chooser = new UrlChooser(XMLDBMSDataCustomizer.this, defaultUrl);
    chooser.setMultiSelectionEnabled(false);
    UrlFilter[] filters = FileType.getUrlFilters(true, false);
    int i, n;
    for (i = 0, n = filters.length; i < n; i++) {
      if (filters[i].getDescription().indexOf(FileType.getFileType(typeName).
                                              getDescription()) > -1) {
        chooser.addUrlFilter(filters[i]);
      }
    }
    for (i = 0, n = filters.length; i < n; i++) {
      if (filters[i].getDescription().indexOf("All") > -1) {
        chooser.addUrlFilter(filters[i]);
      }
    }
    chooser.setTitle(title);
    chooser.setVisible(true);
    chooser.dispose();
    if (chooser.getUrl() != null) {
      // The parent folder is remembered so the next prompt with an empty field opens there.
      lastUrl = chooser.getUrl().getParent();
    }
    return chooser.getUrl();
  }

  /**
   * The transfer runs before the viewer opens the file named in xmlFileField; if it throws an
   * XException, the viewer is not shown and the error dialog appears instead.
   */
  private void showXmlDom() {
    try {
      data.transfer();
      Url url = new Url(new File(xmlFileField.getText()));
      XmlDomViewerComponent.showDom(XMLDBMSDataCustomizer.this, url.toURL().toString(),
                                    Messages.getMessage(7));
    }
    catch (XException ex) {
      showError(ex);
    }
  }

  private void transferData() {
    try {
      data.transfer();
    }
    catch (XException ex) {
      showError(ex);
    }
  }

  /**
   * Enables the table name, keys and View DOM controls only in table mode and swaps the XML label
   * hint; it does not change the radio buttons or data.
   */
  private void setTableMode(boolean tableMode) {
    tableNameField.setEnabled(tableMode);
    keysButton.setEnabled(tableMode);
    keysField.setEnabled(tableMode);
    viewDomButton.setEnabled(tableMode);
    if (tableMode) {
      xmlFileLabel.setText(enabledHint);
    }
    else {
      xmlFileLabel.setText(disabledHint);
    }
  }

  /**
   * A null result from the dialog means cancel and leaves keys unchanged. Otherwise the new array
   * is shown in display form in the read-only keys field, stored in the table object and announced
   * as "keys".
   */
  private void editKeys() {
    String[] newKeys = StringArrayEditorDialog.promptForStringArray(XMLDBMSDataCustomizer.this,
        Messages.getMessage(37),
        keys);
    if (newKeys != null) {
      keys = newKeys;
      keysField.setText(StringEditor.rawTextToDisplay(Utils.stringArrayToText(keys)));
      ( (XMLDBMSTable) data).setKeys(keys);
      changeSupport.firePropertyChange("keys", null, keys);
    }
  }

  /**
   * Stores the chosen file's path. Setting the field text also triggers that field's document
   * listener, which writes the same name again through syncFromControl.
   */
  private void chooseMapFile() {
    Url url = promptForUrl("map",
                           mapFileField.getText(),
                           Messages.getMessage(91));
    if (url != null) {
      mapFileField.setText(url.getFile());
      data.setMapFileName(mapFileField.getText());
      changeSupport.firePropertyChange("mapFileName", null,
                                       mapFileField.getText());
    }
  }

  /**
   * Same flow as chooseMapFile, for the XML file name and the "xmlFileName" property.
   */
  private void chooseXmlFile() {
    Url url = promptForUrl("xml",
                           xmlFileField.getText(),
                           Messages.getMessage(89));
    if (url != null) {
      xmlFileField.setText(url.getFile());
      data.setXmlFileName(xmlFileField.getText());
      changeSupport.firePropertyChange("xmlFileName", null,
                                       xmlFileField.getText());
    }
  }

  /**
   * Radio buttons report both deselection and selection, so one switch can run syncFromControl
   * twice; each run reads tableRadio's current state, so both runs set the same mode.
   */
  public void itemStateChanged(ItemEvent event) {
    syncFromControl(event.getSource());
  }

  /**
   * Only the two file chooser buttons and the keys button are routed here; Apply, View DOM and
   * Revert have their own listeners.
   */
  public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();
    if (source == xmlFileButton) {
      chooseXmlFile();
    }
    else if (source == mapFileButton) {
      chooseMapFile();
    }
    else if (source == keysButton) {
      editKeys();
    }
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    if (changeSupport != null) {
      changeSupport.removePropertyChangeListener(listener);
    }
  }

  /**
   * The support object is created on the first registration; before that, removal does nothing.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    if (changeSupport == null) {
      changeSupport = new PropertyChangeSupport(this);
    }
    changeSupport.addPropertyChangeListener(listener);
  }

  /**
   * Copies the bean's values into the controls, after taking a backup when asked. On the first
   * load from initUi this runs before attachListeners, so the setText calls don't feed back into
   * data. On Revert the listeners exist, so each setText writes the same value back through
   * syncFromControl.
   */
  private void loadFromObject(boolean backup) {
    if ( (backup)) {
      this.backupData();
    }
    connectionPanel.setDriver(data.getDriver());
    connectionPanel.setUrl(data.getUrl());
    connectionPanel.setUserName(data.getUserName());
    connectionPanel.setPassword(data.getPassword());
    connectionPanel.setExtendedProperties(data.getExtendedProperties());
    // Mode 0 means table mode and any other value means query mode, matching the 0 and 1 written
    // by syncFromControl.
    if (data.getMode() == 0) {
      setTableMode(true);
      tableRadio.setSelected(true);
    }
    else {
      setTableMode(false);
      queryRadio.setSelected(true);
    }
    xmlFileField.setText(data.getXmlFileName());
    mapFileField.setText(data.getMapFileName());
    if (data instanceof XMLDBMSTable) {
      XMLDBMSTable tableData = (XMLDBMSTable) data;
      tableNameField.setText(tableData.getTableName());
      keys = tableData.getKeys();
      if (keys == null) {
        keys = new String[0];
      }
      keysField.setText(StringEditor.rawTextToDisplay(Utils.
          stringArrayToText(keys)));
    }
    else {
      XMLDBMSQuery queryData = (XMLDBMSQuery) data;
      sqlField.setText(queryData.getSql());
    }
  }

  /**
   * Makes a deep copy by serializing through a pipe. DataCopyThread writes on its own thread while
   * this thread reads, because a pipe's buffer is bounded and one thread doing both could block
   * forever on a large object. Any failure is printed and yields null.
   */
  private XMLDBMSData copyData(XMLDBMSData data) {
    XMLDBMSData copy = null;
    PipedOutputStream pos = new PipedOutputStream();
    PipedInputStream pis = null;
    try {
      pis = new PipedInputStream(pos);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    Thread thread = new DataCopyThread(pos, data);
    thread.start();
    try {
      ObjectInputStream ois = new ObjectInputStream(pis);
      copy = (XMLDBMSData) ois.readObject();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return copy;
  }

  /**
   * Writes the values saved in backupData back into the live data object in place, so holders of
   * the data reference see the restored values. The local names are swapped: backupTable is the
   * live object and mainTable is the backup.
   */
  private void restoreBackup() {
    data.setDriver(backupData.getDriver());
    data.setUrl(backupData.getUrl());
    data.setUserName(backupData.getUserName());
    data.setPassword(backupData.getPassword());
    data.setExtendedProperties(backupData.getExtendedProperties());
    data.setMapFileName(backupData.getMapFileName());
    data.setXmlFileName(backupData.getXmlFileName());
    data.setMode(backupData.getMode());
    if (data instanceof XMLDBMSTable) {
      XMLDBMSTable backupTable = (XMLDBMSTable) data;
      XMLDBMSTable mainTable = (XMLDBMSTable) backupData;
      backupTable.setTableName(mainTable.getTableName());
      backupTable.setKeys(mainTable.getKeys());
    }
    else {
      XMLDBMSQuery backupQuery = (XMLDBMSQuery) data;
      XMLDBMSQuery mainQuery = (XMLDBMSQuery) backupData;
      backupQuery.setSql(mainQuery.getSql());
    }
    // Passing false keeps the existing backup, so Revert can be used again and still returns to
    // the same saved state.
    loadFromObject(false);
    // A null source tells syncFromControl to announce values and refresh the buttons after the
    // restore.
    syncFromControl(null);
  }

  private void backupData() {
    backupData = copyData(data);
  }

  /**
   * Entry points that the anonymous listeners in attachListeners call to reach the private
   * methods.
   */
  static void runRestore(XMLDBMSDataCustomizer adaptor) {
    adaptor.restoreBackup();
  }

  static void runTransfer(XMLDBMSDataCustomizer adaptor) {
    adaptor.transferData();
  }

  static void runShowXmlDom(XMLDBMSDataCustomizer adaptor) {
    adaptor.showXmlDom();
  }

  static void applyValue(XMLDBMSDataCustomizer adaptor, Object value) {
    adaptor.syncFromControl(value);
  }

  /**
   * The source goes to the connection panel first. It is then compared against the controls in
   * order, and the first branch that matches writes one value into data and fires its property.
   * The buttons are re-evaluated at the end whatever the source was.
   */
  private void syncFromControl(Object source) {
    connectionPanel.updateProperties(source);
    if (source == null || source == xmlFileField) {
      data.setXmlFileName(xmlFileField.getText());
      // A null old value makes PropertyChangeSupport fire even when the name has not changed.
      changeSupport.firePropertyChange("xmlFileName", null,
                                       xmlFileField.getText());
    }
    else if (source == null || source == mapFileField) {
      data.setMapFileName(mapFileField.getText());
      changeSupport.firePropertyChange("mapFileName", null,
                                       mapFileField.getText());
    }
    else if (source == null || source == tableRadio || source == queryRadio) {
      // Table mode is stored as 0 and query mode as 1, and the control enablement is switched to
      // match.
      if (tableRadio.isSelected()) {
        data.setMode(0);
        changeSupport.firePropertyChange("mode", null,
                                         new Integer(0));
        setTableMode(true);
      }
      else {
        data.setMode(1);
        changeSupport.firePropertyChange("mode", null,
                                         new Integer(1));
        setTableMode(false);
      }
    }
    else if (source == null || source == tableNameField) {
      ( (XMLDBMSTable) data).setTableName(tableNameField.getText());
      changeSupport.firePropertyChange("tableName", null,
                                       tableNameField.getText());
    }
    else if (source == null || source == keys) {
      ( (XMLDBMSTable) data).setKeys(keys);
      changeSupport.firePropertyChange("keys", null, keys);
    }
    else if (source == null || source == sqlField) {
      ( (XMLDBMSQuery) data).setSql(sqlField.getText());
      changeSupport.firePropertyChange("sql", null, sqlField.getText());
    }
    updateButtonStates();
  }

  static void applyProperty(XMLDBMSDataCustomizer adaptor, String propertyName,
                            Object val) {
    adaptor.syncProperty(propertyName, val);
  }

  /**
   * Handles events from the connection panel. Unknown property names change nothing in data, but
   * are still announced and still refresh the buttons.
   */
  private void syncProperty(String property, Object val) {
    if (property.equals("driver")) {
      data.setDriver( (String) val);
    }
    else if (property.equals("url")) {
      data.setUrl( (String) val);
    }
    else if (property.equals("userName")) {
      data.setUserName( (String) val);
    }
    else if (property.equals("password")) {
      data.setPassword( (String) val);
    }
    else if (property.equals("extendedProperties")) {
      data.setExtendedProperties( (Properties) val);
    }
    changeSupport.firePropertyChange(property, null, val);
    updateButtonStates();
  }

  /**
   * Every insert, removal or attribute change in the field's document passes the field itself as
   * the source to syncFromControl.
   */
  private void addTextListener(JTextField edit) {
    edit.getDocument().addDocumentListener(new DocumentListener() {
      public void changedUpdate(DocumentEvent event) {
        applyValue(XMLDBMSDataCustomizer.this, edit);
      }

      public void removeUpdate(DocumentEvent event) {
        applyValue(XMLDBMSDataCustomizer.this, edit);
      }

      public void insertUpdate(DocumentEvent event) {
        applyValue(XMLDBMSDataCustomizer.this, edit);
      }
    });
  }

  private void attachListeners() {
    // Connection panel changes arrive as property events and are copied into data by property
    // name.
    connectionPanel.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent event) {
        applyProperty(XMLDBMSDataCustomizer.this, event.getPropertyName(),
                      event.getNewValue());
      }
    });
    addTextListener(xmlFileField);
    addTextListener(mapFileField);
    addTextListener(sqlField);
    addTextListener(tableNameField);
    addTextListener(keysField);
    xmlFileButton.addActionListener(XMLDBMSDataCustomizer.this);
    mapFileButton.addActionListener(XMLDBMSDataCustomizer.this);
    keysButton.addActionListener(XMLDBMSDataCustomizer.this);
    tableRadio.addItemListener(XMLDBMSDataCustomizer.this);
    queryRadio.addItemListener(XMLDBMSDataCustomizer.this);
    applyButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        runTransfer(XMLDBMSDataCustomizer.this);
      }

    });
    viewDomButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        runShowXmlDom(XMLDBMSDataCustomizer.this);
      }

    });
    revertButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        runRestore(XMLDBMSDataCustomizer.this);
      }

    });
  }

  /**
   * The field grid has the XML file in row 0, the map file in row 1, and the table name or SQL in
   * row 2, with the keys in row 3 for table data only. The mode radios go into the options panel
   * only for table data. Each mnemonic is the first character of its message.
   */
  private void layoutComponents() {
    modeGroup.add(queryRadio);
    modeGroup.add(tableRadio);
    // The keys field and both file fields are read-only, so they change only through their "..."
    // buttons.
    keysField.setEditable(false);
    dataPanel.setBorder(BorderFactory.
                        createTitledBorder(Messages.
                                           getMessage(70)));
    buttonPanel.setBorder(BorderFactory.
                        createTitledBorder(Messages.
                                           getMessage(69)));
    queryRadio.setMnemonic(Messages.getMessage(86).
                           charAt(0));
    tableRadio.setMnemonic(Messages.getMessage(17).
                           charAt(0));
    tableNameLabel.setDisplayedMnemonic(Messages.getMessage(101).charAt(0));
    tableNameLabel.setLabelFor(tableNameField);
    keysLabel.setDisplayedMnemonic(Messages.getMessage(35).
                                   charAt(0));
    keysLabel.setLabelFor(keysField);
    sqlLabel.setDisplayedMnemonic(Messages.getMessage(100).
                                  charAt(0));
    sqlLabel.setLabelFor(sqlField);
    xmlFileLabel.setDisplayedMnemonic(Messages.
                                      getMessage(90).
                                      charAt(0));
    xmlFileLabel.setLabelFor(xmlFileField);
    mapFileLabel.setDisplayedMnemonic(Messages.
                                      getMessage(97).
                                      charAt(0));
    mapFileLabel.setLabelFor(mapFileField);
    viewDomButton.setMnemonic(Messages.
                              getMessage(106).
                              charAt(0));
    applyButton.setMnemonic(Messages.
                              getMessage(102).
                              charAt(0));
    revertButton.setMnemonic(Messages.
                              getMessage(98).
                              charAt(0));
    xmlFileField.setEditable(false);
    mapFileField.setEditable(false);
    fieldPanel.add(xmlFileLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(2, 2, 2, 2), 0, 0));
    fieldPanel.add(xmlFileField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(2, 2, 2, 2), 0, 0));
    fieldPanel.add(xmlFileButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(2, 2, 2, 2), 0, 0));
    fieldPanel.add(mapFileLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(2, 2, 2, 2), 0, 0));
    fieldPanel.add(mapFileField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(2, 2, 2, 2), 0, 0));
    fieldPanel.add(mapFileButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(2, 2, 2, 2), 0, 0));
    if (data instanceof XMLDBMSTable) {
      fieldPanel.add(tableNameLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
          new Insets(2, 2, 2, 2), 0, 0));
      fieldPanel.add(tableNameField, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
          new Insets(2, 2, 2, 2), 0, 0));
      fieldPanel.add(keysLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
          new Insets(2, 2, 2, 2), 0, 0));
      fieldPanel.add(keysField, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
          new Insets(2, 2, 2, 2), 0, 0));
      fieldPanel.add(keysButton, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
          new Insets(2, 2, 2, 2), 0, 0));
      tableOptionsPanel.add(tableRadio, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
          new Insets(0, 0, 0, 0), 0, 0));
      tableOptionsPanel.add(queryRadio, new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
          new Insets(0, 0, 0, 0), 0, 0));
    }
    else {
      fieldPanel.add(sqlLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
          new Insets(2, 2, 2, 2), 0, 0));
      fieldPanel.add(sqlField, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
          new Insets(2, 2, 2, 2), 0, 0));
    }
    dataPanel.add(fieldPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(2, 2, 2, 2), 0, 0));
    dataPanel.add(tableOptionsPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(2, 2, 2, 2), 0, 0));
    buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    buttonPanel.add(applyButton);
    buttonPanel.add(viewDomButton);
    buttonPanel.add(revertButton);
    centerPanel.add(dataPanel, BorderLayout.CENTER);
    centerPanel.add(buttonPanel, BorderLayout.SOUTH);
    tabPanel.add(centerPanel, BorderLayout.NORTH);
    // Listeners are attached last, after loadFromObject has already filled the fields, so the
    // first load fires no change events.
    attachListeners();
  }

  /**
   * Builds the whole UI for the current data.
   */
  private void initUi() throws Exception {
    // This fixed driver is a default that the following loadFromObject replaces with the driver
    // from data.
    connectionPanel.setDriver(
        "com.borland.datastore.jdbc.DataStoreDriver"
        );
    // call loadFromObject after setDriver!
    loadFromObject(true);
    setLayout(new BorderLayout());
    add(tabbedPane, BorderLayout.CENTER);
    setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    JPanel connectionTab = new JPanel(new BorderLayout());
    connectionTab.add(connectionPanel, BorderLayout.NORTH);
    tabbedPane.add(connectionTab, connectionTabTitle);
    tabbedPane.add(tabPanel, dataTabTitle);
    tabbedPane.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent event) {
        if (focusPending && event.getSource() == tabbedPane) {
          connectionPanel.getUrlTextField().requestFocus();
          focusPending = false;
        }
      }

      public void focusLost(FocusEvent event) {}

    });

    layoutComponents();
    // Sets the initial button enablement from the values just loaded.
    updateButtonStates();
  }

  /**
   * A source that is not an XMLDBMSData leaves data as it was, and the UI is still built from it.
   * Exceptions from building the UI are only printed.
   */
  public void setObject(Object source) {
    if (source instanceof XMLDBMSData) {
      data = (XMLDBMSData) source;
    }
    try {
      initUi();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Only creates the components; layout, values and listeners come from setObject. The XML file
   * label has no text until setTableMode sets a hint.
   */
  public XMLDBMSDataCustomizer() {
    tabbedPane = new JTabbedPane();
    connectionPanel = new ConnectionPanel();
    tabPanel = new JPanel(new BorderLayout());
    centerPanel = new JPanel(new BorderLayout());
    tableOptionsPanel = new JPanel(new GridBagLayout());
    modeGroup = new ButtonGroup();
    queryRadio = new JRadioButton(Messages.getMessage(92));
    tableRadio = new JRadioButton(Messages.getMessage(19));
    dataPanel = new JPanel(new GridBagLayout());
    fieldPanel = new JPanel(new GridBagLayout());
    xmlFileLabel = new JLabel();
    xmlFileField = new JTextField();
    xmlFileButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);
    mapFileLabel = new JLabel(Messages.getMessage(38));
    mapFileField = new JTextField();
    mapFileButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);
    tableNameLabel = new JLabel(Messages.getMessage(62));
    tableNameField = new JTextField();
    keysLabel = new JLabel(Messages.getMessage(36));
    keysField = new NarrowTextField();
    sqlLabel = new JLabel(Messages.getMessage(58));
    sqlField = new NarrowTextField();
    keysButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);
    buttonPanel = new JPanel();
    viewDomButton = new JButton(Messages.getMessage(79));
    applyButton = new JButton(Messages.getMessage(68));
    revertButton = new JButton(Messages.getMessage(56));
    mainPanel = new JPanel(new BorderLayout());
    titleLabel = new JLabel(Messages.getMessage(64));
  }
}
