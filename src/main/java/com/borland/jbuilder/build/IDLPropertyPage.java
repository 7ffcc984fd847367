/*
 * Presents and edits the IDL build settings of one project node on a two-tab property page. The
 * first tab holds option checkboxes, the package and include-path panels and free-text fields, and
 * the second holds the symbol list from IDLSymbolsPanel. The constructor creates every control
 * before buildUI lays them out, because buildUI and setControlsEnabled use those fields directly.
 * readProperties copies the node's stored values from IDLBuilder property keys into the controls,
 * and writeProperties copies them back; both act on the node only when the target is an
 * IDLFileNode. The process checkbox enables or disables all the other controls through
 * setControlsEnabled, both on load and whenever the user toggles it.
 */
package com.borland.jbuilder.build;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.IDLFileNode;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.node.Node;
import com.borland.primetime.properties.PropertyPage;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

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

public class IDLPropertyPage extends PropertyPage
{
  private IDLSymbolsPanel symbolsPanel;
  private IDLPackagePanel packagePanel;
  private JLabel idl2PackagePackageLabel;
  private JTextField idl2PackagePackageField;
  private JLabel idl2PackageIdlLabel;
  private JTextField idl2PackageIdlField;
  private JLabel additionalLabel;
  private JTextField additionalField;
  private JLabel includeDirLabel;
  private IncludePathPanel includePathPanel;
  private JCheckBox deprecatedSkeletonBox;
  private JCheckBox smartStubsBox;
  private JCheckBox generateCommentBox;
  private JCheckBox generateTieBox;
  private JCheckBox generateExampleBox;
  private JCheckBox strictIdlBox;
  /**
   * Created here, unlike the other controls, which the constructor creates; addListeners at the
   * start of buildUI attaches its listener.
   */
  private JCheckBox processIdlBox = new JCheckBox();
  /**
   * Node whose properties are edited; any object that is not an IDLFileNode leaves the page inert
   * in readProperties and makes writeProperties a no-op.
   */
  private Object target;

  /**
   * Enables or disables every control except processIdlBox itself, delegating to each child
   * panel's own enable method. Text fields also swap their background between the look and feel's
   * text-field and label colours. symbolsPanel overrides setEnabled so that the change reaches its
   * list and buttons.
   */
  private void setControlsEnabled(boolean enabled) {
    packagePanel.enableUI(enabled);
    strictIdlBox.setEnabled(enabled);
    generateExampleBox.setEnabled(enabled);
    generateTieBox.setEnabled(enabled);
    generateCommentBox.setEnabled(enabled);
    smartStubsBox.setEnabled(enabled);
    deprecatedSkeletonBox.setEnabled(enabled);
    includeDirLabel.setEnabled(enabled);
    includePathPanel.enableUI(enabled);
    additionalLabel.setEnabled(enabled);
    additionalField.setEnabled(enabled);
    additionalField.setBackground(UIManager.getColor(enabled ? "TextField.background" : "Label.background"));
    idl2PackageIdlLabel.setEnabled(enabled);
    idl2PackageIdlField.setEnabled(enabled);
    idl2PackageIdlField.setBackground(UIManager.getColor(enabled ? "TextField.background" : "Label.background"));
    idl2PackagePackageLabel.setEnabled(enabled);
    idl2PackagePackageField.setEnabled(enabled);
    idl2PackagePackageField.setBackground(UIManager.getColor(enabled ? "TextField.background" : "Label.background"));
    symbolsPanel.setEnabled(enabled);
  }

  /**
   * Unchecking the process box greys out all options at once but leaves their values as they are;
   * only writeProperties changes what is stored.
   */
  private void addListeners() {
    processIdlBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        setControlsEnabled(processIdlBox.isSelected());
      }
    });
  }

  /**
   * Standalone preview that shows the page in a frame under the Windows look and feel. The target
   * is a String, which is not an IDLFileNode, and readProperties is never called, so only layout
   * and enabling can be seen. Closing the window exits the JVM, and any setup exception is
   * printed.
   */
  public static void main(String[] args) {
    try {
      UIManager.setLookAndFeel(new WindowsLookAndFeel());

      JFrame frame = new JFrame() {
        protected void processWindowEvent(WindowEvent e) {
          super.processWindowEvent(e);
          if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            System.exit(0);
          }
        }
      };
      frame.getContentPane().setLayout(new BorderLayout());
      IDLPropertyPage p = new IDLPropertyPage("test");
      frame.getContentPane().add(p, BorderLayout.CENTER);
      p.setControlsEnabled(true);

      frame.pack();
      frame.setVisible(true);
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }
  }

  /**
   * Resource string exposed as a public constant, looked up once when the class is initialised.
   */
  public static final String PAGE_NAME = BuildResources.getString(105);

  /**
   * Assigns resource texts and mnemonics, then builds an outer grid panel with the process
   * checkbox in row 0 and the tabbed pane in row 1. Each mnemonic is the first character of its
   * own resource string.
   */
  private void buildUI() {
    addListeners();
    this.setLayout(new BorderLayout());
    JTabbedPane tabs = new JTabbedPane();
    Container cont = new JPanel();
    cont.setLayout(new GridBagLayout());
    processIdlBox.setText(BuildResources.getString(182));
    processIdlBox.setMnemonic(BuildResources.getString(183).charAt(0));
    strictIdlBox.setText(BuildResources.getString(97));
    strictIdlBox.setMnemonic(BuildResources.getString(98).charAt(0));
    generateExampleBox.setText(BuildResources.getString(95));
    generateExampleBox.setMnemonic(BuildResources.getString(96).charAt(0));
    generateTieBox.setText(BuildResources.getString(101));
    generateTieBox.setMnemonic(BuildResources.getString(102).charAt(0));
    generateCommentBox.setText(BuildResources.getString(87));
    generateCommentBox.setMnemonic(BuildResources.getString(88).charAt(0));
    smartStubsBox.setText(BuildResources.getString(212));
    deprecatedSkeletonBox.setText(BuildResources.getString(51));
    includeDirLabel.setText(BuildResources.getString(52));
    includeDirLabel.setDisplayedMnemonic(BuildResources.getString(53).charAt(0));
    // Points the label at the include panel's inner text field rather than the panel, so the
    // label's mnemonic moves focus into the field.
    includeDirLabel.setLabelFor(includePathPanel.getTextField());

    additionalLabel.setText(BuildResources.getString(0));
    additionalLabel.setDisplayedMnemonic(BuildResources.getString(1).charAt(0));
    additionalLabel.setLabelFor(additionalField);
    idl2PackageIdlLabel.setText(BuildResources.getString(93));
    idl2PackageIdlLabel.setDisplayedMnemonic(BuildResources.getString(94).charAt(0));
    idl2PackageIdlLabel.setLabelFor(idl2PackageIdlField);
    idl2PackagePackageLabel.setText(BuildResources.getString(175));
    idl2PackagePackageLabel.setDisplayedMnemonic(BuildResources.getString(176).
        charAt(0));
    idl2PackagePackageLabel.setLabelFor(idl2PackagePackageField);
    cont.add(processIdlBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                   GridBagConstraints.
                                                   WEST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(8, 8, 4, 3), 0,
                                                   0));

    JPanel idlPanel = new JPanel();
    idlPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
    idlPanel.setLayout(new GridBagLayout());

    // The six checkboxes fill rows 0 to 2 in two columns: left boxes span grid columns 0-1 and
    // right boxes span columns 2-4, with only the right ones padded on the right.
    idlPanel.add(strictIdlBox,
                 new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 8, 0, 0), 0, 0));
    idlPanel.add(generateExampleBox,
                 new GridBagConstraints(2, 0, 3, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 8, 0, 8), 0, 0));
    idlPanel.add(generateTieBox,
                 new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 8, 0, 0), 0, 0));
    idlPanel.add(generateCommentBox,
                 new GridBagConstraints(2, 1, 3, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 8, 0, 8), 0, 0));
    idlPanel.add(smartStubsBox,
                 new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 8, 0, 0), 0, 0));
    idlPanel.add(deprecatedSkeletonBox,
                 new GridBagConstraints(2, 2, 3, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 8, 0, 8), 0, 0));
    // Spans all five columns so the package panel is as wide as the rows of fields below it.
    idlPanel.add(packagePanel,
                 new GridBagConstraints(0, 3, 5, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(8, 8, 0, 8), 0, 0));
    // Position comes from gridy, not from the order of add calls, so this row 5 pair appears below
    // the include-path row 4 added further down.
    idlPanel.add(idl2PackageIdlLabel,
                 new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(8, 8, 0, 0), 0, 0));
    idlPanel.add(idl2PackageIdlField,
                 new GridBagConstraints(1, 5, 4, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(8, 4, 0, 8), 0, 0));
    idlPanel.add(idl2PackagePackageLabel,
                 new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(8, 8, 0, 0), 0, 0));
    idlPanel.add(idl2PackagePackageField,
                 new GridBagConstraints(1, 7, 4, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(8, 4, 0, 8), 0, 0));

    // Rows 0-2 hold the checkboxes, row 3 the package panel, and rows 4 to 7 the label and
    // field pairs.
    idlPanel.add(includeDirLabel,
                 new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.
                                        WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(8, 8, 0, 0), 0, 0));

    // RELATIVE places the panel right after the previously added component, the label at column 0,
    // so it starts at column 1 and spans columns 1 to 4 like the other fields.
    idlPanel.add(includePathPanel,
                 new GridBagConstraints(GridBagConstraints.RELATIVE, 4, 4, 1,
                                        0.0, 0.0,
                                        GridBagConstraints.
                                        WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(8, 4, 0, 8), 0, 0));

    idlPanel.add(additionalLabel,
                 new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.
                                        WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(8, 8, 8, 0), 0, 0));
    // This is the only component here with weightx 1.0. GridBagLayout hands extra width to the
    // columns it spans (1 to 4), which widens every horizontally filled field sharing those
    // columns. The bottom inset of 8 closes off the last row.
    idlPanel.add(additionalField,
                 new GridBagConstraints(GridBagConstraints.RELATIVE, 6, 4, 1,
                                        1.0, 0.0,
                                        GridBagConstraints.
                                        WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(8, 4, 8, 8), 0, 0));
    // Tabs are added without titles and titled by index below, so this add order fixes index 0 as
    // the IDL options and index 1 as the symbols.
    tabs.add(idlPanel);

    symbolsPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
    tabs.add(symbolsPanel);

    tabs.setTitleAt(0, BuildResources.getString(29));
    tabs.setTitleAt(1,
                    BuildResources.getString(33));
    // Weight 1.0 and horizontal fill make the tabs take the page's full width.
    cont.add(tabs,
             new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(4, 3, 0, 3), 0, 0));

    // NORTH keeps the content at its preferred height at the top instead of stretching it over a
    // taller page.
    add(cont, BorderLayout.NORTH);
  }


  public HelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_DGenericIDLProps;
  }


  /**
   * Stores the control state on the IDL node. Checkboxes are written as the strings "true" or
   * "false", and text fields are written as they are, including empty text.
   */
  public void writeProperties() {
    if (!(target instanceof IDLFileNode)) {
      return;
    }
    IDLFileNode load = (IDLFileNode) target;
    // store all the values

    if (processIdlBox.isSelected()) {
      IDLBuilder.PROPKEY_PROCESS_IDL.setValue(load, "true");
    }

    IDLBuilder.PROPKEY_PROCESS_IDL.setValue(load, processIdlBox.isSelected() ? "true" : "false");
    IDLBuilder.PROPKEY_STRICT_IDL.setValue(load, strictIdlBox.isSelected() ? "true" : "false");
    IDLBuilder.PROPKEY_GENERATE_EXAMPLE.setValue(load,
        generateExampleBox.isSelected() ? "true" : "false");
    IDLBuilder.PROPKEY_GENERATE_TIE.setValue(load, generateTieBox.isSelected() ? "true" : "false");
    IDLBuilder.PROPKEY_GENERATE_COMMENT.setValue(load, generateCommentBox.isSelected() ? "true" : "false");
    IDLBuilder.PROPKEY_SMART_STUBS.setValue(load, smartStubsBox.isSelected() ? "true" : "false");
    IDLBuilder.PROPKEY_DEPRECATED_SKELETON.setValue(load,
        deprecatedSkeletonBox.isSelected() ? "true" : "false");
    // The include path is written only when the panel returns non-null text.
    String val = includePathPanel.getText();
    if (val != null) {
      IDLBuilder.PROPKEY_INCLUDE_DIR.setValue(load, val);
    }
    val = packagePanel.getTextField().getText();
    IDLBuilder.PROPKEY_PACKAGE.setValue(load, val);
    val = additionalField.getText();
    IDLBuilder.PROPKEY_ADDITIONAL.setValue(load, val);
    val = idl2PackageIdlField.getText();
    IDLBuilder.PROPKEY_IDL2PACKAGE_IDL.setValue(load, val);
    val = idl2PackagePackageField.getText();
    IDLBuilder.PROPKEY_IDL2PACKAGE_PACKAGE.setValue(load, val);
    // Joins the list entries with ';' and puts a separator only before the second and later
    // entries. Entries "A" and "B=1" give "A;B=1", and an empty list gives an empty string.
    DefaultListModel model = (DefaultListModel) symbolsPanel.getSymbolList().getModel();
    val = "";
    for (int i = 0; i < model.size(); i++) {
      String symbol = (String) model.getElementAt(i);
      if (val.length() > 0) {
        val += ";";
      }
      val += symbol;
    }
    IDLBuilder.PROPKEY_SYMBOLS.setValue(load, val);
  }

  /**
   * Without an IDL node, unchecks and disables the process box and every option, so nothing can be
   * edited.
   */
  public void readProperties() {
    if (!(target instanceof IDLFileNode)) {
      processIdlBox.setSelected(false);
      processIdlBox.setEnabled(false);
      setControlsEnabled(false);
      return;
    }
    Node load = (IDLFileNode) target;
    // read all the values
    boolean processIDL = "true".equals(IDLBuilder.PROPKEY_PROCESS_IDL.
                                       getValue(load));

    processIdlBox.setSelected(processIDL);
    // The stored flag is overridden when IDLBuilder reports no IDL compiler for the project: the
    // options are disabled and the box is shown unchecked. A later writeProperties then stores
    // "false".
    if (!IDLBuilder.isIDLCompilerAvailable(load.getProject())) {
      processIDL = false;
    }
    setControlsEnabled(processIDL);
    processIdlBox.setSelected(processIDL);

    strictIdlBox.setSelected("true".equals(IDLBuilder.PROPKEY_STRICT_IDL.
        getValue(load)));
    generateExampleBox.setSelected("true".equals(IDLBuilder.
        PROPKEY_GENERATE_EXAMPLE.
        getValue(load)));
    generateTieBox.setSelected("true".equals(IDLBuilder.PROPKEY_GENERATE_TIE.
        getValue(load)));
    generateCommentBox.setSelected("true".equals(IDLBuilder.
        PROPKEY_GENERATE_COMMENT.
        getValue(load)));
    smartStubsBox.setSelected("true".equals(IDLBuilder.PROPKEY_SMART_STUBS.
        getValue(load)));
    deprecatedSkeletonBox.setSelected("true".equals(IDLBuilder.
        PROPKEY_DEPRECATED_SKELETON.
        getValue(load)));
    packagePanel.getTextField().setText(IDLBuilder.PROPKEY_PACKAGE.getValue(load));
    includePathPanel.setText(IDLBuilder.PROPKEY_INCLUDE_DIR.getValue(load));
    additionalField.setText(IDLBuilder.PROPKEY_ADDITIONAL.getValue(load));
    idl2PackageIdlField.setText(IDLBuilder.PROPKEY_IDL2PACKAGE_IDL.getValue(load));
    idl2PackagePackageField.setText(IDLBuilder.PROPKEY_IDL2PACKAGE_PACKAGE.
                                    getValue(load));
    // Splits the ';'-joined string back into list entries and appends them to the model.
    // StringTokenizer skips empty tokens, so "A;;B" yields just "A" and "B".
    String val = IDLBuilder.PROPKEY_SYMBOLS.getValue(load);
    if (val.length() > 0) {
      DefaultListModel model = (DefaultListModel) symbolsPanel.getSymbolList().getModel();

      StringTokenizer tok = new StringTokenizer(val, ";", false);
      while (tok.hasMoreTokens()) {
        model.addElement(tok.nextToken());
      }
    }
  }

  /**
   * Caps only the preferred width at 560 pixels and keeps the height, so 700x300 becomes 560x300.
   */
  public Dimension getPreferredSize() {
    Dimension ps = super.getPreferredSize();
    if (ps.width > 560) {
      ps.width=560;
    }
    return ps;
  }

  /**
   * Creates every control before buildUI, which sets their texts and places them, then stores the
   * target for readProperties and writeProperties to use.
   */
  public IDLPropertyPage(Object target) {
    strictIdlBox = new JCheckBox();
    generateExampleBox = new JCheckBox();
    generateTieBox = new JCheckBox();
    generateCommentBox = new JCheckBox();
    smartStubsBox = new JCheckBox();
    deprecatedSkeletonBox = new JCheckBox();
    includePathPanel = new IncludePathPanel();
    includeDirLabel = new JLabel();
    additionalField = new JTextField();
    additionalLabel = new JLabel();
    idl2PackageIdlField = new JTextField();
    idl2PackageIdlLabel = new JLabel();
    idl2PackagePackageField = new JTextField();
    idl2PackagePackageLabel = new JLabel();
    packagePanel = new IDLPackagePanel();
    symbolsPanel = new IDLSymbolsPanel();
    this.target = target;
    buildUI();
  }
}
