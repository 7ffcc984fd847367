/*
 * Edits the per-file IDL compiler settings of an IDL file node as a property page, mapping
 * checkboxes and text fields onto IDLBuilder property keys. The constructor creates the widgets
 * and calls buildLayout, which places them on two tabs, options and symbols. readProperties loads
 * the node's values into the widgets, and writeProperties stores them back as "true"/"false"
 * strings or text. The process checkbox drives enableControls, which greys out every other option
 * when it is cleared. Both methods act on values only when the node is an IDLFileNode and
 * enterprise features are enabled.
 */
package com.borland.jbuilder.build;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.IDLFileNode;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.PropertyPage;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class VisiBrokerIDLPropertyPage extends PropertyPage {

  private IDLSymbolsPanel symbolsPanel;
  private IDLPackagePanel packagePanel;
  private JLabel idl2PackageLabel;
  private JTextField idl2PackageField;
  private JLabel idl2IdlLabel;
  private JTextField idl2IdlField;
  private JLabel additionalLabel;
  private JTextField additionalField;
  private JLabel includeDirLabel;
  private IncludePathPanel includePathPanel;
  private JCheckBox deprecatedSkeletonCheck;
  private JCheckBox smartStubsCheck;
  private JCheckBox generateCommentCheck;
  private JCheckBox generateTieCheck;
  private JCheckBox generateExampleCheck;
  private JCheckBox strictIdlCheck;
  /**
   * Created at declaration; the other widgets are created in the constructor, and all of them must
   * exist before buildLayout configures them.
   */
  private JCheckBox processIdlCheck = new JCheckBox();

  /**
   * Kept as Object because the page may be given something other than an IDLFileNode, in which
   * case readProperties disables the page and writeProperties stores nothing.
   */
  private Object node;
  public static final String PAGE_NAME = BuildResources.getString(105);

  /**
   *<code>main</code> for testing only
   * @param args a <code>String[]</code> value
   */
  public static void main(String[] args){
    try {
      // The test frame exits the JVM when its window closes.
      JFrame f = new JFrame() {
        protected void processWindowEvent(WindowEvent e){
          super.processWindowEvent(e);
          if(e.getID() == WindowEvent.WINDOW_CLOSING){
            System.exit(0);
          }
        }
      };
      BorderLayout bL = new BorderLayout();
      f.getContentPane().setLayout(bL);
      // A String node is not an IDLFileNode, so enableControls(true) is called directly to show
      // every control enabled.
      VisiBrokerIDLPropertyPage p = new VisiBrokerIDLPropertyPage("test");
      f.getContentPane().add(p, BorderLayout.CENTER);
      p.enableControls(true);
      f.pack();
      f.setVisible(true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public Dimension getPreferredSize(){
    Dimension d = super.getPreferredSize();
    // Caps the width at 560 pixels and leaves the height as computed.
    if(d.width > 560)
      d.width = 560;
    return d;
  }

  /**
   * Leaves processIdlCheck alone so the user can always turn the options back on.
   */
  private void enableControls(boolean enable) {
    packagePanel.enableUI(enable);
    strictIdlCheck.setEnabled(enable);
    generateExampleCheck.setEnabled(enable);
    generateTieCheck.setEnabled(enable);
    generateCommentCheck.setEnabled(enable);
    smartStubsCheck.setEnabled(enable);
    deprecatedSkeletonCheck.setEnabled(enable);
    includeDirLabel.setEnabled(enable);
    includePathPanel.enableUI(enable);
    additionalLabel.setEnabled(enable);
    additionalField.setEnabled(enable);
    // Disabled text fields take the label background so they look read-only; the same is done for
    // both idl2package fields.
    additionalField.setBackground(UIManager.getColor(enable ? "TextField.background" : "Label.background"));
    idl2IdlLabel.setEnabled(enable);
    idl2IdlField.setEnabled(enable);
    idl2IdlField.setBackground(UIManager.getColor(enable ? "TextField.background" : "Label.background"));
    idl2PackageLabel.setEnabled(enable);
    idl2PackageField.setEnabled(enable);
    idl2PackageField.setBackground(UIManager.getColor(enable ? "TextField.background" : "Label.background"));
    symbolsPanel.setEnabled(enable);
  }

  //---------------------------------------------------------------------
  // addProcessIdlListener()
  //--------------------------------------------------------------------- 
  private void addProcessIdlListener() {
    //--- Attach a listener to the build VisiBroker CheckBox; used to
    //--- control the enabling/disabling of the IDL compiler options...
    ActionListener processIdlListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Re-syncs the option controls with the checkbox each time the user toggles it.
        enableControls(processIdlCheck.isSelected());
      }
    };
    processIdlCheck.addActionListener(processIdlListener);
  }

  /**
   * Must run after all widgets are constructed, because it sets their text and places them.
   */
  private void buildLayout() {
    //--- Attach a listener to the build VisiBroker CheckBox; used to
    //--- control the enabling/disabling of the IDL compiler options...
    addProcessIdlListener();

    this.setLayout(new BorderLayout () );
    //--- Create the tabbed pane widget...

    JTabbedPane tabPane = new JTabbedPane();
    // Create the build VisiBroker panel...

    Container pane = new JPanel();
    pane.setLayout(new GridBagLayout());

    //--- "Process with IDL compiler" checkbox...
    //---  Set the label for the check box and also set its mnemonic...
    processIdlCheck.setText(BuildResources.getString(182));
    // Each mnemonic is the first character of a resource string, so those resources must be
    // non-empty.
    processIdlCheck.setMnemonic(BuildResources.getString(183).charAt(0));

    // Set the labels for each of the options appearing in the panel.

    strictIdlCheck.setText(BuildResources.getString(97));
    strictIdlCheck.setMnemonic(BuildResources.getString(
                                 98).charAt(0));

    generateExampleCheck.setText(BuildResources.getString(95));
    generateExampleCheck.setMnemonic(BuildResources.getString(
                                       96).charAt(0));

    generateTieCheck.setText(BuildResources.getString(101));
    generateTieCheck.setMnemonic(BuildResources.getString(
                                   102).charAt(0));

    generateCommentCheck.setText(BuildResources.getString(87));
    generateCommentCheck.setMnemonic(BuildResources.getString(
                                       88).charAt(0));

    // The smart-stubs and deprecated-skeleton checkboxes get text but no mnemonic.
    smartStubsCheck.setText(BuildResources.getString(212));

    deprecatedSkeletonCheck.setText(BuildResources.getString(51));

    // Set the "Include Path" options' labels.

    includeDirLabel.setText(BuildResources.getString(52));
    includeDirLabel.setDisplayedMnemonic(BuildResources.getString(
                                           53).charAt(0));
    // Pointing the label at the include panel's text field lets its mnemonic move focus there.
    includeDirLabel.setLabelFor(includePathPanel.getTextField());

    // Set the labels for the "Additional" options.

    additionalLabel.setText(BuildResources.getString(0));
    additionalLabel.setDisplayedMnemonic(BuildResources.getString(
                                           1).charAt(0));
    additionalLabel.setLabelFor(additionalField);
    // Set the labels for the idl2PackageOptions.

    idl2IdlLabel.setText(BuildResources.getString(93));
    idl2IdlLabel.setDisplayedMnemonic(BuildResources.getString(
                                        94).charAt(0));
    idl2IdlLabel.setLabelFor(idl2IdlField);

    idl2PackageLabel.setText(BuildResources.getString(175));
    idl2PackageLabel.setDisplayedMnemonic(BuildResources.getString(
                                            176).charAt(0));
    idl2PackageLabel.setLabelFor(idl2PackageField);

    //--- "Process with IDL compiler" checkbox...
    pane.add(this.processIdlCheck, new GridBagConstraints(
               0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
               GridBagConstraints.NONE, new Insets(8, 8, 4, 3), 0, 0));

    // Populate the panel.
    JPanel p = new JPanel();
    p.setBorder(new EmptyBorder(8, 8, 8, 8));
    p.setLayout(new GridBagLayout());

    // Add "Java Output Package" options.
    p.add(packagePanel, new GridBagConstraints(
            0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 0), 0, 0));

    // Add "Generate" options.
    p.add(strictIdlCheck, new GridBagConstraints(
            0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));
    p.add(generateExampleCheck, new GridBagConstraints(
            0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));
    p.add(generateCommentCheck, new GridBagConstraints(
            2, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));
    p.add(generateTieCheck, new GridBagConstraints(
            2, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));
    p.add(smartStubsCheck, new GridBagConstraints(
            0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));
    p.add(deprecatedSkeletonCheck, new GridBagConstraints(
            2, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));

    // Add "include Path" options.
    p.add(includeDirLabel, new GridBagConstraints(
            0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));
    p.add(includePathPanel, new GridBagConstraints(
            GridBagConstraints.RELATIVE, 4, 4, 1, 0.0, 0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(6, 4, 0, 0), 0, 0));

    // Add "Additional" options.
    p.add(additionalLabel, new GridBagConstraints(
            0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));
    // weightx 1.0 lets the additional-options field take the extra width of the row.
    p.add(additionalField, new GridBagConstraints(
            GridBagConstraints.RELATIVE, 6, 4, 1, 1.0, 0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(6, 4, 0, 0), 0, 0));

    // Borders for each of the panels
    JPanel createGroup = new JPanel();
    createGroup.setBorder(new TitledBorder(
                            BuildResources.getString(99)));
    createGroup.setLayout(new GridBagLayout());

    JPanel idlGroup = new JPanel();
    idlGroup.setBorder(new TitledBorder(
                         BuildResources.getString(100)));
    idlGroup.setLayout(new GridBagLayout());

    // Put the contents of the IDL group.
    idlGroup.add(idl2IdlLabel, new GridBagConstraints(
                   0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                   GridBagConstraints.NONE, new Insets(
                     8, 8, 0, 0), 0, 0));
    idlGroup.add(idl2IdlField, new GridBagConstraints(
                   GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                   GridBagConstraints.HORIZONTAL, new Insets(8, 4, 0, 8), 0, 0));
    idlGroup.add(idl2PackageLabel, new GridBagConstraints(
                   0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                   GridBagConstraints.NONE, new Insets(
                     6, 8, 0, 0), 0, 0));
    idlGroup.add(idl2PackageField, new GridBagConstraints(
                   GridBagConstraints.RELATIVE, 2, 1, 1, 1.0, 0.0,
                   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 4, 8, 8), 0, 0));

    // The IDL-to-package group spans four columns and three rows starting at row 7, below the
    // include and additional rows.
    p.add(idlGroup, new GridBagConstraints(
            0, 7, 4, 3, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(8, 0, 5, 0), 0, 0));

    // Tab order matters: the options panel is index 0 and the symbols panel is index 1, which
    // setTitleAt relies on.
    tabPane.add(p);

    //--- The symbols panel forms the second tab.
    symbolsPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
    tabPane.add(symbolsPanel);

    tabPane.setTitleAt(0, BuildResources.getString(29));
    tabPane.setTitleAt(1, BuildResources.getString(33));
    //--- Add the tabbed panel to the pane and adjust the gridbag constraints...
    pane.add(tabPane, new GridBagConstraints(
               0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
               GridBagConstraints.HORIZONTAL, new Insets(
                 4, 3, 0, 3), 0, 0));
    
    // NORTH keeps the content at its preferred height at the top of the page.
    this.add(pane, BorderLayout.NORTH);
  }

  // Method that is called to bring up the "Help" dialog...
  public HelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_DVisibrokerIDLProps;
  }

  public void writeProperties() {
    // Nothing is saved unless the page was built for an IDLFileNode and readProperties filled it
    // from the node.
    if ((this.node instanceof IDLFileNode) && JBuilderInfo.isEnterpriseEnabled()) {
      IDLFileNode idlNode = (IDLFileNode) this.node;

      if (processIdlCheck.isSelected()) {
        IDLBuilder.PROPKEY_PROCESS_IDL.setValue(idlNode, "true");
      }
      // Stored as "true" or "false", which readProperties compares with "true".
      IDLBuilder.PROPKEY_PROCESS_IDL.setValue(idlNode,processIdlCheck.isSelected() ?"true":"false");

      IDLBuilder.PROPKEY_STRICT_IDL.setValue(idlNode,strictIdlCheck.isSelected() ?"true":"false");

      IDLBuilder.PROPKEY_GENERATE_EXAMPLE.setValue(idlNode,generateExampleCheck.isSelected() ?"true":"false");

      IDLBuilder.PROPKEY_GENERATE_TIE.setValue(idlNode,generateTieCheck.isSelected() ?"true":"false");

      IDLBuilder.PROPKEY_GENERATE_COMMENT.setValue(idlNode,generateCommentCheck.isSelected() ?"true":"false");

      IDLBuilder.PROPKEY_SMART_STUBS.setValue(idlNode,smartStubsCheck.isSelected() ?"true":"false");

      IDLBuilder.PROPKEY_DEPRECATED_SKELETON.setValue(idlNode,deprecatedSkeletonCheck.isSelected() ?"true":"false");

      String str = includePathPanel.getText();
      // A null include path leaves the stored value unchanged, while empty text is written as is.
      if (str != null) {
        IDLBuilder.PROPKEY_INCLUDE_DIR.setValue(idlNode, str);
      }

      // Write property for Java Output Package Name
      str = packagePanel.getTextField().getText();
      IDLBuilder.PROPKEY_PACKAGE.setValue(idlNode, str);

      // Write property for Additional Options
      str = additionalField.getText();
      IDLBuilder.PROPKEY_ADDITIONAL.setValue(idlNode, str);

      // Write property for IDL to Java Package
      str = idl2IdlField.getText();
      IDLBuilder.PROPKEY_IDL2PACKAGE_IDL.setValue(idlNode, str);

      //  Write property for IDL to Java Output Options
      str = idl2PackageField.getText();
      IDLBuilder.PROPKEY_IDL2PACKAGE_PACKAGE.setValue(idlNode, str);

      // Write property for Symbols
      DefaultListModel model =
        (DefaultListModel) symbolsPanel.getSymbolList().getModel();
      // List entries are joined with ';', e.g. [A, B=1] becomes "A;B=1", and an empty list stores
      // "".
      str = "";
      String symbol = null;
      for (int i=0 ; i < model.size() ; i++) {
        symbol = (String) model.getElementAt(i);
        if (str.length() > 0)
          str += ";";
        str += symbol;
      }
      IDLBuilder.PROPKEY_SYMBOLS.setValue(idlNode, str);

    }
  }

  public void readProperties() {
    // Without an IDL node or enterprise support, the process checkbox is cleared and disabled and
    // all options are greyed out.
    if (!(this.node instanceof IDLFileNode) || !JBuilderInfo.isEnterpriseEnabled()) {
      processIdlCheck.setSelected(false);
      processIdlCheck.setEnabled(false);
      enableControls(false);
      return;
    }
    Node idlNode = (IDLFileNode) this.node;

    boolean enablePanel =  "true".equals(IDLBuilder.PROPKEY_PROCESS_IDL.getValue(idlNode));
    processIdlCheck.setSelected( enablePanel );

    // If no IDL compiler is available, the checkbox is forced off even when the property says
    // "true". A later writeProperties then stores "false".
    if (! IDLBuilder.isIDLCompilerAvailable(idlNode.getProject()) ) {
      enablePanel = false;
    }
    enableControls(enablePanel);
    processIdlCheck.setSelected(enablePanel);

    // Any value other than "true", including an unset one, leaves the checkbox cleared.
    strictIdlCheck.setSelected("true".equals(IDLBuilder.PROPKEY_STRICT_IDL.getValue(idlNode
                                                                      )) );

    generateExampleCheck.setSelected( "true".equals(IDLBuilder.PROPKEY_GENERATE_EXAMPLE.getValue(idlNode)) );

    generateTieCheck.setSelected( "true".equals(IDLBuilder.PROPKEY_GENERATE_TIE.getValue(idlNode)) );

    generateCommentCheck.setSelected( "true".equals(IDLBuilder.PROPKEY_GENERATE_COMMENT.getValue(idlNode)) );

    smartStubsCheck.setSelected( "true".equals(IDLBuilder.PROPKEY_SMART_STUBS.getValue(idlNode)) );

    deprecatedSkeletonCheck.setSelected( "true".equals(IDLBuilder.PROPKEY_DEPRECATED_SKELETON.getValue(idlNode)) );

    packagePanel.getTextField().setText(IDLBuilder.PROPKEY_PACKAGE.getValue(idlNode));

    includePathPanel.setText( IDLBuilder.PROPKEY_INCLUDE_DIR.getValue(idlNode) );

    additionalField.setText(IDLBuilder.PROPKEY_ADDITIONAL.getValue(idlNode));

    idl2IdlField.setText(IDLBuilder.PROPKEY_IDL2PACKAGE_IDL.getValue(idlNode));

    idl2PackageField.setText(IDLBuilder.PROPKEY_IDL2PACKAGE_PACKAGE.getValue(idlNode));
    String symbols = IDLBuilder.PROPKEY_SYMBOLS.getValue(idlNode);
    if (symbols.length() > 0) {
      DefaultListModel model =(DefaultListModel) symbolsPanel.getSymbolList().getModel();
      // Splits the stored string on ';', the reverse of writeProperties; StringTokenizer skips
      // empty pieces such as the one in "A;;B".
      StringTokenizer tokenizer = new StringTokenizer(symbols, ";", false);
      String token = null;
      while (tokenizer.hasMoreTokens()) {
        token = tokenizer.nextToken();
        model.addElement(token);
      }
    }
  }

  /**
   * Creates a new <code>VisiBrokerIDLPropertyPage</code> instance.
   *
   * @param node an <code>Object</code> value
   */
  public VisiBrokerIDLPropertyPage(Object node) {
    // Builds every widget, stores the node and lays out the page; loading values is left to
    // readProperties.
    strictIdlCheck = new JCheckBox();
    generateExampleCheck = new JCheckBox();
    generateTieCheck = new JCheckBox();
    generateCommentCheck = new JCheckBox();
    smartStubsCheck = new JCheckBox();
    deprecatedSkeletonCheck = new JCheckBox();
    includePathPanel = new IncludePathPanel();
    includeDirLabel = new JLabel();
    additionalField = new JTextField();
    additionalLabel = new JLabel();
    idl2IdlField = new JTextField();
    idl2IdlLabel = new JLabel();
    idl2PackageField = new JTextField();
    idl2PackageLabel = new JLabel();
    packagePanel = new IDLPackagePanel();
    symbolsPanel = new IDLSymbolsPanel();
    this.node = node;
    buildLayout();
  }
}
