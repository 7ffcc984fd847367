/*
 * Builds the single wizard page where the user enters a package and class name through a
 * PackageClassGetter and chooses whether to invoke the data modeler and whether to generate
 * headers. The constructor stores the owning wizard and then runs initialize, which reads
 * wizard.basePath, so the wizard must set basePath before it creates the page, as invokeWizard
 * does. The page listens to the getter, and each text edit re-checks the input and enables or
 * disables Finish on wizard.host. On activation it fills in the wizard's suggested class name and
 * default package.
 */
package com.borland.jbuilder.wizard.app;

import com.borland.primetime.util.Icons;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DataModuleWizardPage1
    extends BasicWizardPage
    implements DocumentListener
{
  // our hosts
  private DataModuleWizard wizard;

  // GUI elements
  JCheckBox invokeModelerBox = new JCheckBox();
  JCheckBox generateHeadersBox = new JCheckBox();
  GridBagLayout layout = new GridBagLayout();
  /**
   * Created in initialize from the wizard's base path; updateFinishState and the three getters
   * below all read through it.
   */
  PackageClassGetter packageClassGetter;

  // load the icon once
  static Class wizardClass;
  /** Large icon for the wizard page */
  public final static Icon ICON_DATAMODULEWIZARD = Icons.getIcon(wizardClass == null ?
      (wizardClass = classForName("com.borland.jbuilder.wizard.app.DataModuleWizardPage1")) :
      wizardClass,
      "DataModuleWizardLarge.gif");

  /**
   * Wraps the checked ClassNotFoundException in an error so the lookup can run inside the static
   * icon initializer above.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException oops) {
      throw new NoClassDefFoundError(oops.getMessage());
    }
  }

  private void initialize() throws Exception {
    packageClassGetter = new PackageClassGetter(wizard.basePath);
    invokeModelerBox.setText(ResourceStrings.lookup(15)); // "Invoke Data Modeler"
    invokeModelerBox.setMnemonic(ResourceStrings.lookup(16).charAt(0)); // 'I'
    // Both checkboxes start from the persisted global settings, which the wizard's finish writes
    // back.
    invokeModelerBox.setSelected(DataModuleWizard.INVOKE_DATA_MODELER.getBoolean());
    generateHeadersBox.setText(ResourceStrings.lookup(13)); // "Generate headers"
    generateHeadersBox.setMnemonic(ResourceStrings.lookup(14).charAt(0)); // 'h'
    generateHeadersBox.setSelected(DataModuleWizard.GENERATE_HEADERS.getBoolean());
    setPageTitle(ResourceStrings.lookup(5)); // "Specify the name of the data module"
    setInstructions(ResourceStrings.lookup(4));
    setLargeIcon(ICON_DATAMODULEWIZARD); // from above
    // Once registered, every edit in the package or class field reaches the three DocumentListener
    // methods below.
    packageClassGetter.addDocumentListener(this);
    setLayout(layout);
    // Rows 4 to 7 stack the getter, the two checkboxes and an empty filler panel whose weight
    // takes up leftover space.
    add(packageClassGetter,
        new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.BOTH, new Insets(0,
        0, 0, 0), 0, 0));
    add(invokeModelerBox,
        new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(0,
        0, 0, 0), 0, 0));
    add(generateHeadersBox,
        new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(0,
        0, 0, 0), 0, 0));
    add(new JPanel(),
        new GridBagConstraints(0, 7, 2, 1, 1.0, 1.0,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH, new Insets(0,
        0, 0, 0), 0, 0));
  }

  private void updateFinishState() {
    // The getter updates its validity before it forwards an event, so this flag already reflects
    // the edit that triggered the call.
    wizard.host.setFinishEnabled(packageClassGetter.areCurrentValuesOK());
  }

  // already verified
  public String getPackageName() {
    return packageClassGetter.getPackageName();
  }

  // already verified
  public String getClassName() {
    return packageClassGetter.getClassName();
  }

  // already verified
  public String getDataModuleFilename() {
    return packageClassGetter.getFilename();
  }

  // one of the components got updated
  public void removeUpdate(DocumentEvent e) {
    updateFinishState();
  }

  // one of the components got updated
  public void insertUpdate(DocumentEvent e) {
    updateFinishState();
  }

  // one of the components got updated
  public void changedUpdate(DocumentEvent e) {
    updateFinishState();
  }

  public void activated(WizardHost host) {
    packageClassGetter.setClassName(wizard.suggestedClassName);
    packageClassGetter.setPackageName(wizard.defaultPackage);
    // Each set call above may itself fire document events; this final call re-checks once both
    // values are in place.
    updateFinishState();
  }

  /**
   * Construct the page.
   * @param inHost wizard that is using us
   */
  public DataModuleWizardPage1(DataModuleWizard inHost) {
    super();
    // we need our wizard host to talk to
    wizard = inHost;

    // get the text controls ready
    try {
      // Failures are only printed, so the page can still be shown partly built.
      initialize();
    }catch (Exception oops) {
      oops.printStackTrace();
    }
  }
}
