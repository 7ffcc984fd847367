/*
 * Shows a project's Java build settings as Swing controls and copies them between those controls
 * and the project's string properties. The constructor creates every control, choosing a
 * four-entry or two-entry debug list depending on JBuilderInfo.isProEnabled(), and then calls
 * buildLayout to arrange them in three stacked panels. readProperties loads stored values into the
 * controls, and writeProperties stores them back. Each checkbox is stored as "1" or "0", and each
 * combo box index is mapped to one or more property values. The controls and the project field are
 * shared by all methods, and buildLayout dereferences every control, so they must exist before it
 * runs.
 */
package com.borland.jbuilder.build;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.build.BuildPropertyGroup;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.properties.PropertyPage;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class JavaBuildPropertyPage
        extends PropertyPage {
  // Java Tab
  private ExcludeClassPanel excludeClassPanel;
  /**
   * These controls are created in the constructor, not here, so buildLayout must not run before
   * the constructor has assigned them.
   */
  private JCheckBox autoCancelBox;
  private JCheckBox sourceToOutputBox;
  private JCheckBox autoSaveBox;
  private JCheckBox obfuscateBox;
  private JCheckBox makeStableBox;
  private JCheckBox checkStableBox;
  private JCheckBox syncDirBox;
  private JCheckBox deprecationBox;
  private JCheckBox warningBox;
  /**
   * Indexes 0 to 3 stand for target versions "1.1", "1.2", "1.3" and "1.4", in both
   * writeProperties and readProperties.
   */
  private JComboBox jvmVersionCombo;
  private JLabel jvmVersionLabel;
  /**
   * Index 0 means variables, 1 means source and lines, 2 means source only and 3 means none.
   * Indexes 2 and 3 exist only when pro features are enabled.
   */
  private JComboBox debugLevelCombo;
  private JLabel debugLevelLabel = new JLabel();

  /**
   * Every property value this page reads or writes is keyed by this project. It is set once, in
   * the constructor.
   */
  private JBProject project;

  /**
   * Sets labels and mnemonics from BuildResources by numeric key and places every control. Each
   * mnemonic is the first character of its resource string, so an empty resource string would make
   * charAt(0) throw.
   */
  private void buildLayout() {
    this.setBorder(new EmptyBorder(6, 6, 6, 6));
    this.setLayout(new GridBagLayout());

    // debugging
    JPanel debugPanel = new JPanel();
    debugPanel.setLayout(new GridBagLayout());
    debugLevelLabel.setText(BuildResources.getString(42));
    debugLevelLabel.setDisplayedMnemonic(BuildResources.getString(43).charAt(0));
    debugLevelLabel.setLabelFor(debugLevelCombo);
    // Index 0 is a starting selection only; readProperties later replaces it with the stored
    // value. Both list variants have at least two entries, so index 0 always exists.
    debugLevelCombo.setSelectedIndex(0);

    jvmVersionLabel.setText(BuildResources.getString(221));
    jvmVersionLabel.setDisplayedMnemonic(BuildResources.getString(222).charAt(0));
    jvmVersionLabel.setLabelFor(jvmVersionCombo);
    jvmVersionCombo.setSelectedIndex(0);

    // Labels sit in column 0 with no horizontal weight. Combos span columns 1 to 2 with weightx
    // 1.0, so any extra width goes to the combos.
    debugPanel.add(debugLevelLabel,
                   new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.VERTICAL,
                                          new Insets(0, 0, 0, 8), 0, 0));
    debugPanel.add(debugLevelCombo,
                   new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
                                          GridBagConstraints.CENTER,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 8, 0, 0), 0, 0));

    debugPanel.add(jvmVersionLabel,
                   new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.VERTICAL,
                                          new Insets(8, 0, 4, 8), 0, 0));
    debugPanel.add(jvmVersionCombo,
                   new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
                                          GridBagConstraints.CENTER,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(8, 8, 4, 0), 0, 0));

    // compiler
    JPanel compilerPanel = new JPanel();
    compilerPanel.setBorder(BorderFactory.createTitledBorder(BuildResources.
        getString(172)));
    compilerPanel.setLayout(new GridBagLayout());
    warningBox.setText(BuildResources.getString(210));
    warningBox.setMnemonic(BuildResources.getString(211).charAt(0));
    deprecationBox.setText(BuildResources.getString(208));
    deprecationBox.setMnemonic(BuildResources.getString(209).charAt(0));
    syncDirBox.setText(BuildResources.getString(219));
    syncDirBox.setMnemonic(BuildResources.getString(220).charAt(0));
    checkStableBox.setText(BuildResources.getString(20));
    checkStableBox.setMnemonic(BuildResources.getString(21).charAt(0));
    makeStableBox.setText(BuildResources.getString(148));
    makeStableBox.setMnemonic(BuildResources.getString(149).charAt(0));
    obfuscateBox.setText(BuildResources.getString(167));
    obfuscateBox.setMnemonic(BuildResources.getString(168).charAt(0));

    autoSaveBox.setText(BuildResources.getString(6));
    autoSaveBox.setMnemonic(BuildResources.getString(7).charAt(0));
    sourceToOutputBox.setText(BuildResources.getString(64));
    sourceToOutputBox.setMnemonic(BuildResources.getString(65).charAt(0));
    autoCancelBox.setText(BuildResources.getString(4));
    autoCancelBox.setMnemonic(BuildResources.getString(5).charAt(0));

    // The six compiler checkboxes form two columns (gridx 0 and gridx 3) of three rows each. Row 3
    // is left empty, and the exclude panel takes row 4 across all five columns.
    compilerPanel.add(warningBox,
                      new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 8, 0, 0), 0, 0));
    compilerPanel.add(deprecationBox,
                      new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 8, 0, 0), 0, 0));
    compilerPanel.add(syncDirBox,
                      new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 8, 0, 0), 0, 0));

    compilerPanel.add(checkStableBox,
                      new GridBagConstraints(3, 0, 2, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 0, 0, 8), 0, 0));
    compilerPanel.add(makeStableBox,
                      new GridBagConstraints(3, 1, 2, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 0, 0, 8), 0, 0));

    compilerPanel.add(obfuscateBox,
                      new GridBagConstraints(3, 2, 2, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 0, 0, 8), 0, 0));

    compilerPanel.add(excludeClassPanel,
                      new GridBagConstraints(0, 4, 5, 1, 1.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 8, 4, 8), 0, 0));

    JPanel behaviorPanel = new JPanel();
    behaviorPanel.setBorder(new EmptyBorder(2, 2, 2, 2));
    // A vertical BoxLayout stacks the three behavior checkboxes in the order they are added.
    behaviorPanel.setLayout(new BoxLayout(behaviorPanel, BoxLayout.Y_AXIS));

    behaviorPanel.add(autoSaveBox);
    behaviorPanel.add(sourceToOutputBox);
    behaviorPanel.add(autoCancelBox);

    this.add(debugPanel,
             new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                    GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 0, 0, 0), 0, 0));
    this.add(compilerPanel,
             new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                    GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 0, 0, 0), 0, 0));
    // This is the only child with weighty 1.0 and BOTH fill, so it absorbs extra height and keeps
    // the debug and compiler panels pinned to the top.
    this.add(behaviorPanel,
             new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                                    GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.BOTH,
                                    new Insets(0, 0, 0, 0), 0, 0));
    // cap the preferred height at 320
    Dimension d = getPreferredSize();
    // Only the height is capped; the width is kept. For example, a computed 500x410 becomes
    // 500x320, while 500x300 is left unchanged.
    if (d.height > 320) {
      d.height = 320;
      setPreferredSize(d);
    }
  }

  /**
   * Associates a help topic to the property page
   */
  public HelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_DPropsBuildJava;
  }

  /**
   * Write the tab content to the build property list.
   */
  public void writeProperties() {

    // These defaults are always overwritten by the switch, because the default branch covers every
    // index not listed.
    boolean vars = false;
    boolean source = true;
    boolean lines = true;

    // The cases are out of numeric order, but each jumps by index. Any unexpected index, such as
    // -1 when nothing is selected, falls to the default and means source and lines. For example,
    // index 2 gives vars false, source true and lines false.
    switch (debugLevelCombo.getSelectedIndex()) {
      case 3: // none
        vars = false;
        source = false;
        lines = false;
        break;
      case 2: // source only
        vars = false;
        source = true;
        lines = false;
        break;
      case 1: // source & lines
      default:
        vars = false;
        source = true;
        lines = true;
        break;
      case 0: // vars
        vars = true;
        source = true;
        lines = true;
        break;
    }

    JavaBuildPropertyGroup.DEBUG_VAR_INFO.setValue(project,
                                                   vars ? "1" : "0");
    // Source and line info are written only for pro. The non-pro combo offers only indexes 0 and
    // 1, and both of those set source and lines to true.
    if (JBuilderInfo.isProEnabled()) {
      JavaBuildPropertyGroup.DEBUG_SOURCE_INFO.setValue(project,
          source ? "1" : "0");
      JavaBuildPropertyGroup.DEBUG_LINE_INFO.setValue(project,
          lines ? "1" : "0");
    }
    String version;
    // Any index other than 0 to 2 is written as "1.4".
    switch (jvmVersionCombo.getSelectedIndex()) {
      case 0:
        version = "1.1";
        break;
      case 1:
        version = "1.2";
        break;
      case 2:
        version = "1.3";
        break;
      case 3:
      default:
        version = "1.4";
        break;
    }
    JavaBuildPropertyGroup.JVM_VERSION.setValue(project, version);

    JavaBuildPropertyGroup.WARNING_INFO.setValue(project,
                                                 warningBox.isSelected() ? "1" :
                                                 "0");
    JavaBuildPropertyGroup.DEPRECATION.setValue(project,
                                                deprecationBox.isSelected() ?
                                                "1" : "0");
    JavaBuildPropertyGroup.SYNC_DIR.setValue(project,
                                             syncDirBox.isSelected() ? "1" :
                                             "0");

    JavaBuildPropertyGroup.CHECK_STABLE.setValue(project,
        checkStableBox.isSelected() ? "1" : "0");
    JavaBuildPropertyGroup.MAKE_STABLE.setValue(project,
        makeStableBox.isSelected() ? "1" : "0");
    JavaBuildPropertyGroup.SOURCE_TO_OUTPUT.setValue(project,
        sourceToOutputBox.isSelected() ? "1" : "0");
    BuildPropertyGroup.AUTO_SAVE.setValue(project,
                                          autoSaveBox.isSelected() ? "1" :
                                          "0");
    BuildPropertyGroup.AUTO_CANCEL.setValue(project,
                                            autoCancelBox.isSelected() ? "1" :
                                            "0");

    // The enabled flag and the exclude text are stored separately. readProperties enables
    // exclusion only when both the flag is "1" and the text is not blank.
    JavaBuildPropertyGroup.EXCLUDE_CLASS_ENABLED.setValue(project,
        excludeClassPanel.isExcludeClassEnabled() ? "1" : "0");
    JavaBuildPropertyGroup.EXCLUDE_CLASS.setValue(project, excludeClassPanel.getExcludeText());

    if (JBuilderInfo.isProEnabled()) {
      JavaBuildPropertyGroup.OBFUSCATE.setValue(project,
                                                obfuscateBox.isSelected() ?
                                                "1" : "0");
    }
  }

  /**
   * Read the tab content from the build property list.
   */
  public void readProperties() {

    // A missing (null) value or anything other than "1" counts as false. Without pro, source and
    // lines are taken as true, since the non-pro list cannot express anything else.
    boolean vars = "1".equals(JavaBuildPropertyGroup.DEBUG_VAR_INFO.getValue(project));
    boolean source = JBuilderInfo.isProEnabled() ?
        "1".equals(JavaBuildPropertyGroup.DEBUG_SOURCE_INFO.getValue(project)) : true;
    boolean lines = JBuilderInfo.isProEnabled() ?
        "1".equals(JavaBuildPropertyGroup.DEBUG_LINE_INFO.getValue(project)) : true;

    // Vars has priority, then lines, then source. For example, vars "0", lines "1" and source "0"
    // selects index 1. The pro checks stop indexes 2 and 3 from being set on the two-entry non-pro
    // list; in those branches the default index 0 from buildLayout, or the previous selection,
    // remains.
    if (vars) {
      debugLevelCombo.setSelectedIndex(0);
    }
    else if (lines) {
      debugLevelCombo.setSelectedIndex(1);
    }
    else if (source) {
      if (JBuilderInfo.isProEnabled()) {
        debugLevelCombo.setSelectedIndex(2);
      }
    }
    else {
      if (JBuilderInfo.isProEnabled()) {
        debugLevelCombo.setSelectedIndex(3);
      }
    }
    // A null or unrecognised version selects index 3, which writeProperties later saves as "1.4".
    String jvmVersion = JavaBuildPropertyGroup.JVM_VERSION.getValue(project);
    if ("1.1".equals(jvmVersion)) {
      jvmVersionCombo.setSelectedIndex(0);
    }
    else if ("1.2".equals(jvmVersion)) {
      jvmVersionCombo.setSelectedIndex(1);
    }
    else if ("1.3".equals(jvmVersion)) {
      jvmVersionCombo.setSelectedIndex(2);
    }
    else {
      jvmVersionCombo.setSelectedIndex(3);
    }

    // A checkbox is selected only when its stored value is exactly "1", so null or any other text
    // leaves it cleared.
    warningBox.setSelected("1".equals(JavaBuildPropertyGroup.WARNING_INFO.getValue(project)));
    deprecationBox.setSelected("1".equals(JavaBuildPropertyGroup.DEPRECATION.getValue(project)));
    syncDirBox.setSelected("1".equals(JavaBuildPropertyGroup.SYNC_DIR.getValue(project)));
    checkStableBox.setSelected("1".equals(JavaBuildPropertyGroup.CHECK_STABLE.getValue(project)));
    makeStableBox.setSelected("1".equals(JavaBuildPropertyGroup.MAKE_STABLE.getValue(project)));
    sourceToOutputBox.setSelected("1".equals(JavaBuildPropertyGroup.SOURCE_TO_OUTPUT.getValue(project)));

    if (JBuilderInfo.isProEnabled()) {
      obfuscateBox.setSelected("1".equals(JavaBuildPropertyGroup.OBFUSCATE.getValue(project)));
    }
    else {
      obfuscateBox.setEnabled(false);
    }

    autoSaveBox.setSelected("1".equals(BuildPropertyGroup.AUTO_SAVE.getValue(project)));
    autoCancelBox.setSelected("1".equals(BuildPropertyGroup.AUTO_CANCEL.getValue(project)));

    String excludeClass = JavaBuildPropertyGroup.EXCLUDE_CLASS.getValue(project);
    excludeClassPanel.setProject(project);
    excludeClassPanel.setExcludeText(excludeClass);
    // Exclusion is enabled only when the text is non-null, not blank after trimming, and the flag
    // is "1". For example, a flag of "1" with text "   " stays disabled.
    excludeClassPanel.setExcludeClassEnabled(excludeClass != null && excludeClass.trim().length() != 0 &&
                                             "1".equals(JavaBuildPropertyGroup.EXCLUDE_CLASS_ENABLED.getValue(project)));

  }

  /**
   * Creates all controls, stores the project, then builds the layout. The controls must be
   * assigned before buildLayout, which configures and places them.
   */
  public JavaBuildPropertyPage(JBProject project) {
    // The pro list has four debug levels, and the non-pro list has only the first two (variables,
    // and source and lines). The index mapping in readProperties and writeProperties relies on
    // this order.
    debugLevelCombo = JBuilderInfo.isProEnabled() ? new JComboBox(new String[] {
        BuildResources.getString(214),
        BuildResources.getString(213),
        BuildResources.getString(215),
        BuildResources.getString(162)}) :
        new JComboBox(new String[] {
        BuildResources.getString(214),
        BuildResources.getString(213)});
    jvmVersionLabel = new JLabel();
    jvmVersionCombo = new JComboBox(new String[] {
        BuildResources.getString(2),
        BuildResources.getString(130),
        BuildResources.getString(131),
        BuildResources.getString(132),});
    warningBox = new JCheckBox();
    deprecationBox = new JCheckBox();
    syncDirBox = new JCheckBox();
    checkStableBox = new JCheckBox();
    makeStableBox = new JCheckBox();
    obfuscateBox = new JCheckBox();
    autoSaveBox = new JCheckBox();
    sourceToOutputBox = new JCheckBox();
    autoCancelBox = new JCheckBox();
    excludeClassPanel = new ExcludeClassPanel();
    this.project = project;
    buildLayout();
  }
}
