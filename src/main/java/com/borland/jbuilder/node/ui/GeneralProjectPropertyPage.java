/*
 * Builds and runs the general project settings page. The constructor lays out encoding,
 * assert-keyword, automatic-package, class Javadoc and library-reference controls. readProperties
 * copies project values into those controls, isPageValid checks the level field, and
 * writeProperties copies the values back. The static Javadoc helpers map each row of
 * javaDocClassHeaders to a label property and a text property. The page uses them through
 * loadJavaDocFields and saveJavaDocFields so the table model and the project stay in step.
 * Automatic-package and library settings are only saved when JBuilderInfo.isProEnabled() is true,
 * and without it those controls are disabled.
 */
package com.borland.jbuilder.node.ui;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.build.CompilerEncodings;
import com.borland.jbuilder.build.JavaBuildPropertyGroup;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.AutomaticPackages;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.paths.ProjectPathSet;
import com.borland.jbuilder.uml.manager.UmlManager;
import com.borland.jbuilder.wizard.newproject.ProjectWizard;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Strings;
import com.borland.primetime.wizard.WizardPropertyPage;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

/**
 * Property page for general Java project settings.
 */
public class GeneralProjectPropertyPage extends WizardPropertyPage {

  private JBProject project;

  private JPanel generalPanel = new JPanel();
  private JComboBox encodingCombo;
  private JLabel encodingLabel;
  private JCheckBox includeLibraryCheck;
  private JCheckBox sourceVersionCheck;

  private JLabel javaDocLabel;
  private JPanel javaDocPanel;
  private JTable javaDocTable;
  private DefaultTableModel javaDocModel;

  private JCheckBox autoPackagesCheck;
  private JLabel maxLevelsLabel;
  private JTextField maxLevelsField;
  private JPanel autoPackagesPanel;

  /**
   * Column indexes into each javaDocClassHeaders row: the label property name, the text property
   * name, the default label and the default text.
   */
  public static final int JAVADOC_LABEL_PROP_NAME = 0;
  public static final int JAVADOC_TEXT_PROP_NAME = 1;
  public static final int JAVADOC_LABEL_PROP_DEFAULT_VALUE = 2;
  public static final int JAVADOC_TEXT_PROP_DEFAULT_VALUE = 3;

  /**
   * One row per Javadoc header, in the order given by the INDEX_JAVADOC_* constants. The table
   * model gets one row per entry, so adding a row here also adds a table row and its stored
   * properties.
   */
  public static final String[][] javaDocClassHeaders = {
    {"TitleLabel", "Title", ResourceStrings.getString(21), ""},
    {"DescriptionLabel", "Description", ResourceStrings.getString(
        20), ""},
    {"CopyrightLabel", "Copyright", ResourceStrings.getString(19),
     ResourceStrings.getString(3)},
    {"CompanyLabel", "Company", ResourceStrings.getString(18), ""},
    {"AuthorLabel", "Author", "@author", ""},
    {"VersionLabel", "Version", "@version",
     ResourceStrings.getString(26)},
  };

  /**
   * Row indexes into javaDocClassHeaders. They must match the row order above.
   */
  public static final int INDEX_JAVADOC_VERSION = 5;
  public static final int INDEX_JAVADOC_AUTHOR = 4;
  public static final int INDEX_JAVADOC_COMPANY = 3;
  public static final int INDEX_JAVADOC_COPYRIGHT = 2;
  public static final int INDEX_JAVADOC_DESCRIPTION = 1;
  public static final int INDEX_JAVADOC_TITLE = 0;

  /**
   * Encodes the value with Strings.encode before storing it. The author row goes to an auto
   * property under the "sys" category, and every other row goes to a plain project property.
   * Indexes at or past the table length are ignored.
   */
  public static void putJavaDocHeaderValue(Project project, int index,
                                           String value) {
    if (javaDocClassHeaders.length > index) {
      if (index == INDEX_JAVADOC_AUTHOR) {
        project.setAutoProperty(GeneralProjectPropertyGroup.CATEGORY,
                                javaDocClassHeaders[index][JAVADOC_TEXT_PROP_NAME],
                                Strings.encode(value));
      }
      else {
        project.setProperty(javaDocClassHeaders[index][JAVADOC_TEXT_PROP_NAME],
                            Strings.encode(value));
      }
    }
  }

  /**
   * Stores the encoded label under the row's label property name. Indexes at or past the table
   * length are ignored.
   */
  public static void putJavaDocHeaderLabel(Project project, int index,
                                           String value) {
    if (javaDocClassHeaders.length > index) {
      project.setProperty(javaDocClassHeaders[index][JAVADOC_LABEL_PROP_NAME],
                          Strings.encode(value));
    }
  }

  /**
   * Returns the decoded text for a header row, or null for an index at or past the table length.
   */
  public static String getJavaDocHeaderValue(Project project, int index) {
    String result = null;
    if (javaDocClassHeaders.length > index) {
      // The author is looked up first in the "sys" auto property, matching where
      // putJavaDocHeaderValue writes it.
      if (index == INDEX_JAVADOC_AUTHOR) {
        result = Strings.decode(project.getAutoProperty(GeneralProjectPropertyGroup.CATEGORY,
            javaDocClassHeaders[index][JAVADOC_TEXT_PROP_NAME]));
      }
      // Used when the author lookup yields null, and as the only lookup for every other row. It
      // reads the plain property, with the row's default text when none is stored.
      if (result == null) {
        result = Strings.decode(project.getProperty(javaDocClassHeaders[index][
            JAVADOC_TEXT_PROP_NAME],
            javaDocClassHeaders[index][JAVADOC_TEXT_PROP_DEFAULT_VALUE]));
      }
      if (index == INDEX_JAVADOC_COPYRIGHT &&
          result.equals(javaDocClassHeaders[INDEX_JAVADOC_COPYRIGHT][
          JAVADOC_TEXT_PROP_DEFAULT_VALUE])) {
        Calendar calendar = Calendar.getInstance();
        result = Strings.format(result,
                                String.valueOf(calendar.get(calendar.YEAR)));
      }
    }
    return result;
  }

  /**
   * Returns the decoded label, using the row's default label when none is stored, or null for an
   * index out of range.
   */
  public static String getJavaDocHeaderLabel(Project project, int index) {
    String result = null;
    if (javaDocClassHeaders.length > index) {
      result = Strings.decode(project.getProperty(javaDocClassHeaders[index][
          JAVADOC_LABEL_PROP_NAME],
          javaDocClassHeaders[index][JAVADOC_LABEL_PROP_DEFAULT_VALUE]));
    }
    return result;
  }

  /**
   * Called from the checkbox listener so the level field's enabled state follows the checkbox.
   */
  static void onAutoPackagesChanged(GeneralProjectPropertyPage source) {
    source.updateMaxLevelsEnabled();
  }

  /**
   * Lazily filled cache for the String class, used by the table model's getColumnClass.
   */
  static Class stringClass;

  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no
   * checked exception handling.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (java.lang.ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * Only builds the controls and layout. The fields show project values only after readProperties
   * runs.
   */
  public GeneralProjectPropertyPage(JBProject project) {
    encodingLabel = new JLabel();
    encodingCombo = new JComboBox();
    sourceVersionCheck = new JCheckBox();
    autoPackagesPanel = new JPanel(new GridBagLayout());
    maxLevelsLabel = new JLabel(ResourceStrings.getString(15));
    maxLevelsField = new JTextField();
    autoPackagesCheck = new JCheckBox(ResourceStrings.getString(0));
    javaDocLabel = new JLabel();
    javaDocPanel = new JPanel();
    javaDocTable = new JTable();
    includeLibraryCheck = new JCheckBox();
    this.project = project;

    setLayout(new GridBagLayout());
    generalPanel.setLayout(new GridBagLayout());
    generalPanel.setBorder(new EmptyBorder(6, 8, 8, 8));
    encodingLabel.setText(ResourceStrings.getString(6));
    encodingLabel.setDisplayedMnemonic(ResourceStrings.getString(7).
                                       charAt(0));
    encodingLabel.setLabelFor(encodingCombo);
    encodingCombo.setModel(CompilerEncodings.createEncodingModel());
    generalPanel.add(encodingLabel,
                     new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
                                            GridBagConstraints.CENTER,
                                            GridBagConstraints.VERTICAL,
                                            new Insets(0, 0, 0, 8), 0, 0));
    generalPanel.add(encodingCombo,
                     new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
                                            GridBagConstraints.CENTER,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(0, 8, 0, 0), 0, 0));
    sourceVersionCheck.setText(ResourceStrings.getString(4));
    sourceVersionCheck.setMnemonic(ResourceStrings.getString(5).charAt(0));
    autoPackagesCheck.setMnemonic(ResourceStrings.getString(1).charAt(0));
    // Keeps the level field's enabled state tied to the checkbox whenever the checkbox state
    // changes.
    autoPackagesCheck.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent event) {
        onAutoPackagesChanged(GeneralProjectPropertyPage.this);
      }
    });
    maxLevelsLabel.setDisplayedMnemonic(ResourceStrings.getString(16).charAt(0));
    maxLevelsLabel.setLabelFor(maxLevelsField);
    autoPackagesPanel.setBorder(BorderFactory.createTitledBorder(
        ResourceStrings.getString(2)));
    autoPackagesPanel.add(autoPackagesCheck,
                          new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
                                                 GridBagConstraints.CENTER,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets( -2, 8, 4, 8), 0,
        0));
    autoPackagesPanel.add(maxLevelsLabel,
                          new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.CENTER,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 8, 4, 8), 0, 0));
    autoPackagesPanel.add(maxLevelsField,
                          new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                                 GridBagConstraints.CENTER,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(0, 0, 4, 8), 0, 0));

    javaDocLabel.setText(ResourceStrings.getString(13));
    javaDocLabel.setDisplayedMnemonic(ResourceStrings.getString(14).charAt(0));
    javaDocLabel.setLabelFor(javaDocTable);
    // The preferred size of 100 by 120 gives the table a starting size. The layout can stretch it
    // because the scroll pane fills its panel both ways.
    JScrollPane javaDocScrollPane = new JScrollPane(javaDocTable);
    Dimension size = new Dimension(100, 120);
    javaDocScrollPane.setPreferredSize(size);
    // The model already has one row per header, so loadJavaDocFields can write into rows 0 to 5
    // with setValueAt.
    javaDocModel = createJavaDocModel();
    javaDocTable.setModel(javaDocModel);
    javaDocTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    javaDocTable.getTableHeader().setReorderingAllowed(false);
    javaDocTable.getSelectionModel().setSelectionMode(ListSelectionModel.
        SINGLE_SELECTION);
    javaDocPanel.setLayout(new GridBagLayout());
    javaDocPanel.add(javaDocLabel,
                     new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                            GridBagConstraints.NORTH,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(0, 0, 1, 0), 0, 0));
    javaDocPanel.add(javaDocScrollPane,
                     new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                            GridBagConstraints.CENTER,
                                            GridBagConstraints.BOTH,
                                            new Insets(0, 0, 0, 0), 0, 0));

    includeLibraryCheck.setText(ResourceStrings.getString(22));
    includeLibraryCheck.setMnemonic(ResourceStrings.getString(23).charAt(0));
    // Rows 0 to 4 stack the sections top to bottom. The Javadoc panel at row 3 has weighty 1.0, so
    // it takes a share of the spare height.
    this.add(generalPanel,
             new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                    GridBagConstraints.NORTH,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 0, 0, 0), 0, 0));
    this.add(sourceVersionCheck,
             new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                    GridBagConstraints.NORTH,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets( -4, 8, 4, 8), 0, 0));
    this.add(autoPackagesPanel,
             new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                                    GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 4, 8, 8), 0, 0));
    this.add(javaDocPanel,
             new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
                                    GridBagConstraints.NORTH,
                                    GridBagConstraints.BOTH,
                                    new Insets(0, 8, 4, 8), 0, 0));
    this.add(includeLibraryCheck,
        new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTH,
            GridBagConstraints.HORIZONTAL,
            new Insets(0, 8, 4, 8), 0, 0));
    // An empty panel with weighty 1.0 shares the leftover height with the Javadoc panel. The jump
    // to row 11 adds no gap, because empty GridBagLayout rows take no space.
    this.add(new JPanel(),
             new GridBagConstraints(0, 11, 1, 1, 1.0, 1.0,
                                    GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(0, 0, 0, 0), 0, 0));
  }

  public int getPageStyle() {
    return 1;
  }

  public javax.swing.Icon getSmallIcon() {
    return ProjectWizard.ICON_JBPROJECTWIZARD_SMALL;
  }

  public javax.swing.Icon getLargeIcon() {
    return ProjectWizard.ICON_JBPROJECTWIZARD_LARGE;
  }

  /**
   * Joins resource strings 9 and 10. The second begins with a space, so the two read as one
   * instruction.
   */
  public String getInstructions() {
    return ResourceStrings.getString(9) +
        ResourceStrings.getString(10);
  }

  public String getTitle() {
    return ResourceStrings.getString(11);
  }

  public com.borland.primetime.help.HelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_DPropsGeneral;
  }

  /**
   * Writes the controls back to the project. Automatic-package values are only written with Pro
   * enabled. The project is refreshed and its children-changed event fired only when at least one
   * of those setValue calls returned true.
   */
  public void writeProperties() {
    boolean modified = false;
    if (JBuilderInfo.isProEnabled()) {
      modified |=
          AutomaticPackages.ENABLE_AUTO_PACKAGES.setValue(project,
          autoPackagesCheck.isSelected() ? "true" : "false");
      modified |=
          AutomaticPackages.MAXIMUM_LEVELS.setValue(project,
          maxLevelsField.getText());
    }
    if (modified) {
      project.refresh();
      project.fireChildrenChanged(project);
    }

    // The combo shows display names, so the selection is converted back to the property form
    // before storing.
    String encodingString = (String) encodingCombo.getSelectedItem();
    encodingString = CompilerEncodings.displayNameToProperty(encodingString);
    JavaBuildPropertyGroup.ENCODING.setValue(project, encodingString);

    // The assert checkbox maps to source version "1.4" when checked and "1.2" otherwise.
    // readProperties treats any value other than "1.4" as unchecked.
    String sourceVersionString =
        (sourceVersionCheck.isSelected() ? "1.4" : "1.2");
    JavaBuildPropertyGroup.SOURCE_VERSION.setValue(project, sourceVersionString);

    // Javadoc rows are saved in every edition.
    saveJavaDocFields();

    // The library setting is compared with the stored "1"/"0" value, and paths and UML views are
    // only touched when it actually changed. Turning it on or off also sets the path set's JDK
    // inclusion to false.
    if (JBuilderInfo.isProEnabled()) {
      boolean prevState = GeneralProjectPropertyGroup.INCLUDE_LIBRARY_REFERENCES.
          getValue(project).equals("1");
      boolean isModified = includeLibraryCheck.isSelected() != prevState;
      if (isModified) {
        boolean state = includeLibraryCheck.isSelected();
        GeneralProjectPropertyGroup.INCLUDE_LIBRARY_REFERENCES.setValue(project,
            state ? "1" : "0");

        ProjectPathSet paths = project.getPaths();
        paths.setIncludeAllLibraries(state);
        paths.setIncludeJDK(false);
        UmlManager.fireViewOptionChanged(project);
      }
    }
  }

  /**
   * Copies project values into the controls. Without Pro, the Pro-only controls are disabled and
   * their selection left as is, but the level field text is still loaded.
   */
  public void readProperties() {
    if (!JBuilderInfo.isProEnabled()) {
      autoPackagesCheck.setEnabled(false);
      maxLevelsLabel.setEnabled(false);
      maxLevelsField.setEnabled(false);
      includeLibraryCheck.setEnabled(false);
    }
    else {
      String enableAutoPkgs = AutomaticPackages.ENABLE_AUTO_PACKAGES.getValue(
          project);
      // Boolean.valueOf gives true only for "true", ignoring case, so any other value leaves the
      // box unchecked.
      autoPackagesCheck.setSelected(Boolean.valueOf(enableAutoPkgs).booleanValue());
      boolean includedLibs = GeneralProjectPropertyGroup.INCLUDE_LIBRARY_REFERENCES.
          getValue(project).equals("1");
      includeLibraryCheck.setSelected(includedLibs);
    }
    String maxLevels = AutomaticPackages.MAXIMUM_LEVELS.getValue(project);
    maxLevelsField.setText(maxLevels);
    String encodingString = JavaBuildPropertyGroup.ENCODING.getValue(project);
    encodingString = CompilerEncodings.propertyToDisplayName(encodingString);
    encodingCombo.setSelectedItem(encodingString);
    // Runs after the checkbox is set, so the field's enabled state follows it even if setSelected
    // fired no change event.
    updateMaxLevelsEnabled();
    String sourceVersionString = JavaBuildPropertyGroup.SOURCE_VERSION.
        getValue(project);
    sourceVersionCheck.setSelected("1.4".equals(sourceVersionString));
    loadJavaDocFields();
  }

  /**
   * Accepts any text Integer.parseInt can parse. Otherwise it reports resource string 12 against
   * the field and returns false.
   */
  public boolean isPageValid() {
    try {
      Integer.parseInt(maxLevelsField.getText());
    }
    catch (NumberFormatException ex) {
      this.reportValidationError(maxLevelsField, ResourceStrings.getString(12));
      return false;
    }
    return true;
  }

  /**
   * Stopping the active cell editor first commits a half-typed cell into the model, so the value
   * being edited is not lost. Column 0 holds labels and column 1 holds texts, read by model index.
   */
  private void saveJavaDocFields() {
    CellEditor cellEditor = javaDocTable.getCellEditor();
    if (cellEditor != null) {
      cellEditor.stopCellEditing();
      javaDocTable.removeEditor();
    }
    for (int index = 0; index < javaDocClassHeaders.length; index++) {
      putJavaDocHeaderLabel(project, index,
                            (String) javaDocModel.getValueAt(index, 0));
      putJavaDocHeaderValue(project, index,
                            (String) javaDocModel.getValueAt(index, 1));
    }
  }

  private void updateMaxLevelsEnabled() {
    maxLevelsField.setEnabled(autoPackagesCheck.isSelected());
  }

  /**
   * Stops an active edit so it cannot write an old value over the freshly loaded one. It then
   * selects and scrolls to the first row.
   */
  private void loadJavaDocFields() {
    CellEditor cellEditor = javaDocTable.getCellEditor();
    if (cellEditor != null) {
      cellEditor.stopCellEditing();
    }
    DefaultTableModel model = (DefaultTableModel) javaDocTable.getModel();
    for (int index = 0; index < javaDocClassHeaders.length; index++) {
      model.setValueAt(getJavaDocHeaderLabel(project, index), index, 0);
      model.setValueAt(getJavaDocHeaderValue(project, index), index, 1);
    }
    javaDocTable.getSelectionModel().clearSelection();
    // Selects row 0 so the table shows a current row. clearSelection first drops any earlier
    // selection.
    javaDocTable.getSelectionModel().setSelectionInterval(0, 0);
    Rectangle range = javaDocTable.getCellRect(0, 0, false);
    javaDocTable.scrollRectToVisible(range);
  }

  /**
   * Starts with one row and two columns, then adds empty rows until there is one per header, six
   * here. Every cell is editable and every column reports String as its class.
   */
  private DefaultTableModel createJavaDocModel() {
    DefaultTableModel model = new DefaultTableModel(1, 2) {
      public boolean isCellEditable(int row, int column) {
        return true;
      }

      public Class getColumnClass(int column) {
        return stringClass == null ? (stringClass = GeneralProjectPropertyPage.
                                      loadClass("java.lang.String")) :
            stringClass;
      }
    };
    Vector identifiers = new Vector();
    identifiers.addElement(ResourceStrings.getString(24));
    identifiers.addElement(ResourceStrings.getString(25));
    model.setColumnIdentifiers(identifiers);
    while (javaDocClassHeaders.length > model.getRowCount()) {
      model.addRow(new Vector());
    }
    return model;
  }
}
