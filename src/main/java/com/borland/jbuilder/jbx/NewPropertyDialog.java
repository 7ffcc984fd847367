/*
 * Runs a modal dialog that collects a new bean property's name, type, accessor choices, binding
 * and descriptor attributes, then builds a PropertyInfo and hands it to the BeanInfoModel. The
 * constructor creates every widget and stores the model, then initComponents lays them out and
 * attaches the listeners, and setDefaults seeds the starting values before the dialog is packed.
 * After that, control comes back through the listener callbacks. Item changes enable or disable
 * dependent controls, and edits to the name are copied into the display name and description.
 * Buttons are routed through actionPerformed, where both OK and Add run validateInput and then
 * commitProperty. Those two calls share the overrideConfirmed flag, so commitProperty must only
 * run right after validateInput returns true.
 */
package com.borland.jbuilder.jbx;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.jot.JotNames;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.CheckTree;
import com.borland.primetime.ui.CheckTreeNode;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.Strings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Introspector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The dialog is its own item, document and action listener, so each callback tells controls apart
 * by comparing e.getSource() with the widget fields.
 */
class NewPropertyDialog extends DefaultDialog implements ItemListener, DocumentListener, ActionListener {
  private JButton helpButton;
  private JButton cancelButton;
  private JButton okButton;
  private JButton addButton;
  private ButtonStrip buttonStrip;

  private JTextField columnNameField;
  private JLabel columnNameLabel;
  private JCheckBox cmpCheckBox;
  private CheckTree ejbCreatesTree;
  private JScrollPane treeScrollPane;

  private JCheckBox remoteWriteCheckBox;
  private JCheckBox remoteReadCheckBox;

  private JComboBox propertyEditorCombo;
  private JLabel editorLabel;
  private JTextField descriptionField;
  private JLabel descriptionLabel;
  private JTextField displayNameField;
  private JLabel displayNameLabel;
  private JCheckBox exposedCheckBox;
  private JCheckBox writeCheckBox;
  private JCheckBox readCheckBox;
  private JComboBox boundCombo;
  private JLabel boundLabel;
  private JButton browseButton;
  private JTextField typeField;
  private JLabel typeLabel;
  private JTextField nameField;
  private JLabel nameLabel;

  /**
   * Set by validateInput only when the user agrees to override an inherited property of the same
   * type. It is cleared at the start of every validation, and commitProperty passes it to
   * beanModel.addProperty.
   */
  private boolean overrideConfirmed = false;
  /**
   * Supplies type resolution, existing properties, editor names and the enterprise, entity and CMP
   * flags. It is assigned in the constructor before initComponents and setDefaults, which both
   * read it.
   */
  private BeanInfoModel beanModel;

  public void itemStateChanged(ItemEvent e) {
    if (e.getSource() == writeCheckBox) {
      boolean writeEnabled = writeCheckBox.isSelected();
      boundLabel.setEnabled(writeEnabled);
      boundCombo.setEnabled(writeEnabled);
      // Index 0 is the "none" binding, so a property whose write box is unchecked is committed
      // with bound and constrained both false.
      if (!writeEnabled)
        boundCombo.setSelectedIndex(0);

      // The remote write box follows the write box only for entity beans. For other beans it keeps
      // whatever state setDefaults gave it.
      if (beanModel.isEntityBean()) {
        remoteWriteCheckBox.setEnabled(writeEnabled);
        if (!writeEnabled)
          remoteWriteCheckBox.setSelected(false);
      }
    }

    // The descriptor controls are only greyed out here. commitProperty reads them only while the
    // exposed box is checked, so text left in disabled fields is ignored.
    if (e.getSource() == exposedCheckBox) {
      boolean exposeEnabled = exposedCheckBox.isSelected();
      displayNameLabel.setEnabled(exposeEnabled);
      displayNameField.setEnabled(exposeEnabled);
      descriptionLabel.setEnabled(exposeEnabled);
      descriptionField.setEnabled(exposeEnabled);
      editorLabel.setEnabled(exposeEnabled);
      propertyEditorCombo.setEnabled(exposeEnabled);
    }

    if (e.getSource() == readCheckBox) {
      boolean readEnabled = readCheckBox.isSelected();
      // Mirrors the write branch: unchecking read clears and disables remote read, so no remote
      // reader is recorded without a local one.
      if (beanModel.isEntityBean()) {
        remoteReadCheckBox.setEnabled(readEnabled);
        if (!readEnabled)
          remoteReadCheckBox.setSelected(false);
      }
    }

    // The column name field is enabled only while CMP is checked, but commitProperty copies its
    // text either way.
    if (e.getSource() == cmpCheckBox) {
      boolean cmpSelected = cmpCheckBox.isSelected();
      columnNameField.setEnabled(cmpSelected);
      columnNameLabel.setEnabled(cmpSelected);
    }
  }

  /**
   * Plain text fields report text edits through insertUpdate and removeUpdate, so attribute
   * changes need no action.
   */
  public void changedUpdate(DocumentEvent e) {}

  /**
   * Only nameField has this document listener (see initComponents). Every keystroke overwrites the
   * display name and description, so hand edits to those fields are lost if the name is changed
   * afterwards.
   */
  public void removeUpdate(DocumentEvent e) { syncNameFields(); }

  public void insertUpdate(DocumentEvent e) { syncNameFields(); }


  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == browseButton)
      browseClass();
    else if (e.getSource() == okButton) {
      // OK on an empty name closes without validating or committing. For example, after Add has
      // cleared the form, OK just dismisses the dialog instead of reporting an invalid name.
      if (nameField.getText().length() == 0)
        closeDialog();
      else if (validateInput()) {
        commitProperty();
        closeDialog();
      }
    }
    else if (e.getSource() == cancelButton)
      closeDialog();
    else if (e.getSource() == helpButton)
      doHelp();
    else if (e.getSource() == addButton) {
      // Add is the default button. After a successful commit only the name and descriptor fields
      // are cleared, while the type, checkboxes and binding stay, so several similar properties
      // can be entered in a row.
      if (validateInput()) {
        commitProperty();
        clearFields();
        nameField.requestFocus();
      }
    }
  }

  public Dimension getPreferredSize() {
    Dimension d = super.getPreferredSize();
    // Widens a narrow packed layout to at least 450 pixels; the height is taken unchanged from the
    // layout.
    if (d.width < 450)
      d.width = 450;
    return d;
  }

  private void syncNameFields() {
    // Copies the raw, undecapitalized name, so typing "Foo" shows "Foo" as the display name
    // although the property itself is stored as "foo".
    String propGen = nameField.getText();
    displayNameField.setText(propGen);
    descriptionField.setText(propGen);
  }

  protected void doHelp() {
    JBuilderHelp.TOPIC_DNewProperty.show(this);
  }

  protected void closeDialog() {
    // Hides the dialog first and then disposes it to release its native resources.
    setVisible(false);
    dispose();
  }

  protected void browseClass() {
    String type = PackageBrowserTree.browseClass(beanModel.getProject(), this, StringTable.getString(171), null);
    // A null or empty result leaves the current type unchanged. After a choice, select(0, 0)
    // removes any selection so the new text is not highlighted.
    if (type != null && type.length() > 0) {
      typeField.setText(type);
      typeField.select(0, 0);
    }
  }

  /**
   * Builds a PropertyInfo from the current widget state. It relies on validateInput having just
   * succeeded, both for valid input and for the overrideConfirmed flag.
   */
  private void commitProperty() {
    PropertyInfo property = new PropertyInfo();

    property.inherited = false;
    // Decapitalized with the same call validateInput uses, so the stored name is the one that was
    // checked. For example, "Size" becomes "size", while "URL" stays "URL" because its first two
    // letters are capitals.
    property.name = Introspector.decapitalize(nameField.getText());
    property.type = beanModel.getFullType(typeField.getText());
    // The reader name is derived from both name and resolved type, while the writer name depends
    // only on the name. An unchecked box leaves the method null.
    property.readMethod = readCheckBox.isSelected() ? BeanInfoSupport.makeReaderName(property.name, property.type) : null;
    property.writeMethod = writeCheckBox.isSelected() ? BeanInfoSupport.makeWriterName(property.name) : null;

    // The remote flags are copied as they are. setDefaults and itemStateChanged have already
    // cleared them where no remote interface exists or the matching local accessor is off.
    property.remoteReadMethod = remoteReadCheckBox.isSelected();
    property.remoteWriteMethod = remoteWriteCheckBox.isSelected();

    property.cmp = cmpCheckBox.isSelected();
    property.columnName = columnNameField.getText();
    // Maps the combo index, whose order comes from BeanInfoModel.defaultBindings, to the bound and
    // constrained pair. Any other index leaves both fields as the new PropertyInfo set them.
    switch (boundCombo.getSelectedIndex()) {
      case 0: //none
        property.bound = false;
        property.constrained = false;
        break;
      case 1: //bound
        property.bound = true;
        property.constrained = false;
        break;
      case 2: //both
        property.bound = true;
        property.constrained = true;
        break;
      default:
        ;
    }
    property.exposed = exposedCheckBox.isSelected();
    // When the property is not exposed, displayName, description and propertyEditorClass keep
    // their PropertyInfo defaults.
    if (property.exposed) {
      property.displayName = displayNameField.getText();
      property.description = descriptionField.getText();
      // Needs a selected item in the editor combo. clearFields selects
      // BeanInfoModel.defaultEditorString on every reset.
      property.propertyEditorClass = propertyEditorCombo.getSelectedItem().toString();
    }

    if (beanModel.isEntityBean()) {
    }
    beanModel.addProperty(property, overrideConfirmed);
  }

  /**
   * Checks run in order and stop at the first failure. Each failure shows a message, selects the
   * offending text and focuses a field, then returns false. It returns true either for a new name,
   * or for an inherited name of the same type whose override the user confirms.
   */
  private boolean validateInput() {
    // Cleared first so that a confirmation from an earlier Add cannot carry over to a different
    // property.
    overrideConfirmed = false;

    //make sure property name is okay
    String name = Introspector.decapitalize(nameField.getText());
    if (name.length() == 0 || !JotNames.isValidIdentifier(name)) {
      BeanInfoModel.notifyUser(Strings.format(StringTable.getString(104), name));
      nameField.selectAll();
      nameField.requestFocus();
      return false;
    }

    //make sure type name is okay
    String type = typeField.getText();
    // Strips every trailing array suffix before the checks. For example, "int[][]" becomes "int",
    // so arrays of any valid class or primitive are accepted.
    while (type.endsWith("[]"))
      type = type.substring(0, type.length() - 2);

    if (type.length() == 0) {
      BeanInfoModel.notifyUser(StringTable.getString(137));
      typeField.selectAll();
      typeField.requestFocus();
      return false;
    }

    // A type passes if it is either a syntactically valid class name or one of the model's
    // primitive names.
    if (!JotNames.isValidClassName(type) && !beanModel.isPrimitiveType(type)) {
      BeanInfoModel.notifyUser(Strings.format(StringTable.getString(107), type));
      typeField.selectAll();
      typeField.requestFocus();
      return false;
    }

    // Syntax alone is not enough: the element type must also be found by the model.
    if (!beanModel.typeExists(type)) {
      BeanInfoModel.notifyUser(Strings.format(StringTable.getString(30), type));
      typeField.selectAll();
      typeField.requestFocus();
      return false;
    }

    //see if property is already defined
    PropertyInfo testProp = beanModel.getPropertyInfo(name);

    if (testProp != null) {
      if (testProp.inherited) {
        //warn user about override of an inherited property; if type changes, don't allow it
        String typeName = beanModel.getFullType(typeField.getText());
        if (!testProp.type.equals(typeName)) {
          BeanInfoModel.notifyUser(Strings.format(StringTable.getString(152), name));
          nameField.selectAll();
          typeField.requestFocus();
          return false;
        }

        // Asks the user to confirm. Only a yes sets overrideConfirmed, and a no returns false
        // without moving focus.
        if (BeanInfoModel.checkWithUser(Strings.format(StringTable.getString(153), name))) {
          overrideConfirmed = true;
          return true;
        } else
          return false;
      } else {
        // A name the bean already declares itself can never be added again.
        BeanInfoModel.notifyUser(Strings.format(StringTable.getString(151), name));
        nameField.selectAll();
        nameField.requestFocus();
        return false;
      }
    }

    return true;
  }

  /**
   * Builds a check tree with an untitled root and one checked child per ejbCreate from the model,
   * each labelled with its long string form.
   */
  private void populateEjbCreates() {
    EjbCreateInfo[] creates = beanModel.getEjbCreates();
    DefaultMutableTreeNode top = new CheckTreeNode("");
    for (int i = 0; i < creates.length; i++) {
      CheckTreeNode node = new CheckTreeNode(creates[i], true);
      node.setText(creates[i].getLongString());
      node.setChecked(true);
      top.add(node);
    }
    ejbCreatesTree.setModel(new DefaultTreeModel(top));
  }

  private void initComponents() {
    browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);

    // Enterprise beans use different strings for the read and write boxes than plain beans; each
    // mnemonic is the first character of its paired string.
    if (beanModel.isEnterpriseBean()) {
      readCheckBox.setText(StringTable.getString(15));
      readCheckBox.setMnemonic(StringTable.getString(16).charAt(0));
      writeCheckBox.setText(StringTable.getString(20));
      writeCheckBox.setMnemonic(StringTable.getString(21).charAt(0));
    }
    else {
      readCheckBox.setText(StringTable.getString(157));
      readCheckBox.setMnemonic(StringTable.getString(158).charAt(0));
      writeCheckBox.setText(StringTable.getString(188));
      writeCheckBox.setMnemonic(StringTable.getString(189).charAt(0));
    }

    exposedCheckBox.setText(StringTable.getString(75));
    exposedCheckBox.setMnemonic(StringTable.getString(76).charAt(0));
    remoteReadCheckBox.setText(StringTable.getString(159));
    remoteReadCheckBox.setMnemonic('r');
    remoteWriteCheckBox.setText(StringTable.getString(160));
    remoteWriteCheckBox.setMnemonic(StringTable.getString(161).charAt(0));

    columnNameLabel.setDisplayedMnemonic(StringTable.getString(34).charAt(0));
    columnNameLabel.setLabelFor(columnNameField);
    cmpCheckBox.setText(StringTable.getString(37));
    cmpCheckBox.setMnemonic(StringTable.getString(38).charAt(0));

    // The binding combo's index order must match the switch in commitProperty: none, bound, both.
    boundCombo.setModel(new DefaultComboBoxModel(BeanInfoModel.defaultBindings));
    propertyEditorCombo.setModel(new DefaultComboBoxModel(beanModel.getEditorStrings()));

    nameLabel.setDisplayedMnemonic(StringTable.getString(155).charAt(0));
    nameLabel.setLabelFor(nameField);
    typeLabel.setDisplayedMnemonic(StringTable.getString(187).charAt(0));
    typeLabel.setLabelFor(typeField);
    boundLabel.setDisplayedMnemonic(StringTable.getString(26).charAt(0));
    boundLabel.setLabelFor(boundCombo);
    displayNameLabel.setDisplayedMnemonic(StringTable.getString(52).charAt(0));
    displayNameLabel.setLabelFor(displayNameField);
    descriptionLabel.setDisplayedMnemonic(StringTable.getString(49).charAt(0));
    descriptionLabel.setLabelFor(descriptionField);
    editorLabel.setDisplayedMnemonic(StringTable.getString(58).charAt(0));
    editorLabel.setLabelFor(propertyEditorCombo);

    JPanel propertyPanel = new JPanel(new GridBagLayout());
    propertyPanel.setBorder(BorderFactory.createTitledBorder(StringTable.getString(150)));

    // Puts the type field and browse button side by side, with only the field growing
    // horizontally.
    JPanel typePanel = new JPanel(new GridBagLayout());
    typePanel.add(typeField, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
         GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    typePanel.add(browseButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
         GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));

    propertyPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
         GridBagConstraints.NONE, new Insets(4, 4, 0, 4), 0, 0));
    propertyPanel.add(nameField, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
         GridBagConstraints.HORIZONTAL, new Insets(1, 4, 0, 4), 0, 0));
    propertyPanel.add(typeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(4, 4, 0, 4), 0, 0));
    propertyPanel.add(typePanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(4, 4, 0, 4), 0, 0));
    // Plain beans get the read, write and bound controls directly in rows 9 to 12. Enterprise
    // beans get read and write in titled sub-panels beside their remote boxes, and the bound combo
    // is not shown, so they always commit with the binding at index 0. Empty grid rows collapse to
    // zero height, so the gaps in row numbers leave no space.
    if (!beanModel.isEnterpriseBean()) {
      propertyPanel.add(readCheckBox, new GridBagConstraints(0, 9, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
           GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 4), 0, 0));
      propertyPanel.add(writeCheckBox, new GridBagConstraints(0, 10, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
           GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 4), 0, 0));
      propertyPanel.add(boundLabel, new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
           GridBagConstraints.NONE, new Insets(4, 4, 0, 4), 0, 0));
      propertyPanel.add(boundCombo, new GridBagConstraints(0, 12, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
           GridBagConstraints.HORIZONTAL, new Insets(1, 4, 4, 4), 0, 0));
    }
    else {

      JPanel readPanel = new JPanel(new GridBagLayout());
      readPanel.setBorder(BorderFactory.createTitledBorder(StringTable.getString(83)));
      readPanel.add(readCheckBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                                         GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 0), 0, 0));
      readPanel.add(remoteReadCheckBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                                         GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 0), 0, 0));
      JPanel writePanel = new JPanel(new GridBagLayout());
      writePanel.setBorder(BorderFactory.createTitledBorder(StringTable.getString(172)));
      writePanel.add(writeCheckBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                                         GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 0), 0, 0));
      writePanel.add(remoteWriteCheckBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                                         GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 0), 0, 0));
      propertyPanel.add(readPanel, new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                          GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 4), 0, 0));
      propertyPanel.add(writePanel, new GridBagConstraints(0, 12, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                         GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 4), 0, 0));
      // The CMP controls appear only for container-managed entity beans, in rows 5 to 7 between
      // the type and the accessor panels.
      if (beanModel.isEntityBean() && beanModel.isContainerManagedEntityBean()) {
        propertyPanel.add(cmpCheckBox, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
             GridBagConstraints.NONE, new Insets(4, 4, 0, 4), 0, 0));
        propertyPanel.add(columnNameLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
             GridBagConstraints.NONE, new Insets(4, 4, 0, 4), 0, 0));
        propertyPanel.add(columnNameField, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
             GridBagConstraints.HORIZONTAL, new Insets(1, 4, 0, 4), 0, 0));
      }
    }

    JPanel propertyAttrPanel = new JPanel(new GridBagLayout());
    propertyAttrPanel.setBorder(BorderFactory.createTitledBorder(StringTable.getString(17)));
    propertyAttrPanel.add(exposedCheckBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                                  GridBagConstraints.HORIZONTAL, new Insets(4, 4, 0, 4),
                                                                  0, 0));
    propertyAttrPanel.add(displayNameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                                   GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                   new Insets(4, 4, 0, 4), 0, 0));
    propertyAttrPanel.add(displayNameField, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                                                                   GridBagConstraints.WEST,
                                                                   GridBagConstraints.HORIZONTAL,
                                                                   new Insets(1, 4, 0, 4), 0, 0));
    propertyAttrPanel.add(descriptionLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                                                   GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                   new Insets(4, 4, 0, 4), 0, 0));
    propertyAttrPanel.add(descriptionField, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
                                                                   GridBagConstraints.WEST,
                                                                   GridBagConstraints.HORIZONTAL, new Insets(1, 4, 0, 4),
                                                                   0, 0));
    propertyAttrPanel.add(editorLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                              GridBagConstraints.NONE, new Insets(4, 4, 0, 4), 0, 0));
    propertyAttrPanel.add(propertyEditorCombo, new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                                      GridBagConstraints.HORIZONTAL,
                                                                      new Insets(1, 4, 4, 4), 0, 0));

    getContentPane().setLayout(new GridBagLayout());
    getContentPane().add(propertyPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(8, 8, 4, 8), 0, 0));

    // The descriptor panel appears only for plain beans. Enterprise beans start with exposed
    // unchecked, so commitProperty skips their descriptor fields.
    if (!beanModel.isEnterpriseBean())
      getContentPane().add(propertyAttrPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
          GridBagConstraints.BOTH, new Insets(4, 8, 4, 8), 0, 0));

    getContentPane().add(buttonStrip, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));

    // Listeners are attached before setDefaults runs. Its setSelected calls therefore fire
    // itemStateChanged, which enables the remote boxes for entity beans.
    nameField.getDocument().addDocumentListener(this);
    writeCheckBox.addItemListener(this);
    readCheckBox.addItemListener(this);
    exposedCheckBox.addItemListener(this);
    cmpCheckBox.addItemListener(this);
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    helpButton.addActionListener(this);
    addButton.addActionListener(this);
    browseButton.addActionListener(this);
    // Pressing Enter triggers Add rather than OK, so the dialog stays open for the next entry.
    setDefaultButton(addButton);
    setCancelButton(cancelButton);
    setHelpButton(helpButton);
  }

  private void clearFields() {
    // Clearing nameField fires removeUpdate, which also empties the display name and description.
    // The explicit clears below keep them empty regardless.
    nameField.setText("");
    displayNameField.setText("");
    descriptionField.setText("");
    // Resets the editor choice so one property's custom editor does not leak into the next.
    propertyEditorCombo.setSelectedItem(BeanInfoModel.defaultEditorString);
  }

  private void setDefaults() {
    // Starts with the short type "String", which validateInput resolves through the model like any
    // typed name.
    typeField.setText("String");
    boundCombo.setSelectedIndex(0);
    readCheckBox.setSelected(true);
    writeCheckBox.setSelected(true);
    remoteReadCheckBox.setSelected(true);
    remoteWriteCheckBox.setSelected(true);
    // Exposed is checked only for plain beans, matching the visibility of the descriptor panel.
    exposedCheckBox.setSelected(!beanModel.isEnterpriseBean());
    cmpCheckBox.setSelected(true);

    // The descriptor controls are enabled explicitly, because exposed can start unchecked without
    // firing the event that would otherwise set their state.
    displayNameLabel.setEnabled(true);
    displayNameField.setEnabled(true);
    descriptionLabel.setEnabled(true);
    descriptionField.setEnabled(true);
    editorLabel.setEnabled(true);
    propertyEditorCombo.setEnabled(true);

    // An enterprise bean without a remote interface node cannot have remote accessors. Both boxes
    // are disabled and unchecked, so commitProperty records false for them.
    if (beanModel.isEnterpriseBean() && beanModel.getEjbRemoteNode() == null) {
      remoteReadCheckBox.setEnabled(false);
      remoteReadCheckBox.setSelected(false);
      remoteWriteCheckBox.setEnabled(false);
      remoteWriteCheckBox.setSelected(false);
    }

    // Runs last, so the name and descriptor fields start empty and the editor combo starts on the
    // default entry.
    clearFields();
  }

  public NewPropertyDialog(Component parent, BeanInfoModel beanModel) {
    // Creates a modal dialog: the third argument is true, so showing it blocks until closeDialog
    // hides it.
    super(parent, StringTable.getString(128), true);

    nameLabel = new JLabel(StringTable.getString(154));
    nameField = new JTextField();
    typeLabel = new JLabel(StringTable.getString(186));
    typeField = new JTextField();
    browseButton = new JButton();
    boundLabel = new JLabel(StringTable.getString(25));
    boundCombo = new JComboBox();
    readCheckBox = new JCheckBox();
    writeCheckBox = new JCheckBox();
    exposedCheckBox = new JCheckBox();
    displayNameLabel = new JLabel(StringTable.getString(51));
    displayNameField = new JTextField();
    descriptionLabel = new JLabel(StringTable.getString(48));
    descriptionField = new JTextField();
    editorLabel = new JLabel(StringTable.getString(57));
    propertyEditorCombo = new JComboBox();
    remoteReadCheckBox = new JCheckBox();
    remoteWriteCheckBox = new JCheckBox();
    treeScrollPane = new JScrollPane();
    ejbCreatesTree = new CheckTree();
    cmpCheckBox = new JCheckBox();
    columnNameLabel = new JLabel(StringTable.getString(33));
    columnNameField = new JTextField();
    buttonStrip = new ButtonStrip();
    // The Add, OK, Cancel and Help buttons come from the ButtonStrip, which initComponents places
    // as the bottom row of the content pane.
    addButton = buttonStrip.createButton(StringTable.getString(5), StringTable.getString(6).charAt(0), true);
    okButton = buttonStrip.createOkButton(true);
    cancelButton = buttonStrip.createCancelButton(true);
    helpButton = buttonStrip.createHelpButton(true);

    // Must be assigned before initComponents and setDefaults, which both query the model.
    this.beanModel = beanModel;

    // Closing with the window frame disposes the dialog without committing, just like Cancel.
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    initComponents();
    setDefaults();
    // Packs after layout and defaults are in place, so the 450-pixel minimum from getPreferredSize
    // applies.
    pack();
  }
}
