/*
 * Edits the IDL compiler options stored on an IDLFileNode, on a Swing page with a process-IDL
 * check box above two tabs: one for compiler options and one for preprocessor symbols. The
 * constructor creates every control and then calls buildUI, which wires the listeners and lays out
 * the tabs. readProperties copies the node's IDLBuilder properties into the controls, and
 * writeProperties stores them back as strings: "true"/"false" for check boxes, a protocol name,
 * and a semicolon-joined symbol list. The process-IDL box turns the other controls on and off
 * through setUIEnabled. For any target that is not an IDLFileNode, nothing is written, and reading
 * disables every control.
 */
package com.borland.jbuilder.build;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.IDLFileNode;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.properties.PropertyPage;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Container;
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
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * OrbixIDLPropertyPage creates a PropertyPage dialog for IDL source files that allows
 * the user to specify the behavior of the IDL Generator for a given IDL file.
 */
public class OrbixIDLPropertyPage extends PropertyPage {

  //===============================================
  //DATA MEMBERS
  //===============================================

  public static final String PAGE_NAME = BuildResources.getString(105);


  //ui components - they must be accessible through the class, because of
  // methods like buildUI
  private IDLSymbolsPanel     symbolsPanel;
  private IDLPackagePanel     packagePanel;
  /**
   * These two radio buttons are not in a ButtonGroup; the listeners in addListeners keep them
   * mutually exclusive by setting each one to the opposite of the other.
   */
  private JRadioButton        interOpButton;
  private JRadioButton        iiopOnlyButton;
  private JPanel              protocolPanel;
  private JLabel              additionalLabel;
  /**
   * Free-text compiler options; writeProperties stores this text under PROPKEY_ADDITIONAL.
   */
  private JTextField          additionalOptionsField;
  private JLabel              includeDirLabel;
  private IncludePathPanel    includePathPanel;
  private JLabel              unusedLabel;
  private JTextField          unusedTextField;
  private JCheckBox           clientOnlyBox;
  private JCheckBox           supportEqualsBox;
  private JCheckBox           preprocessOnlyBox;
  private JCheckBox           omgOnlyBox;
  private JCheckBox           perObjectFilteringBox;
  private JCheckBox           noCommentFilteringBox;

  //used to determine if we want output from the compiler
  private JCheckBox           processIdlCheckBox = new JCheckBox();

  //the object to save the options for
  private Object              target;

  /**
   * enables or disables the important UI components of the property page
   *
   * @param enabled boolean indicating whether the property page's controls
   * should be enabled or disabled
   */
  private void setUIEnabled(boolean enabled){
    // processIdlCheckBox is deliberately left out of this list, so that while the other controls
    // are disabled it stays usable and can turn them back on.
    packagePanel.enableUI(enabled);
    noCommentFilteringBox.setEnabled(enabled);
    perObjectFilteringBox.setEnabled(enabled);
    omgOnlyBox.setEnabled(enabled);
    preprocessOnlyBox.setEnabled(enabled);
    supportEqualsBox.setEnabled(enabled);
    clientOnlyBox.setEnabled(enabled);
    includeDirLabel.setEnabled(enabled);
    includePathPanel.enableUI(enabled);
    additionalLabel.setEnabled(enabled);
    additionalOptionsField.setEnabled(enabled);
    // The text field's background is swapped between the look and feel's text-field and label
    // colours, so a disabled field blends in like a label instead of looking editable.
    String backgroundColor = null;
    if (enabled){
      backgroundColor = "TextField.background";
    }
    else{
      backgroundColor = "Label.background";
    }
    additionalOptionsField.setBackground(UIManager.getColor(backgroundColor));
    iiopOnlyButton.setEnabled(enabled);
    interOpButton.setEnabled(enabled);
    symbolsPanel.setEnabled(enabled);
  }

  /**
   * All three listeners react only to user clicks; setSelected calls made in code, as in
   * readProperties, fire no ActionEvent and so do not trigger them.
   */
  private void addListeners(){
    processIdlCheckBox.addActionListener( new ActionListener(){
      public void actionPerformed(ActionEvent evt){
        // Enabling follows the check box's new state, so unticking it greys out every option
        // without clearing the values, and writeProperties still saves them.
        setUIEnabled(processIdlCheckBox.isSelected());
      }
    });

    iiopOnlyButton.addActionListener( new ActionListener(){
      public void actionPerformed(ActionEvent evt){
        // Without a ButtonGroup, clicking a selected radio button deselects it; setting the other
        // to the opposite keeps exactly one selected. Example: if IIOP-only is on, clicking it
        // turns it off and interop on.
        interOpButton.setSelected(!iiopOnlyButton.isSelected());
      }
    });

    interOpButton.addActionListener( new ActionListener(){
      public void actionPerformed(ActionEvent evt){
        iiopOnlyButton.setSelected(!interOpButton.isSelected());
      }
    });
  }

  /**
   * sets up the individual UI elements of the property page and puts
   * them inside the dialog
   */
  private void buildUI() {
    // Every component dereferenced here must already exist, which is why the constructor creates
    // all fields before calling buildUI.
    addListeners();

    setLayout(new BorderLayout());
    JTabbedPane tabs = new JTabbedPane();
    //create the panel for the generator options
    Container orbixPanel = new JPanel();
    orbixPanel.setLayout(new GridBagLayout());

    // Each mnemonic is taken from the first character of a resource string, so each mnemonic
    // resource must be non-empty or charAt(0) throws StringIndexOutOfBoundsException.
    processIdlCheckBox.setText(
      BuildResources.getString(182));
    processIdlCheckBox.setMnemonic(
      BuildResources.getString(183).charAt(0));

    noCommentFilteringBox.setText(BuildResources.getString(156));
    noCommentFilteringBox.setMnemonic(BuildResources.getString(157).charAt(0));
    perObjectFilteringBox.setText(BuildResources.getString(177));
    perObjectFilteringBox.setMnemonic(BuildResources.getString(178).charAt(0));
    omgOnlyBox.setText(BuildResources.getString(165));
    omgOnlyBox.setMnemonic(BuildResources.getString(166).charAt(0));
    preprocessOnlyBox.setText(BuildResources.getString(180));
    preprocessOnlyBox.setMnemonic(BuildResources.getString(181).charAt(0));
    supportEqualsBox.setText(BuildResources.getString(217));
    supportEqualsBox.setMnemonic(BuildResources.getString(218).charAt(0));
    clientOnlyBox.setText(BuildResources.getString(25));
    clientOnlyBox.setMnemonic(BuildResources.getString(26).charAt(0));

    includeDirLabel.setText(BuildResources.getString(52));
    includeDirLabel.setDisplayedMnemonic(BuildResources.getString(53).charAt(0));
    // Pointing the label at the panel's inner text field lets the label's mnemonic move focus into
    // that field.
    includeDirLabel.setLabelFor(includePathPanel.getTextField());

    additionalLabel.setText(BuildResources.getString(0));
    additionalLabel.setDisplayedMnemonic(BuildResources.getString(1).charAt(0));
    additionalLabel.setLabelFor(additionalOptionsField);

    iiopOnlyButton.setMnemonic(BuildResources.getString(104).charAt(0));
    iiopOnlyButton.setText(BuildResources.getString(103));
    interOpButton.setText(BuildResources.getString(109));
    interOpButton.setMnemonic(BuildResources.getString(110).charAt(0));

    // Row 0 of orbixPanel holds the process-IDL box outside the tabs, so it stays visible
    // whichever tab is showing.
    orbixPanel.add(processIdlCheckBox,
                   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.NONE,
                                          new Insets(8, 8, 4, 8), 0, 0));

    // The first tab's grid: columns 0–1 hold three check boxes in rows 1–3, column 2 holds three
    // more, row 4 holds the include path, row 6 the additional options, and row 7 the protocol
    // group.
    JPanel tempPanel = new JPanel();
    tempPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
    tempPanel.setLayout(new GridBagLayout());
    tempPanel.add(packagePanel,
                  new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(0, 0, 0, 0), 0, 0));
    tempPanel.add(noCommentFilteringBox,
                  new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.NONE,
                                         new Insets(6, 0, 0, 0), 0, 0));
    tempPanel.add(perObjectFilteringBox,
                  new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.NONE,
                                         new Insets(6, 0, 0, 0), 0, 0));
    tempPanel.add(omgOnlyBox,
                  new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.NONE,
                                         new Insets(6, 0, 0, 0), 0, 0));
    tempPanel.add(preprocessOnlyBox,
                  new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.NONE,
                                         new Insets(6, 0, 0, 0), 0, 0));
    tempPanel.add(supportEqualsBox,
                  new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.NONE,
                                         new Insets(6, 0, 0, 0), 0, 0));
    tempPanel.add(clientOnlyBox,
                  new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.NONE,
                                         new Insets(6, 0, 0, 0), 0, 0));

    tempPanel.add(includeDirLabel,
                  new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.NONE,
                                         new Insets(6, 0, 0, 0), 0, 0));
    // RELATIVE puts the include path panel in the column right after the label added just before
    // it in row 4.
    tempPanel.add(includePathPanel,
                  new GridBagConstraints(GridBagConstraints.RELATIVE, 4, 4,
                                         1, 0.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(6, 4, 0, 0), 0, 0));
    tempPanel.add(additionalLabel,
                  new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.NONE,
                                         new Insets(6, 0, 0, 0), 0, 0));
    // This field has the only nonzero weightx in the first tab, so it takes up any extra width
    // when the page is widened.
    tempPanel.add(additionalOptionsField,
                  new GridBagConstraints(GridBagConstraints.RELATIVE, 6, 2,
                                         1, 1.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(6, 4, 0, 0), 0, 0));

    protocolPanel.setBorder(new TitledBorder(
      BuildResources.getString(150)));
    protocolPanel.setLayout(new GridBagLayout());
    // The weightx of 1.0 lets this column take the group's extra width, so both buttons stay
    // pinned to the left edge.
    protocolPanel.add(iiopOnlyButton,
      new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(4, 6, 0, 6), 0, 0));
    protocolPanel.add(interOpButton,
      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(0, 6, 6, 6), 0, 0));
    tempPanel.add(protocolPanel,
                  new GridBagConstraints(0, 7, 4, 3, 0.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(8, 0, 0, 0), 0, 0));

    // Tabs added with add(Component) get no useful title, so both titles are set by index
    // afterwards; this needs tempPanel at index 0 and symbolsPanel at index 1.
    tabs.add(tempPanel);

    //create the panel for the symbol entry
    symbolsPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
    tabs.add(symbolsPanel);

    tabs.setTitleAt(0, BuildResources.getString(29));
    tabs.setTitleAt(1, BuildResources.getString(33));

    orbixPanel.add(tabs,
                   new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(4, 3, 0, 3), 0, 0));

    // In the NORTH region the panel keeps its preferred height instead of stretching to fill the
    // property dialog.
    add(orbixPanel, BorderLayout.NORTH);

  }

  /**
   * gets the help topic to use when help is selected for this property page
   *
   * @return a com.borland.primetime.help.HelpTopic
   */
  public HelpTopic getHelpTopic(){
    return JBuilderHelp.TOPIC_DOrbixIDLProps;
  }

  /**
   * writeProperties writes the property page's options to form field attributes
   */
  public void writeProperties() {
    if(target instanceof IDLFileNode){
      // Each check box is stored as the literal string "true" or "false", the same form
      // readProperties compares against with "true".equals.
      IDLFileNode farget = (IDLFileNode)target;
      //basic checkbox attributes
      IDLBuilder.PROPKEY_PROCESS_IDL.setValue(farget,
                                              processIdlCheckBox.isSelected() ? "true" 
                                                                               : "false");
      IDLBuilder.PROPKEY_ORBIX_NO_COMMENT_FILTERING.setValue(farget,
                                                             noCommentFilteringBox.isSelected() ? "true" 
                                                                                : "false");
      IDLBuilder.PROPKEY_ORBIX_PER_OBJECT_FILTERING.setValue(farget,
                                                             perObjectFilteringBox.isSelected() ? "true" 
                                                                                : "false");
      IDLBuilder.PROPKEY_ORBIX_OMG_ONLY.setValue(farget,
                                                 omgOnlyBox.isSelected() ? "true" 
                                                                         : "false");
      IDLBuilder.PROPKEY_ORBIX_PREPROCESS_ONLY.setValue(farget,
                                                        preprocessOnlyBox.isSelected() ? "true" 
                                                                                       : "false");
      IDLBuilder.PROPKEY_ORBIX_SUPPORT_EQUALS.setValue(farget,
                                                       supportEqualsBox.isSelected() ? "true" 
                                                                                     : "false");
      IDLBuilder.PROPKEY_ORBIX_CLIENT_ONLY.setValue(farget,
                                                    clientOnlyBox.isSelected() ? "true" 
                                                                               : "false");

      //include path and package
      String pathText = includePathPanel.getText();
      // The include path is stored only when the panel returns text; package and additional
      // options are written even when empty.
      if (pathText != null){
        IDLBuilder.PROPKEY_INCLUDE_DIR.setValue(farget, pathText);
      }

      String packageText = packagePanel.getTextField().getText();
      IDLBuilder.PROPKEY_PACKAGE.setValue(farget, packageText);

      String additionalText = additionalOptionsField.getText();
      IDLBuilder.PROPKEY_ADDITIONAL.setValue(farget, additionalText);
      // PROPKEY_ORBIX_OTHER is cleared on every write, so the next readProperties finds it empty
      // and loads the additional options from PROPKEY_ADDITIONAL instead.
      IDLBuilder.PROPKEY_ORBIX_OTHER.setValue(farget, "");

      // Any state other than IIOP-only selected is stored as "interOp", including when neither
      // button is selected.
      String protocol  = null;
      if (iiopOnlyButton.isSelected()){
        protocol = "IIOPOnly";
      }
      else{
        protocol = "interOp";
      }
      IDLBuilder.PROPKEY_ORBIX_PROTOCOL.setValue(farget, protocol);

      //set symbolProperty
      DefaultListModel listModel = (DefaultListModel)
                                   symbolsPanel.getSymbolList().getModel();
      String symList = "";
      // Entries are joined with ";" separators, with none before the first. Example: entries
      // "DEBUG" and "X=1" give "DEBUG;X=1", and one entry "A" gives just "A".
      for (int i = 0; i < listModel.size(); i++){
        String currentString = (String)listModel.getElementAt(i);
        if (symList.length() > 0){
          symList += ";";
        }
        symList += currentString;
      }

      // An empty list is stored as an empty string, so removing every entry clears the stored list.
      IDLBuilder.PROPKEY_SYMBOLS.setValue(farget, symList);
    }
    return;
  }

  /**
   * readProperties reads the property page's options from its target and
   * fills out its UI accordingly.
   */
  public void readProperties() {
    // Only an IDLFileNode target has stored values to load; any other target goes to the branch
    // that disables the page.
    if(target instanceof IDLFileNode){
      IDLFileNode farget = (IDLFileNode)target;
      //basic checkbox attributes
      processIdlCheckBox.setSelected(
        "true".equals(IDLBuilder.PROPKEY_PROCESS_IDL.getValue(farget)));
      // The enabled state follows the stored process-IDL flag, matching what the check box
      // listener would do if the user clicked it.
      setUIEnabled( "true".equals(IDLBuilder.PROPKEY_PROCESS_IDL.getValue(farget)) );
      // The check box is enabled again explicitly, because the non-IDL branch below disables it.
      processIdlCheckBox.setEnabled(true);

      noCommentFilteringBox.setSelected(
        "true".equals(IDLBuilder.PROPKEY_ORBIX_NO_COMMENT_FILTERING.getValue(farget)));
      perObjectFilteringBox.setSelected(
        "true".equals(IDLBuilder.PROPKEY_ORBIX_PER_OBJECT_FILTERING.getValue(farget)));
      omgOnlyBox.setSelected(
        "true".equals(IDLBuilder.PROPKEY_ORBIX_OMG_ONLY.getValue(farget)));
      preprocessOnlyBox.setSelected(
        "true".equals(IDLBuilder.PROPKEY_ORBIX_PREPROCESS_ONLY.getValue(farget)));
      supportEqualsBox.setSelected(
        "true".equals(IDLBuilder.PROPKEY_ORBIX_SUPPORT_EQUALS.getValue(farget)));
      clientOnlyBox.setSelected(
        "true".equals(IDLBuilder.PROPKEY_ORBIX_CLIENT_ONLY.getValue(farget)));

      //IDLPackagePanel
      packagePanel.getTextField().setText(
        IDLBuilder.PROPKEY_PACKAGE.getValue(farget));

      // The include path is passed to the panel as stored, with no null check, unlike the write
      // side.
      includePathPanel.setText(IDLBuilder.PROPKEY_INCLUDE_DIR.getValue(farget));

      // A non-empty PROPKEY_ORBIX_OTHER takes priority over PROPKEY_ADDITIONAL; because
      // writeProperties clears it, the field shows PROPKEY_ADDITIONAL after any save from this
      // page.
      String additionalOptions = IDLBuilder.PROPKEY_ORBIX_OTHER.getValue(farget);
      if (additionalOptions.length() > 0){
        additionalOptionsField.setText(additionalOptions);
      }
      else{
        additionalOptions = IDLBuilder.PROPKEY_ADDITIONAL.getValue(farget);
      }
      additionalOptionsField.setText(additionalOptions);

      // Only the exact strings "interOp" and "IIOPOnly" select a button; any other stored value
      // leaves both buttons as they were.
      String protocols = IDLBuilder.PROPKEY_ORBIX_PROTOCOL.getValue(farget);
      if (protocols.equals("interOp")){
        interOpButton.setSelected(true);
      }
      else
      if (protocols.equals("IIOPOnly")){
        iiopOnlyButton.setSelected(true);
      }

      // Symbols are split on ";" and appended to the list model in order, after any entries
      // already in it.
      String symbolList = IDLBuilder.PROPKEY_SYMBOLS.getValue(farget);
      if (symbolList.length() > 0){
        DefaultListModel listModel = (DefaultListModel)
                                     symbolsPanel.getSymbolList().getModel();
        // StringTokenizer skips empty tokens, so "A;;B" loads as two entries, "A" and "B", and a
        // trailing ";" adds nothing.
        StringTokenizer symTokens = new StringTokenizer(symbolList, ";", false);
        while(symTokens.hasMoreTokens()){
          String symbol = symTokens.nextToken();
          listModel.addElement(symbol);
        }
      }
    }
    else{
      // The box is forced on but disabled, and every option is disabled, so a non-IDL target shows
      // a page that cannot be edited.
      processIdlCheckBox.setSelected(true);
      processIdlCheckBox.setEnabled(false);
      setUIEnabled(false);
    }
    return;
  }

  /** OrbixIDLPropertyPage constructor.
   * @param aTarget the object this dialog was opened for
   */
  public OrbixIDLPropertyPage(Object aTarget) {
    // All controls except processIdlCheckBox, which is set up where it is declared, are created
    // here, before buildUI uses them.
    noCommentFilteringBox = new JCheckBox();
    perObjectFilteringBox = new JCheckBox();
    omgOnlyBox = new JCheckBox();
    preprocessOnlyBox = new JCheckBox();
    supportEqualsBox = new JCheckBox();
    clientOnlyBox = new JCheckBox();
    unusedTextField = new JTextField();
    unusedLabel = new JLabel();
    includePathPanel = new IncludePathPanel();
    includeDirLabel = new JLabel();
    additionalOptionsField = new JTextField();
    additionalLabel = new JLabel();
    protocolPanel = new JPanel();
    iiopOnlyButton = new JRadioButton();
    interOpButton = new JRadioButton();
    packagePanel = new IDLPackagePanel();
    symbolsPanel = new IDLSymbolsPanel();
    target = aTarget;
    buildUI();
  }

  public static void main(String argv[]){
    try {
      // The look and feel is set before any component is built, so the page's controls take on the
      // Windows UI delegates.
      UIManager.setLookAndFeel(new WindowsLookAndFeel());
      // Overriding processWindowEvent makes closing the window end the JVM, since this launcher
      // has nothing else keeping it alive.
      JFrame frame = new JFrame(){
        @Override
        protected void processWindowEvent(WindowEvent e){
          super.processWindowEvent(e);
          if (e.getID() == WindowEvent.WINDOW_CLOSING){
            System.exit(0);
          }
        }
      };

      BorderLayout layout = new BorderLayout();
      frame.getContentPane().setLayout(layout);
      // A String target is not an IDLFileNode, so readProperties and writeProperties would treat
      // this demo page as a non-IDL target.
      OrbixIDLPropertyPage panel = new OrbixIDLPropertyPage("test");
      frame.getContentPane().add(panel, BorderLayout.CENTER);
      // setUIEnabled(true) also applies the text-field background to the additional options field,
      // which the constructor alone does not set.
      panel.setUIEnabled(true);
      frame.pack();
      frame.setVisible(true);
	  Object grrr = null;
    }
    catch (Exception e){
      // setLookAndFeel throws UnsupportedLookAndFeelException where the Windows look and feel is
      // not available; the error is only printed and no frame is shown.
      e.printStackTrace();
    }
  }
}
