/*
 * Swing property page that edits a Java source node's VisiBroker settings: whether to generate IDL
 * and IIOP, the IIOP sub-flags, and a free-text options field for each. The constructor creates
 * the controls and lays them out in two titled groups. readProperties copies the node's "idl"
 * properties into the controls and then sets which controls are enabled, and writeProperties
 * stores them back as "true"/"false" strings and raw text. Listeners on the two generation
 * checkboxes keep each group's sub-options enabled only while that checkbox is selected. Reading
 * and writing act only on a JavaFileNode with enterprise features enabled.
 */
package com.borland.jbuilder.build;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.properties.PropertyPage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * Property page for VisiBroker even when deployed on non-enterprise.
 */
public class VisiBrokerJavaPropertyPage extends PropertyPage {
  private JLabel iiopOptionsLabel;

  private JTextField iiopOptionsField;

  private JLabel idlOptionsLabel;

  private JTextField idlOptionsField;

  private JCheckBox commentCheckBox;

  private JCheckBox tieCheckBox;

  private JCheckBox exampleCheckBox;

  private JCheckBox strictCheckBox;

  private JCheckBox iiopCheckBox;

  private JCheckBox idlCheckBox;

  /**
   * Unlike the other controls, this one is created at declaration. readProperties checks and
   * disables it when the node type or edition is not supported.
   */
  private JCheckBox unsupportedCheckBox = new JCheckBox();

  /**
   * The object the page was opened for. Any type is accepted, but only a JavaFileNode has its
   * properties read or written.
   */
  private Object node;

  /**
   * Title that VisiBrokerJavaBuilder's page factory gives this page.
   */
  public static final String PAGE_NAME = BuildResources.getString(BuildResources.ENTERPRISE_PAGE);

  /**
   * Standalone preview. The page is built around a String, so readProperties and writeProperties
   * would do nothing node-specific. Enabling the enterprise options directly turns on both
   * generation checkboxes, while their sub-options stay greyed because neither checkbox starts
   * selected.
   */
  public static void main(String[] args) {
    try {
      JFrame w = new JFrame() {
        protected void processWindowEvent(WindowEvent e) {
          super.processWindowEvent(e);
          if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            System.exit(0);
          }
        }
      };
      BorderLayout borderLayout1 = new BorderLayout();
      w.getContentPane().setLayout(borderLayout1);
      VisiBrokerJavaPropertyPage p = new VisiBrokerJavaPropertyPage("test");
      w.getContentPane().add(p, BorderLayout.CENTER);
      p.setEnterpriseOptionsEnabled(true);
      w.pack();
      w.setVisible(true);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Caps only the width and leaves the height as the layout computed it. Example: a preferred
   * width of 700 becomes 560, and one of 400 is kept.
   */
  public Dimension getPreferredSize() {
    Dimension ps = super.getPreferredSize();
    final int MAX_WIDTH = 560;
    if (ps.width > MAX_WIDTH)
      ps.width = MAX_WIDTH;
    return ps;
  }

  /**
   * Covers the four IIOP sub-checkboxes and the extra-options label and field, but not
   * iiopCheckBox itself. The field's background switches to the label colour when disabled, so it
   * reads as inactive rather than as an empty editable box.
   */
  private void setIiopOptionsEnabled(boolean b) {
    strictCheckBox.setEnabled(b);
    exampleCheckBox.setEnabled(b);
    tieCheckBox.setEnabled(b);
    commentCheckBox.setEnabled(b);
    iiopOptionsLabel.setEnabled(b);
    iiopOptionsField.setEnabled(b);
    iiopOptionsField.setBackground(UIManager.getColor(b ? "TextField.background" : "Label.background"));
  }

  /**
   * Same pattern as the IIOP group, for the single extra-IDL-options label and field.
   */
  private void setIdlOptionsEnabled(boolean b) {
    idlOptionsLabel.setEnabled(b);
    idlOptionsField.setEnabled(b);
    idlOptionsField.setBackground(UIManager.getColor(b ? "TextField.background" : "Label.background"));
  }

  /**
   * Only the two generation checkboxes follow b. Each sub-option group follows its checkbox's
   * current selection, so this must run after the selections are set, as readProperties does at
   * its end.
   */
  private void setEnterpriseOptionsEnabled(boolean b) {
    idlCheckBox.setEnabled(b);
    iiopCheckBox.setEnabled(b);
    setIiopOptionsEnabled(iiopCheckBox.isSelected());
    setIdlOptionsEnabled(idlCheckBox.isSelected());
  }

  /**
   * Keeps the sub-options in step when the user toggles a generation checkbox after the page is
   * shown. This needs the checkboxes to exist already, which the constructor ensures by creating
   * them before buildUI.
   */
  private void addActionListeners() {
    idlCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setIdlOptionsEnabled(idlCheckBox.isSelected());
      }
    });
    iiopCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setIiopOptionsEnabled(iiopCheckBox.isSelected());
      }
    });
  }

  /**
   * Each mnemonic is the first character of its resource string, so an empty resource string would
   * throw here. Master checkboxes are inset 11 pixels and their sub-options 20, which indents the
   * sub-options beneath them.
   */
  private void buildUI() {
    addActionListeners();
    setLayout(new BorderLayout());
    unsupportedCheckBox.setText(BuildResources.getString(BuildResources.UNSUPPORTED_OPTION));
    idlCheckBox.setText(BuildResources.getString(BuildResources.GENERATE_IDL_LABEL));
    idlCheckBox.setMnemonic(BuildResources.getString(BuildResources.GENERATE_IDL_MNEMONIC).charAt(0));
    iiopCheckBox.setText(BuildResources.getString(BuildResources.GENERATE_IIOP_LABEL));
    iiopCheckBox.setMnemonic(BuildResources.getString(BuildResources.GENERATE_IIOP_MNEMONIC).charAt(0));
    strictCheckBox.setText(BuildResources.getString(BuildResources.STRICT_OPTION_LABEL));
    strictCheckBox.setMnemonic(BuildResources.getString(BuildResources.STRICT_OPTION_MNEMONIC).charAt(0));
    exampleCheckBox.setText(BuildResources.getString(BuildResources.EXAMPLE_OPTION_LABEL));
    exampleCheckBox.setMnemonic(BuildResources.getString(BuildResources.EXAMPLE_OPTION_MNEMONIC).charAt(0));
    tieCheckBox.setText(BuildResources.getString(BuildResources.TIE_OPTION_LABEL));
    tieCheckBox.setMnemonic(BuildResources.getString(BuildResources.TIE_OPTION_MNEMONIC).charAt(0));
    commentCheckBox.setText(BuildResources.getString(BuildResources.COMMENT_OPTION_LABEL));
    commentCheckBox.setMnemonic(BuildResources.getString(BuildResources.COMMENT_OPTION_MNEMONIC).charAt(0));
    idlOptionsLabel.setText(BuildResources.getString(BuildResources.IDL_OPTIONS_LABEL));
    idlOptionsLabel.setDisplayedMnemonic(BuildResources.getString(BuildResources.IDL_OPTIONS_MNEMONIC).charAt(0));
    idlOptionsLabel.setLabelFor(idlOptionsField);
    iiopOptionsLabel.setText(BuildResources.getString(BuildResources.IIOP_OPTIONS_LABEL));
    iiopOptionsLabel.setDisplayedMnemonic(BuildResources.getString(BuildResources.IIOP_OPTIONS_MNEMONIC).charAt(0));
    iiopOptionsLabel.setLabelFor(iiopOptionsField);

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new GridBagLayout());

    JPanel jPanel1 = new JPanel();
    jPanel1.setBorder(new TitledBorder(BuildResources.getString(BuildResources.GENERATE_IDL_FILE_GROUP_LABEL)));
    jPanel1.setLayout(new GridBagLayout());
    jPanel1.add(idlCheckBox, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0
                                                    , GridBagConstraints.WEST,
                                                    GridBagConstraints.HORIZONTAL,
                                                    new Insets(0, 11, 0, 6), 0, 0));
    jPanel1.add(idlOptionsLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                        , GridBagConstraints.WEST,
                                                        GridBagConstraints.HORIZONTAL,
                                                        new Insets(6, 20, 6, 0), 0, 0));
    // RELATIVE places the field right after its label in the same row. Weight 1.0 lets it take the
    // spare width, and ipadx 100 widens its minimum size by 100 pixels.
    jPanel1.add(idlOptionsField, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 0.0
                                                        , GridBagConstraints.WEST,
                                                        GridBagConstraints.HORIZONTAL,
                                                        new Insets(6, 4, 6, 6), 100, 0));
    buttonPanel.add(jPanel1, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0
                                                    , GridBagConstraints.WEST,
                                                    GridBagConstraints.HORIZONTAL,
                                                    new Insets(8, 8, 0, 8), 0, 0));
    JPanel jPanel2 = new JPanel();
    jPanel2.setBorder(new TitledBorder(BuildResources.getString(BuildResources.GENERATE_IIOP_FILE_GROUP_LABEL)));
    jPanel2.setLayout(new GridBagLayout());
    jPanel2.add(iiopCheckBox, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0
                                                     , GridBagConstraints.WEST,
                                                     GridBagConstraints.HORIZONTAL,
                                                     new Insets(0, 11, 0, 6), 0, 0));
    jPanel2.add(strictCheckBox, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0
                                                       , GridBagConstraints.WEST,
                                                       GridBagConstraints.HORIZONTAL,
                                                       new Insets(0, 20, 0, 6), 0, 0));
    jPanel2.add(exampleCheckBox, new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0
                                                        , GridBagConstraints.WEST,
                                                        GridBagConstraints.HORIZONTAL,
                                                        new Insets(0, 20, 0, 6), 0, 0));
    jPanel2.add(tieCheckBox, new GridBagConstraints(0, 4, 3, 1, 1.0, 0.0
                                                    , GridBagConstraints.WEST,
                                                    GridBagConstraints.HORIZONTAL,
                                                    new Insets(0, 20, 0, 6), 0, 0));
    jPanel2.add(commentCheckBox, new GridBagConstraints(0, 5, 3, 1, 1.0, 0.0
                                                        , GridBagConstraints.WEST,
                                                        GridBagConstraints.HORIZONTAL,
                                                        new Insets(0, 20, 0, 6), 0, 0));

    //----- Add IIOP options -----//
    jPanel2.add(iiopOptionsLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                                                         , GridBagConstraints.WEST,
                                                         GridBagConstraints.HORIZONTAL,
                                                         new Insets(4, 20, 6, 6), 0, 0));
    jPanel2.add(iiopOptionsField, new GridBagConstraints(GridBagConstraints.RELATIVE, 6, 1, 1, 1.0, 0.0
                                                         , GridBagConstraints.WEST,
                                                         GridBagConstraints.HORIZONTAL,
                                                         new Insets(4, 8, 6, 6), 100, 0));
    // The IIOP group sits one row below the IDL group. Adding the whole grid at NORTH keeps extra
    // vertical space from stretching it.
    buttonPanel.add(jPanel2, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                                                    , GridBagConstraints.WEST,
                                                    GridBagConstraints.HORIZONTAL,
                                                    new Insets(6, 8, 8, 8), 0, 0));
    add(buttonPanel, BorderLayout.NORTH);
  }

  public HelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_DJavaSourcePropsVisiBroker;
  }

  /**
   * Writes every control regardless of enabled state, but only when readProperties filled them from
   * the node, so options stay stored when their generation flag is off.
   */
  public void writeProperties() {
    if ((node instanceof JavaFileNode) && JBuilderInfo.isEnterpriseEnabled()) {
      JavaFileNode javaFileNode = (JavaFileNode) node;
      // Booleans are stored as the exact strings "true" and "false", because VisiBrokerJavaBuilder
      // and readProperties test with "true".equals.
      VisiBrokerJavaBuilder.PROPKEY_GENERATE_IDL.setValue(javaFileNode, idlCheckBox.isSelected() ? "true" : "false");
      VisiBrokerJavaBuilder.PROPKEY_GENERATE_IIOP.setValue(javaFileNode, iiopCheckBox.isSelected() ? "true" : "false");
      VisiBrokerJavaBuilder.PROPKEY_STRICT.setValue(javaFileNode, strictCheckBox.isSelected() ? "true" : "false");
      VisiBrokerJavaBuilder.PROPKEY_GENERATE_EXAMPLE.setValue(javaFileNode, exampleCheckBox.isSelected() ? "true" : "false");
      VisiBrokerJavaBuilder.PROPKEY_GENERATE_TIE.setValue(javaFileNode, tieCheckBox.isSelected() ? "true" : "false");
      VisiBrokerJavaBuilder.PROPKEY_GENERATE_COMMENT.setValue(javaFileNode, commentCheckBox.isSelected() ? "true" : "false");
      // Text is saved as typed, and an empty field stores an empty string.
      VisiBrokerJavaBuilder.PROPKEY_IDL_ADDITIONAL.setValue(javaFileNode, idlOptionsField.getText());
      VisiBrokerJavaBuilder.PROPKEY_IIOP_ADDITIONAL.setValue(javaFileNode, iiopOptionsField.getText());
    }
  }

  public void readProperties() {
    if ((node instanceof JavaFileNode) && JBuilderInfo.isEnterpriseEnabled()) {
      JavaFileNode javaFileNode = (JavaFileNode) node;
      // Any stored value other than exactly "true", including null, leaves the box unchecked.
      idlCheckBox.setSelected("true".equals(VisiBrokerJavaBuilder.PROPKEY_GENERATE_IDL.getValue(javaFileNode)));
      iiopCheckBox.setSelected("true".equals(VisiBrokerJavaBuilder.PROPKEY_GENERATE_IIOP.getValue(javaFileNode)));
      strictCheckBox.setSelected("true".equals(VisiBrokerJavaBuilder.PROPKEY_STRICT.getValue(javaFileNode)));
      exampleCheckBox.setSelected("true".equals(VisiBrokerJavaBuilder.PROPKEY_GENERATE_EXAMPLE.getValue(javaFileNode)));
      tieCheckBox.setSelected("true".equals(VisiBrokerJavaBuilder.PROPKEY_GENERATE_TIE.getValue(javaFileNode)));
      commentCheckBox.setSelected("true".equals(VisiBrokerJavaBuilder.PROPKEY_GENERATE_COMMENT.getValue(javaFileNode)));
      idlOptionsField.setText(VisiBrokerJavaBuilder.PROPKEY_IDL_ADDITIONAL.getValue(javaFileNode));
      iiopOptionsField.setText(VisiBrokerJavaBuilder.PROPKEY_IIOP_ADDITIONAL.getValue(javaFileNode));
      // Example: with a VisiBroker project, GenerateIDL "true" and GenerateIIOP "false", both
      // generation checkboxes are enabled, the IDL options field is enabled, and the IIOP
      // sub-options are greyed.
      setEnterpriseOptionsEnabled(IDLBuilder.isVisiBrokerCompiler(javaFileNode.getProject()));
    }
    else {
      // For an unsupported node or edition, the unsupported box is shown ticked and locked, and
      // both generation checkboxes are disabled.
      unsupportedCheckBox.setSelected(true);
      unsupportedCheckBox.setEnabled(false);
      setEnterpriseOptionsEnabled(false);
    }
  }

  /**
   * Controls are created before buildUI, which labels them and attaches listeners. They stay blank
   * until readProperties fills them from the node.
   */
  public VisiBrokerJavaPropertyPage(Object node) {
    idlCheckBox = new JCheckBox();
    iiopCheckBox = new JCheckBox();
    strictCheckBox = new JCheckBox();
    exampleCheckBox = new JCheckBox();
    tieCheckBox = new JCheckBox();
    commentCheckBox = new JCheckBox();
    idlOptionsField = new JTextField();
    idlOptionsLabel = new JLabel();
    iiopOptionsField = new JTextField();
    iiopOptionsLabel = new JLabel();

    this.node = node;
    buildUI();
  }

}
