/*
 * Shows the IIOP code-generation and jar-packaging options for an EJB group node as Swing
 * checkboxes and a text field, and moves them between the controls and the node's stored
 * properties. The constructor keeps the node and builds the layout through initComponents.
 * readProperties then fills the controls and sets which ones are enabled, and writeProperties
 * stores them back. IIOP choices are stored as "true"/"false" strings and jar choices as "1"/"0".
 * Enablement cascades: the descriptor options govern the generate-IIOP checkbox, and its selection
 * governs the IIOP sub-options, both on load and through its action listener.
 */
package com.borland.jbuilder.enterprise.ejb.bes;

import com.borland.enterprise.xml.util.DescriptorList;
import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.build.VisiBrokerJavaBuilder;
import com.borland.jbuilder.enterprise.ejb.EjbGrpUtils;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.PropertyPage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * This class is used for a project's build property page whenever the
 * Borland Enterprise Server target is selected.
 */
public class BESBuildPropertyPage extends PropertyPage {

  /**
   * Property that holds the layout-descriptor choice; both readProperties and writeProperties go
   * through this getter, so a subclass can redirect the choice to another key by overriding it.
   */
  protected NodeProperty getAddLayoutDescriptorProperty() {
    return ADD_LAYOUT_DESCRIPTOR_TO_JAR;
  }

  /**
   * Property that holds the schema-descriptor choice, overridable in the same way as the layout
   * getter.
   */
  protected NodeProperty getAddSchemaDescriptorProperty() {
    return ADD_SCHEMA_DESCRIPTOR_TO_JAR;
  }

  /**
   * Property that holds the verify-jar choice, overridable in the same way; its default of "1"
   * means verification is on until the user changes it.
   */
  protected NodeProperty getVerifyJarAfterBuildProperty() {
    return VERIFY_JAR_AFTER_BUILD_50;
  }

  /**
   * Get the help topic to our property page for JBuilder's help system
   *
   * @return HelpTopic
   */
  public HelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_DEjbGroupPropsBes;
  }

  /**
   * Enables or disables the IIOP options.
   *
   * @param enablement boolean True if options should be enabled
   */
  private void setIiopOptionsEnabled(boolean enablement) {
    strictCheckBox.setEnabled(enablement);
    generateExampleCheckBox.setEnabled(enablement);
    generateTieCheckBox.setEnabled(enablement);
    generateCommentCheckBox.setEnabled(enablement);

    additionalLabel.setEnabled(enablement);
    additionalField.setEnabled(enablement);
    // Enablement alone does not grey the field's background, so it is switched by hand between the
    // look-and-feel text-field and label colours to make a disabled field look inactive.
    additionalField.setBackground(UIManager.getColor(enablement ? "TextField.background" : "Label.background"));
  }

  /**
   * Enables or disables the generate-IIOP checkbox and the three jar checkboxes together.
   */
  private void setDescriptorOptionsEnabled(boolean value) {
    generateIiopCheckBox.setEnabled(value);
    // The IIOP sub-options follow whether generate-IIOP is selected, not whether it is enabled,
    // matching what its action listener does.
    setIiopOptionsEnabled(generateIiopCheckBox.isSelected());
    verifyJarCheckBox.setEnabled(value);
    schemaDescriptorCheckBox.setEnabled(value);
    layoutDescriptorCheckBox.setEnabled(value);
  }

  /**
   * Write the changes made in our property page to the EJB group node.
   */
  public void writeProperties() {
    // When enterprise features are off, nothing is written, so the node keeps its previously
    // stored values.
    if (JBuilderInfo.isEnterpriseEnabled()) {
      EJBGRPFileNode node = fileNode;

      // IIOP options are stored as the literal strings "true" or "false"; readProperties checks
      // only for "true".
      VisiBrokerJavaBuilder.PROPKEY_GENERATE_IIOP.setValue(node, generateIiopCheckBox.isSelected() ? "true" : "false");
      VisiBrokerJavaBuilder.PROPKEY_STRICT.setValue(node, strictCheckBox.isSelected() ? "true" : "false");
      VisiBrokerJavaBuilder.PROPKEY_GENERATE_EXAMPLE.setValue(node, generateExampleCheckBox.isSelected() ? "true" : "false");
      VisiBrokerJavaBuilder.PROPKEY_GENERATE_TIE.setValue(node, generateTieCheckBox.isSelected() ? "true" : "false");
      VisiBrokerJavaBuilder.PROPKEY_GENERATE_COMMENT.setValue(node, generateCommentCheckBox.isSelected() ? "true" : "false");
      // The additional-options text is stored exactly as typed, including an empty string.
      VisiBrokerJavaBuilder.PROPKEY_IIOP_ADDITIONAL.setValue(node, additionalField.getText());

      // Jar options use "1"/"0", the same encoding as the defaults of the static properties below,
      // and readProperties tests each one against "1".
      getVerifyJarAfterBuildProperty().setValue(node, verifyJarCheckBox.isSelected() ? "1" : "0");
      getAddSchemaDescriptorProperty().setValue(node, schemaDescriptorCheckBox.isSelected() ? "1" : "0");
      getAddLayoutDescriptorProperty().setValue(node, layoutDescriptorCheckBox.isSelected() ? "1" : "0");
    }
  }

  /**
   * Read current properties and display them in our property page.
   *
   */
  public void readProperties() {
    if (JBuilderInfo.isEnterpriseEnabled()) {
      EJBGRPFileNode node = fileNode;

      // A box is checked only when the stored value equals "true"; a missing value or any other
      // string shows it unchecked.
      generateIiopCheckBox.setSelected("true".equals(VisiBrokerJavaBuilder.PROPKEY_GENERATE_IIOP.getValue(node)));
      strictCheckBox.setSelected("true".equals(VisiBrokerJavaBuilder.PROPKEY_STRICT.getValue(node)));
      generateExampleCheckBox.setSelected("true".equals(VisiBrokerJavaBuilder.PROPKEY_GENERATE_EXAMPLE.getValue(node)));
      generateTieCheckBox.setSelected("true".equals(VisiBrokerJavaBuilder.PROPKEY_GENERATE_TIE.getValue(node)));
      generateCommentCheckBox.setSelected("true".equals(VisiBrokerJavaBuilder.PROPKEY_GENERATE_COMMENT.getValue(node)));
      additionalField.setText(VisiBrokerJavaBuilder.PROPKEY_IIOP_ADDITIONAL.getValue(node));

      verifyJarCheckBox.setSelected(getVerifyJarAfterBuildProperty().getValue(node).equals("1"));
      schemaDescriptorCheckBox.setSelected(getAddSchemaDescriptorProperty().getValue(node).equals("1"));
      layoutDescriptorCheckBox.setSelected(getAddLayoutDescriptorProperty().getValue(node).equals("1"));

      // This must run after the setSelected calls, because the IIOP sub-options take their
      // enablement from the generate-IIOP selection that was just loaded.
      setDescriptorOptionsEnabled(true);
    }
    else {
      // Without enterprise features, no values are loaded and every descriptor option is disabled.
      disabledCheckBox.setSelected(true);
      disabledCheckBox.setEnabled(false);
      setDescriptorOptionsEnabled(false);
    }
  }

  /**
   * Builds the page. It needs fileNode to be set first, because it reads the group's descriptors
   * from the node's URL.
   */
  private void initComponents() throws Exception {
    setLayout(new GridBagLayout());

    // Each label and mnemonic comes from StringTable by index, and the mnemonic is the first
    // character of its string.
    generateIiopCheckBox.setText(StringTable.getString(41));
    generateIiopCheckBox.setMnemonic(StringTable.getString(42).charAt(0));
    // Keeps the IIOP sub-options enabled only while generate-IIOP is checked, whenever the user
    // toggles it.
    generateIiopCheckBox.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          setIiopOptionsEnabled(generateIiopCheckBox.isSelected());
        }
      }
    );

    strictCheckBox.setText(StringTable.getString(43));
    strictCheckBox.setMnemonic(StringTable.getString(44).charAt(0));

    generateExampleCheckBox.setText(StringTable.getString(39));
    generateExampleCheckBox.setMnemonic(StringTable.getString(40).charAt(0));

    generateTieCheckBox.setText(StringTable.getString(45));
    generateTieCheckBox.setMnemonic(StringTable.getString(46).charAt(0));

    generateCommentCheckBox.setText(StringTable.getString(37));
    generateCommentCheckBox.setMnemonic(StringTable.getString(38).charAt(0));

    unusedLabel.setText(StringTable.getString(52));
    unusedLabel.setDisplayedMnemonic(StringTable.getString(53).charAt(0));
    unusedLabel.setLabelFor(unusedTextField);

    additionalLabel.setText(StringTable.getString(54));
    additionalLabel.setDisplayedMnemonic(StringTable.getString(55).charAt(0));
    additionalLabel.setLabelFor(additionalField);

    // In this grid, generate-IIOP sits at row 1 with an 11-pixel left inset, and the four
    // sub-options take rows 2–5 indented to 20. The label and field share row 6. The field takes
    // the next column with weightx 1 and ipadx 100, so it stretches and is 100 pixels wider than
    // its preferred size.
    JPanel iiopPanel = new JPanel();
    iiopPanel.setBorder(new TitledBorder(StringTable.getString(56)));
    iiopPanel.setLayout(new GridBagLayout());
    iiopPanel.add(generateIiopCheckBox, new GridBagConstraints(0, 1, 3, 1, 1, 0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 11, 0, 6), 0, 0));
    iiopPanel.add(strictCheckBox, new GridBagConstraints(0, 2, 3, 1, 1, 0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 6), 0, 0));
    iiopPanel.add(generateExampleCheckBox, new GridBagConstraints(0, 3, 3, 1, 1, 0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 6), 0, 0));
    iiopPanel.add(generateTieCheckBox, new GridBagConstraints(0, 4, 3, 1, 1, 0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 6), 0, 0));
    iiopPanel.add(generateCommentCheckBox, new GridBagConstraints(0, 5, 3, 1, 1, 0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 6), 0, 0));
    iiopPanel.add(additionalLabel, new GridBagConstraints(0, 6, 1, 1, 0, 0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 20, 6, 6), 0, 0));
    iiopPanel.add(additionalField, new GridBagConstraints(GridBagConstraints.RELATIVE, 6, 1, 1, 1.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 8, 6, 6), 100, 0));

    verifyJarCheckBox.setText(StringTable.getString(67));
    verifyJarCheckBox.setMnemonic(StringTable.getString(68).charAt(0));

    schemaDescriptorCheckBox.setText(StringTable.getString(50));
    schemaDescriptorCheckBox.setMnemonic(StringTable.getString(51).charAt(0));

    layoutDescriptorCheckBox.setText(StringTable.getString(48));
    layoutDescriptorCheckBox.setMnemonic(StringTable.getString(49).charAt(0));

    // if it's not an ejb 2.0 bean don't enable them
    DeploymentDescriptor[] list = EjbGrpUtils.extractDescriptors(((FileNode)((Node)fileNode)).getUrl());
    // Any descriptor type other than PAIR_EJB_2_0 disables the schema and layout checkboxes at
    // construction time.
    if (EjbGrpUtils.getTypeFromDescriptors(list) != DescriptorList.PAIR_EJB_2_0) {
      schemaDescriptorCheckBox.setEnabled(false);
      layoutDescriptorCheckBox.setEnabled(false);
    }

    // The outer grid stacks the IIOP panel at row 0 and the three jar checkboxes at rows 1–3, all
    // anchored north with no vertical weight.
    add(iiopPanel, new GridBagConstraints(0, 0, 1, 1, 1, 0,
      GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
    add(verifyJarCheckBox, new GridBagConstraints(0, 1, 1, 1, 1, 0,
      GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 0, 0), 0, 0));
    add(schemaDescriptorCheckBox, new GridBagConstraints(0, 2, 1, 1, 1, 0,
      GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 0, 0), 0, 0));
    add(layoutDescriptorCheckBox, new GridBagConstraints(0, 3, 1, 1, 1, 0,
      GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 0, 0), 0, 0));

    // This empty filler panel at row 10 takes all the vertical weight and fills both directions.
    // It absorbs the leftover space so the rows above stay packed at the top.
    add(new JPanel(), new GridBagConstraints(0, 10, 1, 1, 1, 1,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));

  }

  /**
   * Keys are in the "bes" category. The schema and layout options default to "0" (off) and
   * verify-jar defaults to "1" (on).
   */
  public static final NodeProperty ADD_SCHEMA_DESCRIPTOR_TO_JAR = new NodeProperty("bes", "add.schema.descriptor.jar.50", "0");
  public static final NodeProperty ADD_LAYOUT_DESCRIPTOR_TO_JAR = new NodeProperty("bes", "add.layout.descriptor.jar.50", "0");

  public static final NodeProperty VERIFY_JAR_AFTER_BUILD_50 = new NodeProperty("bes", "verify.jar.50", "1");

  private JCheckBox schemaDescriptorCheckBox = new JCheckBox();
  private JCheckBox layoutDescriptorCheckBox = new JCheckBox();
  private JCheckBox verifyJarCheckBox = new JCheckBox();

  private JLabel additionalLabel = new JLabel();
  private JTextField additionalField = new JTextField();
  private JLabel unusedLabel = new JLabel();
  private JTextField unusedTextField = new JTextField();
  private JCheckBox generateCommentCheckBox = new JCheckBox();
  private JCheckBox generateTieCheckBox = new JCheckBox();
  private JCheckBox generateExampleCheckBox = new JCheckBox();
  private JCheckBox strictCheckBox = new JCheckBox();
  /**
   * This checkbox controls generation; its selection decides whether the strict, example, tie,
   * comment and additional-options controls are usable.
   */
  private JCheckBox generateIiopCheckBox = new JCheckBox();

  // created but never placed on the page
  private JCheckBox unusedCheckBox = new JCheckBox();
  private JCheckBox disabledCheckBox = new JCheckBox();

  /**
   * The EJB group node whose properties this page reads and writes; it is cast from the
   * constructor argument.
   */
  private EJBGRPFileNode fileNode;
  private JBProject project;

  /**
   * The argument must be an EJBGRPFileNode, otherwise the cast throws ClassCastException. An
   * exception from initComponents is only printed, so the page is still returned, possibly only
   * partly laid out.
   */
  public BESBuildPropertyPage(Object node) {
    fileNode = (EJBGRPFileNode)node;
    project = (JBProject)((Node)fileNode).getProject();
    try {
      initComponents();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
