/*
 * First page of the applet wizard: it collects the package, class name, superclass and three
 * option checkboxes, and keeps the shared AppletState in step with them. While the page is active
 * it listens to the class-name field and to the editable package combo. Every edit reruns
 * updateState, which enables or disables Next and Finish and puts either an error text or a
 * preview file path into the message label. checkPage repeats the validation with error dialogs,
 * stores the class and package into the state, checks the target Java file for overwriting, and
 * only then stores the superclass and checkbox options. activated reloads the controls from the
 * state before attaching the listeners, and deactivated detaches them.
 */
package com.borland.jbuilder.wizard.applet;

import com.borland.jbuilder.wizard.common.ClassNameUtil;
import com.borland.jbuilder.wizard.common.OverWriteCheck;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class AppletWizardPage1 extends BasicWizardPage implements DocumentListener {
  JCheckBox stdMethodsBox, mainBox, headerBox;
  JComboBox superclassCombo;
  JLabel superclassLabel;
  JLabel messageLabel;
  JLabel spareLabel;
  JTextField classNameField;
  JLabel classNameLabel;
  JComboBox packageCombo;
  JLabel packageLabel;
  GridBagLayout layout = new GridBagLayout();
  private AppletState state;

  private void initialize() throws Exception{
    setPageTitle(AppletStrings.getString(27));
    setInstructions(AppletStrings.getString(50)+AppletStrings.getString(51));
    setLargeIcon(ICON_APPLETWIZARD);

    packageLabel.setText(AppletStrings.getString(48));
    packageLabel.setDisplayedMnemonic(AppletStrings.getString(49).charAt(0));
    packageLabel.setLabelFor(packageCombo);

    classNameLabel.setText(AppletStrings.getString(20));
    classNameLabel.setDisplayedMnemonic(AppletStrings.getString(21).charAt(0));
    classNameLabel.setLabelFor(classNameField) ;

    messageLabel.setFont(classNameField.getFont());
    messageLabel.setText(AppletStrings.getString(25));

    superclassLabel.setText(AppletStrings.getString(6));
    superclassLabel.setDisplayedMnemonic(AppletStrings.getString(7).charAt(0));
    superclassLabel.setLabelFor(superclassCombo);

    headerBox.setText(AppletStrings.getString(34));
    headerBox.setMnemonic(AppletStrings.getString(35).charAt(0));

    mainBox.setText(AppletStrings.getString(66));
    mainBox.setMnemonic(AppletStrings.getString(67).charAt(0));
    mainBox.setSelected(true);

    stdMethodsBox.setText(AppletStrings.getString(32));
    stdMethodsBox.setMnemonic(AppletStrings.getString(33).charAt(0));
    stdMethodsBox.setSelected(true);

    setLayout(layout);

    // Rows 1, 2 and 4 pair a label in column 0 with a stretching editor in column 1. The
    // checkboxes span both columns in rows 5 to 7.
    add(packageLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2
      , 2, 4, 6), 0, 0));

    add(packageCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
        ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2
      , 2, 4, 2), 0, 0));

    add(classNameLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2
      , 2, 4, 6), 0, 0));
    add(classNameField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
        ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2
      , 2, 4, 2), 0, 0));

    add(superclassLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2
      , 2, 4, 6), 0, 0));
    add(superclassCombo, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
        ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2
      , 2, 4, 2), 0, 0));

    add(headerBox, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0
        ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2
      , 2, 4, 4), 0, 0));

    add(mainBox, new GridBagConstraints(0, 6, 2, 1, 1.0, 0.0
        ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0
      , 2, 4, 4), 0, 0));

    add(stdMethodsBox, new GridBagConstraints(0, 7, 2, 1, 1.0, 0.0
        ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0
      , 2, 4, 4), 0, 0));

    // An empty panel with both weights set to 1.0 takes up the spare space, so the controls stay
    // packed at the top.
    add(new JPanel(), new GridBagConstraints(0, 8, 2, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0
      , 0, 0, 0), 0, 0));
  }

  /**
   * An empty package is accepted as the default package. Anything else must pass the class-name
   * check, and null is returned when it fails.
   */
  private String validatePackage(String text) {
    if (text.length() == 0 || ClassNameUtil.validClass(text))
      return text;
    else
      return null;
  }

  /**
   * Returns null for a name that is invalid or that carries a package prefix, so a dotted name
   * typed here is rejected rather than split.
   */
  private String validClassName(String text) {
    if (!ClassNameUtil.hasPackage(text) && ClassNameUtil.validClass(text))
      return text;
    else
      return null;
  }


  private void updateState() {
    // Reads the combo's editor item rather than its selected item, so text typed but not yet
    // committed to the list is what gets checked.
    String packageName = packageCombo.getEditor().getItem().toString().trim();

    packageName = validatePackage(packageName);
    // The package is checked first, so a class-name error is shown only once the package is valid.
    if (packageName == null) {
      wizardHost.setFinishEnabled(false);
      wizardHost.setNextEnabled(false);
      messageLabel.setText(AppletStrings.getString(39));

    } else {
      wizardHost.setNextEnabled(true);
      wizardHost.setFinishEnabled(true);
      String className = classNameField.getText().trim();
      className = validClassName(className);
      if (className == null) {
        wizardHost.setFinishEnabled(false);
        wizardHost.setNextEnabled(false);
        messageLabel.setText(AppletStrings.getString(38));
      } else {
        wizardHost.setNextEnabled(true);
        wizardHost.setFinishEnabled(true);

        String path = null;
        // The separator is inserted only when both parts are non-empty. For example, base "src"
        // and package "a.b" give "src/a/b" on a system using '/'; an empty base gives "a/b", and
        // an empty package gives "src".
        if(state.getBasePath().length()>0 &&
           state.getPackageName().length()>0){
          path = state.getBasePath() + File.separator +
              state.getPackageName().replace('.',File.separatorChar);
        }else
          path = state.getBasePath() + state.getPackageName().replace('.',File.separatorChar);

        // The preview combines the base path and the package last stored in the state with the
        // class name currently in the field.
        String outputPath = ClassNameUtil.getFile(path,
                                                      className,
                                                      ".java");
        messageLabel.setText(outputPath);
      }
    }
  }

  public void checkPage() throws VetoException {
    String packageName = packageCombo.getEditor().getItem().toString().trim();
    packageName = validatePackage(packageName);
    if (packageName == null) {
      JOptionPane.showMessageDialog(wizardHost.getDialogParent(), AppletStrings.getString(39),
                                    AppletStrings.getString(30),
                                    JOptionPane.ERROR_MESSAGE, null);
      throw new VetoException();
    } else {
      String className = classNameField.getText().trim();
      className = validClassName(className);
      if (className == null) {
        JOptionPane.showMessageDialog(wizardHost.getDialogParent(), AppletStrings.getString(38),
                                      AppletStrings.getString(30),
                                      JOptionPane.ERROR_MESSAGE, null);
        throw new VetoException();
      }
      // Both names must be stored before getJavaFilePath is read, because that path is derived
      // from the state.
      state.setClassName(className);
      state.setPackageName(packageName);

      Url classUrl = new Url(new File(state.getJavaFilePath()));
      // Declining to overwrite an existing file vetoes leaving the page.
      if (!OverWriteCheck.check(state.getHost(), classUrl))
        throw new VetoException();
      // Options are stored only after every check has passed, so a vetoed page leaves them
      // unchanged in the state.
      storeOptions();
    }
  }

  /**
   * All three document callbacks rerun the same validation, so any edit to either field refreshes
   * the buttons and the message.
   */
  public void changedUpdate(DocumentEvent documentEvent) {
    updateState();
  }

  public void removeUpdate(DocumentEvent documentEvent) {
    updateState();
  }

  public void insertUpdate(DocumentEvent documentEvent) {
    updateState();
  }

  private void storeOptions() {
    // Index 1 of the superclass combo is the JApplet entry and index 0 is the Applet entry, so
    // only the JApplet choice sets the Swing flag.
    state.setUsesSwing(superclassCombo.getSelectedIndex() == 1);
    state.setHasMain(mainBox.isSelected());
    state.setHasStdMethods(stdMethodsBox.isSelected());
    state.setHasHeader(headerBox.isSelected());
  }

  /**
   * Removing the listeners here pairs with activated adding them. Without it, returning to this
   * page would register them twice and run updateState twice per edit.
   */
  public void deactivated() {
    classNameField.getDocument().removeDocumentListener(this);
    getPackageEditor().getDocument().removeDocumentListener(this);
  }

  public void activated(WizardHost wizardHost) {
    super.activated(wizardHost);
    wizardHost.setFinishEnabled(true);
    state.getClassName();

// Updates the class path history
    ProjectUtil.addClassPathText(state.getPackageName());
// Sets combo box model to display class path
    packageCombo.setModel(ProjectUtil.getClassPathHistory() );

    // default selection
    packageCombo.setEditable(true);
    // Selects the first entry of the history model just installed. The combo is made editable
    // first so that its text editor is in place.
    packageCombo.setSelectedIndex(0);

    // The controls are loaded from the state before the listeners are attached, so these updates
    // do not trigger updateState; it is called once explicitly instead.
    classNameField.setText(state.getClassName());
    superclassCombo.setSelectedIndex(state.getUsesSwing() ? 1 : 0);
    mainBox.setSelected(state.getHasMain());
    stdMethodsBox.setSelected(state.getHasStdMethods());
    headerBox.setSelected(state.getHasHeader());
    updateState();
    classNameField.getDocument().addDocumentListener(this);
    getPackageEditor().getDocument().addDocumentListener(this);
  }

  /**
   * Returns the text component editing the packageCombo
   */
  private JTextComponent getPackageEditor() {
      // The cast relies on the editable combo's editor component being a text component.
      return (JTextComponent)packageCombo.getEditor().getEditorComponent();
  }

  public AppletWizardPage1(AppletState appletstate) {
    packageLabel = new JLabel();
    packageCombo = new JComboBox() {
      // Caps the preferred width at 360 pixels so long package entries do not widen the page. A
      // preferred width of 500 becomes 360, while 200 is kept.
      public Dimension getPreferredSize() {
            Dimension d = super.getPreferredSize();
            if (d.width > 360)
                d.width = 360;
            return d;
        }
    };
    classNameLabel = new JLabel();
    classNameField = new JTextField();
    spareLabel = new JLabel();
    messageLabel = new JLabel();
    superclassLabel = new JLabel();
    // The item order matters, because storeOptions and activated both map index 1 to the Swing
    // flag.
    superclassCombo = new JComboBox(new Object[] {
      "java.applet.Applet",
      "javax.swing.JApplet"
    });
    headerBox = new JCheckBox();
    mainBox = new JCheckBox();
    stdMethodsBox = new JCheckBox();
    // The components are created before initialize configures and lays them out. If initialize
    // throws, the exception is printed and the page is still constructed.
    state = appletstate;
    try {
      initialize();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

    static Class appletPageClass;
    /**
     * The class is looked up once, and loadClass turns a missing class into an error during class
     * initialization.
     */
    public static final Icon ICON_APPLETWIZARD = Icons.getIcon(appletPageClass == null ? (appletPageClass = loadClass("com.borland.jbuilder.wizard.applet.AppletWizardPage1")) : appletPageClass, "AppletWizardLarge.gif");

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
