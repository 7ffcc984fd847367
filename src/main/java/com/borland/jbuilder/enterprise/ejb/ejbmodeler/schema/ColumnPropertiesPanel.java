/*
 * Edits one schema column's Java class, vendor type, precision, scale, ordinal and primary-key
 * flag in a dialog panel. The constructor lays out labeled rows and copies the column's current
 * values into them; validateDialog checks the class name and the three numeric fields, and
 * saveChanges writes every field back to the column, deriving the JDBC type from the chosen vendor
 * type. Vendor type names come from one map read when the class initializes and shared by every
 * panel.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler.schema;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.EditorAdderPanel;
import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.schemamanager.SchemaColumnNode;
import com.borland.jbuilder.schemamanager.VendorMap;
import com.borland.jbuilder.schemamanager.VendorMapEntry;
import com.borland.jbuilder.ui.ValidClassNameTextField;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ui.DialogValidator;
import com.borland.primetime.ui.PassFilteredEntryTextField;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ColumnPropertiesPanel
  extends EditorAdderPanel
    implements DialogValidator {

  JLabel javaClassLabel = new JLabel();
  ValidClassNameTextField javaClassField;
  JButton browseButton;
  JLabel vendorTypeLabel;
  JComboBox vendorTypeCombo;
  JLabel precisionLabel;
  JTextField precisionField;
  JLabel scaleLabel;
  JTextField scaleField;
  JLabel ordinalLabel;
  JTextField ordinalField;
  JLabel primaryKeyLabel;
  JComboBox primaryKeyCombo;

  private Browser browser;
  private SchemaColumnNode columnNode;
  private static String[] vendorTypeNames;

  /**
   * Declared before the static block so it is built before the block reads it; static initializers
   * run in textual order, and the reverse order would leave it null there.
   */
  private static VendorMap vendorMap = new VendorMap();

  static {
    //get map entries and get the vendor names
    VendorMapEntry[] entries = vendorMap.getMapEntries();
    vendorTypeNames = new String[entries.length];
    for (int i = 0; i < entries.length; i++) {
      vendorTypeNames[i] = entries[i].getVendorTypeName();
    }
  }

  /**
   * The numeric fields parse, since validateDialog has checked them before the dialog closes.
   */
  public void saveChanges() {
    columnNode.setJavaClass(javaClassField.getText());
    columnNode.setVendorTypeName( (String) vendorTypeCombo.getSelectedItem());
    // The JDBC type is recomputed from the selected vendor type name on each save rather than
    // edited directly, so both values come from the same selection.
    columnNode.setJavaSqlType(vendorMap.vendorTypeToJdbcType( (String)
        vendorTypeCombo.getSelectedItem()));
    columnNode.setPrecision(Integer.parseInt(precisionField.getText()));
    columnNode.setScale(Integer.parseInt(scaleField.getText()));
    columnNode.setOrdinal(Integer.parseInt(ordinalField.getText()));
    // Boolean.valueOf yields true only for the text "true", ignoring case, so the combo's two
    // items map to true and false.
    columnNode.isPrimaryKey(Boolean.valueOf( (String) primaryKeyCombo.
        getSelectedItem()).booleanValue());
  }

  /**
   * Checks the Java class name, and that precision, scale and ordinal hold whole numbers.
   */
  public boolean validateDialog() {
    // A bad class name is passed to validateText with the label text and ends the check, so the
    // numeric fields are not examined until it is fixed.
    if (!javaClassField.isValidText()) {
      javaClassField.validateText(browser, javaClassLabel.getText());
      return false;
    }
    JTextField[] numberFields = {precisionField, scaleField, ordinalField};
    // Fields are checked in the order precision, scale, ordinal, and the first that fails to parse
    // takes the focus, so one problem is flagged per attempt.
    for (int i = 0; i < numberFields.length; i++) {
      if (!isIntText(numberFields[i])) {
        numberFields[i].requestFocus();
        return false;
      }
    }
    return true;
  }

  private static boolean isIntText(JTextField field) {
    try {
      // Parsing is the test: "12" and "-3" pass, while an empty field, a lone "-" or a value
      // beyond the int range throw and give false.
      Integer.parseInt(field.getText());
      return true;
    }
    catch (NumberFormatException ex) {
      return false;
    }
  }

  public ColumnPropertiesPanel(Browser b, SchemaColumnNode columnNode2) {
    browser = b;
    columnNode = columnNode2;
    setLayout(new GridBagLayout());
    setBorder(BorderFactory.createEmptyBorder(5, 3, 5, 3));

    // A column with no Java class starts with an empty field.
    if (columnNode2.getJavaClass() == null) {
      javaClassField.setText("");
    }
    else {
      javaClassField.setText(columnNode2.getJavaClass());
    }
    javaClassLabel.setText(ResTableStrings.getString(17));
    // Each mnemonic is the first character of its own resource string, so that string must not be
    // empty.
    javaClassLabel.setDisplayedMnemonic(ResTableStrings.getString(18).
                                        charAt(0));
    javaClassLabel.setLabelFor(javaClassField);
    browseButton.addActionListener(new ActionListener() {
      final ColumnPropertiesPanel panel = ColumnPropertiesPanel.this;

      public void actionPerformed(ActionEvent e) {
        String newClassName = PackageBrowserTree.browseClass(
            (JBProject) Browser.getActiveBrowser().getActiveProject(),
            Browser.getActiveBrowser(), ResTableStrings.getString(9),
            panel.javaClassField.getText());

        // A null result leaves the field as it was.
        if (newClassName != null) {
          panel.javaClassField.setText(newClassName);
        }
      }
    });
    // Rows appear top to bottom in the order the editor pairs are added here, and the class row
    // also carries the browse button.
    addEditorPairPlusButton(javaClassLabel, javaClassField, browseButton);

    vendorTypeLabel.setText(ResTableStrings.getString(42));
    vendorTypeLabel.setDisplayedMnemonic(ResTableStrings.getString(43).
                                         charAt(0));
    vendorTypeLabel.setLabelFor(vendorTypeCombo);
    addEditorPair(vendorTypeLabel, vendorTypeCombo);

    precisionLabel.setText(ResTableStrings.getString(54));
    precisionLabel.setDisplayedMnemonic(ResTableStrings.getString(55).
                                        charAt(0));
    precisionLabel.setLabelFor(precisionField);
    addEditorPair(precisionLabel, precisionField);

    scaleLabel.setText(ResTableStrings.getString(59));
    scaleLabel.setDisplayedMnemonic(ResTableStrings.getString(60).
                                    charAt(0));
    scaleLabel.setLabelFor(scaleField);
    addEditorPair(scaleLabel, scaleField);

    ordinalLabel.setText(ResTableStrings.getString(50));
    ordinalLabel.setDisplayedMnemonic(ResTableStrings.getString(51).
                                      charAt(0));
    ordinalLabel.setLabelFor(ordinalField);
    addEditorPair(ordinalLabel, ordinalField);

    primaryKeyLabel.setText(ResTableStrings.getString(40));
    primaryKeyLabel.setDisplayedMnemonic(ResTableStrings.getString(41).
                                         charAt(0));
    primaryKeyLabel.setLabelFor(primaryKeyCombo);
    addEditorPair(primaryKeyLabel, primaryKeyCombo);

    addWedgePanel();

    // The initial text is set after the layout, with the same null-to-empty rule as the field
    // text.
    if (columnNode2.getJavaClass() == null) {
      javaClassField.setInitialText("");
    }
    else {
      javaClassField.setInitialText(columnNode2.getJavaClass());
    }
    // Values are loaded after the rows exist; a vendor type name missing from the combo leaves the
    // selection unchanged.
    vendorTypeCombo.setSelectedItem(columnNode2.getVendorTypeName());
    precisionField.setText(Integer.toString(columnNode2.getPrecision()));
    scaleField.setText(Integer.toString(columnNode2.getScale()));
    ordinalField.setText(Integer.toString(columnNode2.getOrdinal()));
    // String.valueOf gives exactly "true" or "false", matching one of the combo's two items.
    primaryKeyCombo.setSelectedItem(String.valueOf(columnNode2.isPrimaryKey()));

  }

  { //instance initializer. used to initialize variables
    // Instance initializers run before the constructor body, so every editor here exists by the
    // time the constructor wires and fills it.
    javaClassField = new ValidClassNameTextField(true, true, false);
    browseButton = new JButton(BrowserIcons.ICON_DOTDOTDOT);
    vendorTypeLabel = new JLabel();
    vendorTypeCombo = new JComboBox(vendorTypeNames);
    precisionLabel = new JLabel();
    // The second argument lists digits and minus as the characters to let through; text that still
    // does not parse, such as "1-2", is caught by validateDialog.
    precisionField = new PassFilteredEntryTextField("", "-0123456789");
    scaleLabel = new JLabel();
    scaleField = new PassFilteredEntryTextField("", "-0123456789");
    ordinalLabel = new JLabel();
    ordinalField = new PassFilteredEntryTextField("", "-0123456789");
    primaryKeyLabel = new JLabel();
    primaryKeyCombo = new JComboBox( (new String[] {String.valueOf(true),
        String.valueOf(false)}));
  }

}
