/*
 * Builds the wizard page where the user picks persistence (BMP or a CMP level), 1.x or 2.0 code
 * style, a base class, a pool name and some generation flags, and copies each choice into a shared
 * EntityWizardState. The constructor creates the widgets, and initialize lays them out and sends
 * every item change through handleItemChange. setEntityWizardState must run before the page is
 * used, since the listeners, activated and checkPage all read wizardState. Each activation asks
 * the project's app server which options to hide or disable, and checkPage validates the pool name
 * and base class, vetoing with a warning dialog.
 */
package com.borland.jbuilder.wizard.entitymodeler;

import com.borland.jbuilder.enterprise.ejb.AppServer;
import com.borland.jbuilder.enterprise.ejb.AppServerManager;
import com.borland.jbuilder.enterprise.ejb.weblogic.WebLogicAppServer60;
import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.wizard.datamodeler.linkagedlg.RelationshipInfo;
import com.borland.jbuilder.wizard.ejb.EJBWizard;
import com.borland.jbuilder.wizard.ejb.generator.EjbGeneratorFactory;
import com.borland.jbuilder.wizard.jbx.BasicClassWizard;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class OptionsPage extends BasicWizardPage implements java.awt.event.ActionListener {

  /**
   * Null until setEntityWizardState is called; every listener and lifecycle method dereferences
   * it, so that call must come first.
   */
  private EntityWizardState wizardState;

  GridBagLayout codeStyleLayout;
  GridBagLayout persistenceLayout;
  JRadioButton style1xButton;
  JRadioButton style20Button;
  JRadioButton bmpButton;
  JRadioButton cmp10Button;
  JRadioButton cmp11Button;
  JRadioButton cmp20Button;
  JPanel codeStylePanel = new JPanel();
  JPanel persistencePanel = new JPanel();
  JCheckBox findAllBox;
  JCheckBox headerCommentsBox;
  JCheckBox generateSchemaBox;
  JLabel poolNameLabel;
  JTextField poolNameField;

  JLabel baseClassLabel;
  JComboBox baseClassCombo;
  JButton browseButton;

  /**
   * Both flags are recomputed from the project's app server on each activation and only consumed
   * later by checkPage.
   */
  private boolean poolNameSupported;
  private boolean associateDataSourceJndiName;

  // Listens to items changing
  void handleItemChange(ItemEvent e) {
    // Either style radio may fire, but only the 2.0 button's selection decides the flag, so the
    // deselect event of one radio and the select event of the other store the same value.
    if (e.getItem() == style1xButton || e.getItem() == style20Button) {
      wizardState.setGenerate20Style(style20Button.isSelected());
    }

    else if (e.getItem() == cmp11Button || e.getItem() == bmpButton
             || e.getItem() == cmp20Button || e.getItem() == cmp10Button) {

      // On servers with compliance level 1, BMP beans cannot use the 2.0 code style
      if (wizardState.getProject() != null
          && AppServerManager.getAppServer( wizardState.getProject()).getEjbCompliance() == 1) {

        // While BMP is chosen on such a server, the 2.0 style radio is greyed out, and it becomes
        // usable again as soon as another persistence radio wins.
        style20Button.setEnabled(!bmpButton.isSelected());

        // Make bmp selection override EJB 2.0 style
        if (bmpButton.isSelected() && style20Button.isSelected()) {
          // Selecting the 1.x radio deselects 2.0 through its ButtonGroup and re-enters this
          // method; the explicit setter keeps the state right either way.
          style1xButton.setSelected(true);
          wizardState.setGenerate20Style(false);
        }
      }

      // All three CMP flags are rewritten from the buttons on every persistence event; BMP has no
      // flag of its own and is the case where all three are false.
      wizardState.setGenerateCmp10Beans(cmp10Button.isSelected());
      wizardState.setGenerateCmp11Beans(cmp11Button.isSelected());
      wizardState.setGenerateCmp20Beans(cmp20Button.isSelected());

      if (e.getItem() == cmp20Button) { // cmp2 selected
        // Force 2.0 style when cmp2 selected
        style20Button.setSelected(cmp20Button.isSelected());
        style1xButton.setEnabled(!cmp20Button.isSelected()); // prevents de-selecting
      }
      else if (e.getItem() == cmp10Button) {
        // Force 1.0 style when cmp10 selected
        style20Button.setEnabled(!cmp10Button.isSelected());
        style1xButton.setSelected(cmp10Button.isSelected());
      }
      else {// not cmp20 or cmp10 - ensure that 1.x style radio button as enabled
        // Reached for BMP and CMP 1.1 events, so any 1.x lock left by an earlier choice is
        // cleared.
        style1xButton.setEnabled(true);
      }
    }

    else if (e.getItem() == findAllBox) {
      wizardState.setGenerateFindAll(findAllBox.isSelected());
    }

    else if (e.getItem() == headerCommentsBox) {
      wizardState.setGenerateHeaderComments(headerCommentsBox.isSelected());
    }

    else if (e.getItem() == generateSchemaBox) {
      // The state stores the inverse of the box: checked stores false, and setEntityWizardState
      // loads the box with the same inversion.
      wizardState.setGenerateSchema(!generateSchemaBox.isSelected());
    }

    // This should only be enabled if bmp is selected
    generateSchemaBox.setEnabled(bmpButton.isSelected());
  }

  /**
   * Runs once from the constructor after every widget exists. Each mnemonic takes charAt(0) of a
   * resource string, so an empty string throws here; the constructor catches that and the rest of
   * the setup is skipped.
   */
  private void initialize() throws Exception {

    // Add our listeners for item changes
    cmp10Button.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        handleItemChange(e);
      }
    });
    cmp11Button.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        handleItemChange(e);
      }
    });
    cmp20Button.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        handleItemChange(e);
      }
    });
    bmpButton.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        handleItemChange(e);
      }
    });
    style1xButton.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        handleItemChange(e);
      }
    });
    style20Button.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        handleItemChange(e);
      }
    });
    findAllBox.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        handleItemChange(e);
      }
    });
    headerCommentsBox.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        handleItemChange(e);
      }
    });
    generateSchemaBox.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        handleItemChange(e);
      }
    });

    // Listeners are attached before any defaults are set, so later programmatic selections, such
    // as those in setEntityWizardState and activated, also pass through handleItemChange.
    ButtonGroup group = new ButtonGroup();
    headerCommentsBox.setText(ResourceStrings.lookup(73));
    headerCommentsBox.setMnemonic(ResourceStrings.lookup(74).charAt(0));

    poolNameLabel.setDisplayedMnemonic(ResourceStrings.lookup(106).charAt(0));
    poolNameLabel.setLabelFor(poolNameField);
    poolNameLabel.setText(ResourceStrings.lookup(105));

    group.add(style20Button);
    group.add(style1xButton);
    ButtonGroup group1 = new ButtonGroup();
    group1.add(bmpButton);
    group1.add(cmp10Button);
    group1.add(cmp11Button);
    group1.add(cmp20Button);

    // setup browse button
    browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    // The page itself receives the click in actionPerformed.
    browseButton.addActionListener(this);

    setPageTitle(ResourceStrings.lookup(72));
    setInstructions(ResourceStrings.lookup(102));

    setPageStyle(1);

    setSmallIcon(Icons.getIcon(Images.getImage(getClass(), "EntityModeler.gif")));

    setLayout(new GridBagLayout());

    codeStylePanel.setLayout(codeStyleLayout);
    persistencePanel.setLayout(persistenceLayout);

    codeStylePanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.lookup(26)));
    persistencePanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.lookup(16)));
    style1xButton.setText(ResourceStrings.lookup(48));
    style1xButton.setMnemonic(ResourceStrings.lookup(49).charAt(0));
    style20Button.setText(ResourceStrings.lookup(50));
    style20Button.setMnemonic(ResourceStrings.lookup(51).charAt(0));
    bmpButton.setText(ResourceStrings.lookup(17));
    bmpButton.setMnemonic(ResourceStrings.lookup(18).charAt(0));
    cmp10Button.setText(ResourceStrings.lookup(20));
    cmp10Button.setMnemonic(ResourceStrings.lookup(21).charAt(0));
    cmp11Button.setText(ResourceStrings.lookup(22));
    cmp11Button.setMnemonic(ResourceStrings.lookup(23).charAt(0));
    cmp20Button.setText(ResourceStrings.lookup(24));
    cmp20Button.setMnemonic(ResourceStrings.lookup(25).charAt(0));
    generateSchemaBox.setText(ResourceStrings.lookup(95));
    generateSchemaBox.setMnemonic(ResourceStrings.lookup(96).charAt(0));

    baseClassLabel.setDisplayedMnemonic(ResourceStrings.lookup(12).charAt(0));
    baseClassLabel.setLabelFor(baseClassCombo);

    baseClassCombo.setEditable(true);

    // The combo is editable, so checkPage reads the editor text instead of the selected item; the
    // first listed superclass is preselected only when the list is not empty.
    String[] bases = EJBWizard.getEjbSuperclassList();
    for (int i = 0; i < bases.length; i++) {
      baseClassCombo.addItem(bases[i]);
    }
    if (bases.length > 0) {
      baseClassCombo.setSelectedIndex(0);
    }

    // Grid: persistence spans rows 0-1 of column 0, code style sits in column 1, and the base
    // class row and the check boxes below span both columns.
    add(codeStylePanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                               , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    codeStylePanel.add(style20Button, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                             , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // Placed at row 0, so 1.x appears above 2.0 even though it is added second.
    codeStylePanel.add(style1xButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                                             , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    add(persistencePanel, new GridBagConstraints(0, 0, 1, 2, 1.0, 0.0
                                                 , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    persistencePanel.add(cmp10Button, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                             , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    persistencePanel.add(cmp11Button, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                             , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    persistencePanel.add(cmp20Button, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                                                             , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    persistencePanel.add(bmpButton, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
                                                           , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    JPanel base = new JPanel(new GridBagLayout());
    add(base, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0
                                     , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    base.add(baseClassLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                                                    , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 0, 0), 0, 0));
    base.add(baseClassCombo, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                                                    , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 0, 0), 0, 0));
    base.add(browseButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                                  , GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(1, 0, 0, 0), 0, 0));
    add(generateSchemaBox, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
                                                  , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    add(findAllBox, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0
                                           , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    add(headerCommentsBox, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0
    , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0 , 0), 0, 0));

    add(poolNameLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
    , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));
    add(poolNameField, new GridBagConstraints(0, 8, 2, 1, 0.0, 0.0
    , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 0, 0), 0, 0));

    // An empty filler with weighty 1.0 takes the extra height so the controls stay packed at the
    // top.
    add(new JPanel(), new GridBagConstraints(0, 9, 2, 1, 1.0, 1.0
    , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

  }

  private void showErrorMessage(String message) {
    JOptionPane.showMessageDialog(this,
                                  message,
                                  ResourceStrings.lookup(2),
                                  JOptionPane.WARNING_MESSAGE);
  }

  /**
   * Shows the warning, selects the combo's text and focuses it so the user can type over the
   * rejected name, then throws; it never returns normally, so callers need no code after it.
   */
  private void vetoWithMessage(String message) throws VetoException {
    showErrorMessage(message);

    baseClassCombo.getEditor().selectAll();
    baseClassCombo.requestFocus();

    throw new VetoException();
  }

  /**
   * Seeds the class browser with the current combo value. A null or empty result leaves the combo
   * as it was; any other name is appended and selected, even if it is already in the list.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == browseButton) {
      String currClass = baseClassCombo.getSelectedItem().toString();
      String classname = PackageBrowserTree.browseClass(wizardState.getProject(),
          this,
          ResourceStrings.lookup(117),
          currClass);
      if (classname != null && classname.length() > 0) {
        baseClassCombo.addItem(classname);
        baseClassCombo.setSelectedItem(classname);
      }
    }
  }

  /**
   * Checks run in order: pool name, class name syntax, existence, interface, final. The first
   * failure throws, so later checks are skipped. State is written as steps pass, so a veto on the
   * base class leaves the pool name and JNDI flag already stored.
   */
  public void checkPage() throws VetoException {

    // A pool name is required for non-BMP beans when the server supports pool names
    if (poolNameSupported && !bmpButton.isSelected()) {
      String name = poolNameField.getText();
      // Only the empty string is rejected; a name of spaces has length above zero and passes.
      if (name.length() == 0) {
        showErrorMessage(ResourceStrings.lookup(91));
        // Thrown directly, not through vetoWithMessage, so the combo's text and focus are left
        // alone.
        throw new VetoException();
      }

      wizardState.setPoolName(name);
    }
    wizardState.setAssociateDataSourceJndiName(associateDataSourceJndiName);

    // The editor gives text the user typed but has not yet committed to the combo's selection.
    String baseClassName = baseClassCombo.getEditor().getItem().toString();

    if (!JotNames.isValidClassName(baseClassName)) {
      vetoWithMessage(ResourceStrings.lookup(78));
    }

    // The name is resolved through the project's JotPackages; a class it cannot find vetoes with
    // its own message, separate from the interface and final cases.
    JotPackages jpkgs = wizardState.getProject().getJotPackages();

    try {
      if (jpkgs.loadClass(baseClassName).isInterface()) {
        vetoWithMessage(ResourceStrings.lookup(9));
      }
    } catch (ClassNotFoundException e) {
      vetoWithMessage(ResourceStrings.lookup(7));
    }

    if (BasicClassWizard.isFinal(jpkgs, baseClassName)) {
      vetoWithMessage(ResourceStrings.lookup(8));
    }

    wizardState.setBaseClass(baseClassName);

    // For BMP the pool name step above was skipped, so this clears any name stored on an earlier
    // pass through the page.
    if (bmpButton.isSelected()) {
      wizardState.setPoolName(null); // no pool name for bmp entites
    }

  }

  /**
   * Loads widgets from the state. Because listeners are already attached, each setSelected runs
   * handleItemChange and writes back into the same state. CMP 1.0 is never restored: CMP 1.1 is
   * tried first, then CMP 2.0, and anything else falls back to BMP.
   */
  public void setEntityWizardState(EntityWizardState state) {
    wizardState = state;

    // Set mnemonic for 'generate findAll method...' option
    findAllBox.setMnemonic(ResourceStrings.lookup(69).charAt(0));

    // Init defaults
    if (state.getGenerate20Style()) {
      style20Button.setSelected(true);
    }
    else {
      style1xButton.setSelected(true);
    }

    if (state.getGenerateCmp11Beans()) {
      cmp11Button.setSelected(true);
    }
    else if (state.getGenerateCmp20Beans()) {
      cmp20Button.setSelected(true);
    }
    else {
      bmpButton.setSelected(true);
    }

    findAllBox.setSelected(state.getGenerateFindAll());
    headerCommentsBox.setSelected(state.getGenerateHeaderComments());
    // Inverted to match how handleItemChange stores this box.
    generateSchemaBox.setSelected(!state.isGenerateSchema());
  }

  /**
   * Runs on every visit. Label texts depend on whether more than one table is selected, and the
   * options shown depend on the project's current app server and the relationships defined across
   * all table models.
   */
  public void activated(WizardHost host) {
    super.activated(host);

    if (wizardState.getSelectedTableModels().length > 1) {
      findAllBox.setText(ResourceStrings.lookup(70));
      baseClassLabel.setText(ResourceStrings.lookup(10));
    }
    else {
      findAllBox.setText(ResourceStrings.lookup(71));
      baseClassLabel.setText(ResourceStrings.lookup(11));
    }

    AppServer server = AppServerManager.getAppServer( wizardState.getProject());
    poolNameSupported = server.supportsPoolNames();
    // Only this one server class turns on the data source JNDI association, which checkPage copies
    // into the state.
    associateDataSourceJndiName = server instanceof WebLogicAppServer60;

    RelationshipInfo[] allRelationances;
    boolean muliColumnRelation = false;

    //- Calc whether there are Multi-column relationships
    allRelationances = TableModel.getAllRelationships();
    // Any relationship with more than one column pair counts as multi-column, which later disables
    // BMP.
    for (int i = 0; i < allRelationances.length; i++) {
      if (allRelationances[i].getRelationshipPairs().length > 1) {
        // this relationship includes a multi-colum relation
        muliColumnRelation = true;
        break;
      }
    }

    int compliance = server.getEjbCompliance();
    // checkPage only demands a name when this flag is true, so hiding the field here also drops
    // that requirement.
    if (!poolNameSupported) {
      poolNameLabel.setEnabled(false);
      poolNameLabel.setVisible(false);
      poolNameField.setEnabled(false);
      poolNameField.setVisible(false);
    }
    else {
      poolNameField.setEnabled(true);
    }
    // Selecting 1.x and BMP fires handleItemChange, which, at compliance 1, also keeps the 2.0
    // radio greyed for as long as BMP stays selected.
    if (compliance == 1) {
      // Only bmp beans in 1.x style
      cmp10Button.setEnabled(false);
      cmp10Button.setVisible(false);
      cmp11Button.setEnabled(false);
      cmp11Button.setVisible(false);
      cmp20Button.setEnabled(false);
      cmp20Button.setVisible(false);
      style20Button.setEnabled(false);
      style1xButton.setSelected(true);

      bmpButton.setSelected(true);
    }
    else {
      // CMP 1.0 is hidden here as well as at compliance 1, so this page never offers it.
      cmp10Button.setEnabled(false);
      cmp10Button.setVisible(false);
      if (cmp10Button.isSelected()) { // choose cmp1.1 instead
        cmp11Button.setSelected(true);
      }

      // CMP 2.0 needs compliance level 3 and a non-null CMP 2.0 generator factory; for example,
      // level 2 hides it even when a factory exists.
      if (compliance != 3
          || EjbGeneratorFactory.getCmp20EntityBeanGeneratorFactory() == null
          ) {
        cmp20Button.setEnabled(false);
        cmp20Button.setVisible(false);
        if (cmp20Button.isSelected()) { // choose cmp1.1 instead
          cmp11Button.setSelected(true);
        }
      }

      // If any relationship exists and the server lacks 1.x CMP relations, CMP 1.1 is disabled but
      // stays visible, and a selection of it falls back to BMP.
      if (!server.supportsCmp1xRelations() &&
          allRelationances.length > 0) {
        cmp11Button.setEnabled(false);
        if (cmp11Button.isSelected()) {
          bmpButton.setSelected(true);
        }
      }
      else {
        cmp11Button.setEnabled(true);
      }
    }
    // BMP cannot handle multi-column relations. A BMP choice moves to CMP 2.0 if that is enabled,
    // else to CMP 1.1, else stays on the now disabled BMP radio.
    if (muliColumnRelation) {
      bmpButton.setEnabled(false);
      if (bmpButton.isSelected()) {
        if (cmp20Button.isEnabled()) {
          cmp20Button.setSelected(true);
        }
        else if (cmp11Button.isEnabled()) {
          cmp11Button.setSelected(true);
        }
      }
    }
    // Finish stays enabled only while some persistence radio is enabled; for example, compliance 1
    // with a multi-column relation disables all four, so Finish is turned off.
    host.setFinishEnabled(bmpButton.isEnabled() || cmp10Button.isEnabled() ||
                          cmp11Button.isEnabled() || cmp20Button.isEnabled() );
  }

  /**
   * Every widget must exist before initialize runs. Any exception from it is only printed, which
   * leaves the page partly set up.
   */
  public OptionsPage() {
    codeStyleLayout = new GridBagLayout();
    persistenceLayout = new GridBagLayout();
    style1xButton = new JRadioButton();
    style20Button = new JRadioButton();
    bmpButton = new JRadioButton();
    cmp10Button = new JRadioButton();
    cmp11Button = new JRadioButton();
    cmp20Button = new JRadioButton();
    findAllBox = new JCheckBox();
    headerCommentsBox = new JCheckBox();
    generateSchemaBox = new JCheckBox();
    poolNameLabel = new JLabel();
    poolNameField = new JTextField();
    baseClassLabel = new JLabel();
    baseClassCombo = new JComboBox();
    browseButton = new JButton();

    try {
      initialize();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

}
