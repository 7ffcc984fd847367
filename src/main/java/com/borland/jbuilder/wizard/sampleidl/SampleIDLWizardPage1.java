/*
 * Builds the wizard's single page, a package combo box and an IDL file name field, and checks them
 * before the wizard finishes. The constructor lays out the controls using the defaults the wizard
 * computed. checkPage reads both fields back into packageName and idlFileName; if either is
 * unusable it shows an error dialog and vetoes. The getters then give the wizard a package (null
 * if blank), a file name forced to end in .idl, and a relative path built from both.
 * clearReferences releases the components once the wizard completes.
 */
package com.borland.jbuilder.wizard.sampleidl;

import com.borland.jbuilder.wizard.common.ClassNameUtil;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SampleIDLWizardPage1 extends BasicWizardPage {

  void clearReferences() {
    layout = null;
    packageLabel = null;
    packageCombo = null;
    idlNameLabel = null;
    idlNameField = null;
    // Removing all children as well as nulling the fields lets the page's components be collected.
    this.removeAll();
  }

  private void initialize() throws Exception {
    setPageTitle(ResourceStrings.getString(2));
    setInstructions(ResourceStrings.getString(13) +
                    ResourceStrings.getString(14));
    setLargeIcon(ICON_SAMPLEIDLWIZARD);

    //----- Package Name label and combo box:

    packageLabel.setText(ResourceStrings.getString(10));
    packageLabel.setDisplayedMnemonic(ResourceStrings.
        getString(11).charAt(0));
    packageLabel.setLabelFor(packageCombo);

    //----- Populate the package combo box from the class path history,
    //      after adding the current package name to it:

    ProjectUtil.addClassPathText(packageName);
    // The default package is added to the shared class path history before that history becomes
    // the combo model; index 0 is then selected.
    packageCombo.setModel(ProjectUtil.getClassPathHistory());
    packageCombo.setEditable(true);
    packageCombo.setSelectedIndex(0);

    //----- File name label and text field:

    idlNameLabel.setText(ResourceStrings.getString(4));
    idlNameLabel.setDisplayedMnemonic(ResourceStrings.
        getString(5).charAt(0));
    idlNameLabel.setLabelFor(idlNameField);
    idlNameField.setText(idlFileName);

    //----- Use a GridBagLayout for the page:

    this.setLayout(layout);

    //----- Row 0: Java Package Name label and combo:

    this.add(packageLabel,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
     , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 4, 6), 0, 0));
    this.add(packageCombo,
             new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
     , GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 2), 0, 0));

    //----- Row 1: IDL File Name label and text field:

    this.add(idlNameLabel,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
    , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 6), 0, 0));
    this.add(idlNameField,
            new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
    , GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 2), 0, 0));

    //----- Row 6: Remainder of dialog (after controls at top of dialog):

    this.add(new JPanel(),
            new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0
    , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  private boolean isValidPackageName(String packageName) {
    StringTokenizer tokens = new StringTokenizer(packageName, ".");
    while (tokens.hasMoreTokens()) {
      tokens.nextToken();
      if (!ClassNameUtil.validClass(packageName)) {
        return false;
      }
    }
    return true;
  }

  /**
   * If the package name or the file name is invalid, report the error and veto the page.
   */
  public void checkPage() throws VetoException {
    super.checkPage();

    String errMsg = null;

    // getPackageName also stores the trimmed value, or null when it is blank; a null package skips
    // validation and puts the file directly under the base path.
    packageName = getPackageName();
    if (packageName != null &&
        !isValidPackageName(packageName)) {         // Trying to put IDL in invalid path:
      errMsg = ResourceStrings.getString(7) + packageName;
    } else {
      // This is reached only when the package is valid; the trimmed name is stored for getIdlName.
      idlFileName = idlNameField.getText().trim();
      if (idlFileName.length() == 0) {
        errMsg = ResourceStrings.getString(8);
      } else if (idlFileName.lastIndexOf(".") == 0) {
        errMsg = ResourceStrings.getString(6) + idlFileName;
      }
    }

    if (errMsg != null) {
      JOptionPane.showMessageDialog(owner, errMsg,
                                    ResourceStrings.getString(3),
                                    JOptionPane.ERROR_MESSAGE, null);
      // The message has already been shown, so the veto carries no text.
      throw new VetoException();
    }
  }

  public void activated(WizardHost host) {
    super.activated(host);
    // Finish is enabled as soon as the page is shown, since the wizard adds this page alone.
    host.setFinishEnabled(true);
  }

  /**
   * Turns each package segment into a directory: package com.foo with name x gives com/foo/x.idl
   * when / is the separator, and a null package gives just the name.
   */
  public String getIdlPath() {
    StringTokenizer tokens;
    String pathToAdd = "";
    if (packageName != null) {
      tokens = new StringTokenizer(packageName, ".");
      while (tokens.hasMoreTokens()) {
        pathToAdd += tokens.nextToken() + File.separator;
      }
    }
    return pathToAdd + getIdlName();
  }

  public String getIdlName() {
    // Appends .idl to the stored name only when it is missing, so repeated calls add it once: test
    // becomes test.idl, and test.idl stays as it is.
    if (!idlFileName.endsWith(".idl")) {
      idlFileName += ".idl";
    }
    return idlFileName;
  }

  public String getPackageName() {
    // Reads the editor's item so that typed text counts even if it was never selected; blank text
    // becomes null, and the field is updated as a side effect.
    packageName = packageCombo.getEditor().getItem().toString().trim();
    if (packageName.length() == 0) {
      packageName = null;
    }
    return packageName;
  }

  private String packageName;
  private String idlFileName;
  private Dialog owner;

  GridBagLayout layout = new GridBagLayout();

  JLabel packageLabel = new JLabel();
  private JComboBox packageCombo = new JComboBox() {
    public Dimension getPreferredSize() {
      Dimension dim = super.getPreferredSize();
      // Caps the preferred width at 360 pixels so that long entries in the history don't widen the
      // page.
      if (dim.width > 360) { dim.width = 360; }
      return dim;
    }
  };

  JLabel idlNameLabel = new JLabel();
  JTextField idlNameField = new JTextField();

  public SampleIDLWizardPage1(String defaultPackageName, String defaultIdlFileName, Dialog owner) {
    this.packageName = defaultPackageName;
    this.idlFileName = defaultIdlFileName;
    this.owner = owner;

    // Errors while building the page are printed, and the page is still created.
    try {
      initialize();
    } catch (Exception exc) {
      exc.printStackTrace();
    }
  }

  static Class pageClass;
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException exc) {
      throw new NoClassDefFoundError(exc.getMessage());
    }
  }

  /**
   * The icon is loaded once when the class is initialized, found relative to this class through
   * the lazily loaded pageClass.
   */
  public static final Icon ICON_SAMPLEIDLWIZARD = Icons.getIcon(
      pageClass == null ? pageClass = loadClass("com.borland.jbuilder.wizard.sampleidl.SampleIDLWizardPage1") :
      pageClass, "SampleIdlWizardLarge.gif");
}
