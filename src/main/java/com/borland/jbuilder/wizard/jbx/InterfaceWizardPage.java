/*
 * Wizard page for the interface wizard that validates the entered names and passes them to the
 * generator, treating the NONE entry as having no base type. checkPage runs its checks in a fixed
 * order. On the first failure it shows a localised message, moves focus to the offending field,
 * and throws VetoException. commit reads the same fields, remembers a non-empty package as the
 * project default, and calls generateBean.
 */
package com.borland.jbuilder.wizard.jbx;

import com.borland.jbuilder.jot.JotNames;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;

public class InterfaceWizardPage extends BasicClassWizardPage
{
  public void commit() {
    // The package name is trimmed, but the base-type text is not, so surrounding spaces in the
    // base-type text stay and NONE must match exactly.
    String pkgName = packageCombo.getEditor().getItem().toString().trim();
    if (pkgName.length() > 0) {
      ProjectUtil.setDefaultPackageName(project, pkgName);
    }
    String superName = superNameCombo.getEditor().getItem().toString();
    if (superName.equals(InterfaceWizard.NONE)) {
      superName = "";
    }
    // The class name is passed untrimmed, matching the text that checkPage validated as an
    // identifier.
    generator.generateBean(project, pkgName, classNameEdit.getText(), superName);
  }

  /**
   * Checks run in this order: package syntax, class identifier, base-type syntax, base type
   * exists, base type not final, generator accepts it, and finally no file with that name in the
   * package. Every base-type check is skipped when the name is empty, so NONE goes straight to the
   * file check.
   */
  public void checkPage() throws VetoException {
    String cls = classNameEdit.getText();
    String pkg = packageCombo.getEditor().getItem().toString().trim();
    String superName = superNameCombo.getEditor().getItem().toString();
    if (superName.equals(InterfaceWizard.NONE)) {
      superName = "";
    }
    // Dotted package names are checked with the class-name rule; an empty package is allowed and
    // means the default package.
    if (pkg.length() > 0 && !JotNames.isValidClassName(pkg)) {
      showErrorMessage(WizardStrings.getString(101));
      packageCombo.getEditor().selectAll();
      packageCombo.requestFocus();
      throw new VetoException();
    }
    if (!JotNames.isValidIdentifier(cls)) {
      showErrorMessage(WizardStrings.getString(100));
      classNameEdit.selectAll();
      classNameEdit.requestFocus();
      throw new VetoException();
    }
    if (superName.length() > 0 && !JotNames.isValidClassName(superName)) {
      showErrorMessage(WizardStrings.getString(98));
      superNameCombo.getEditor().selectAll();
      superNameCombo.requestFocus();
      throw new VetoException();
    }
    if (superName.length() > 0 && !BasicClassWizard.classExists(jotPackages, superName, project)) {
      showErrorMessage(WizardStrings.getString(27));
      superNameCombo.getEditor().selectAll();
      superNameCombo.requestFocus();
      throw new VetoException();
    }
    if (superName.length() > 0 && BasicClassWizard.isFinal(jotPackages, superName)) {
      showErrorMessage(WizardStrings.getString(160));
      superNameCombo.requestFocus();
      throw new VetoException();
    }
    if (superName.length() > 0 && !generator.allowSuperclass(project, superName)) {
      showErrorMessage(generator.getSuperclassErrorMessage());
      superNameCombo.requestFocus();
      throw new VetoException();
    }
    // The file name comes from the generator, and the message is formatted with that file and
    // package.
    String file = generator.getFilename(cls);
    if (BasicClassWizard.nodeExists(project, pkg, file)) {
      String msg = WizardStrings.getString(67);
      showErrorMessage(Strings.format(msg, file, pkg));
      classNameEdit.selectAll();
      classNameEdit.requestFocus();
      throw new VetoException();
    }
  }

  /**
   * Relabels the class and base-type fields with interface-specific texts and mnemonics, each
   * mnemonic being the first character of a localised string.
   */
  protected void setLabelTexts() {
    super.setLabelTexts();
    classNameLabel.setText(WizardStrings.getString(88));
    classNameLabel.setDisplayedMnemonic(WizardStrings.getString(89).charAt(0));
    superNameLabel.setText(WizardStrings.getString(13));
    superNameLabel.setDisplayedMnemonic(WizardStrings.getString(14).charAt(0));
  }

  public InterfaceWizardPage(BeanGenerator generator, BeanOptions options)
  {
    super(generator, options);
  }
}
