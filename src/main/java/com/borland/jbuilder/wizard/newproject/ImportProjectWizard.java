/*
 * Registers a wizard action that walks the user through a single ImportProjectPage backed by a
 * ProjectModel. getInitialPage sets the title and creates both objects. finish checks the page
 * before handing over to the base class, and the commitNode and nodeWizardFinished hooks set the
 * model's default package and save the project. The icons and the action load their images
 * relative to ProjectWizard and take their texts from the shared string table.
 */
package com.borland.jbuilder.wizard.newproject;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.primetime.help.ZipHelpTopic;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.NodePropertyWizard;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardManager;
import com.borland.primetime.wizard.WizardPage;

import javax.swing.Icon;

/*
 * A wizard to import a new project.
 */
public class ImportProjectWizard extends NodePropertyWizard {

  /**
   * Caches the ProjectWizard class for image lookup. It is null until the first static initializer
   * below fills it through loadClass, and the later initializers then reuse it.
   */
  static Class projectWizardClass;
  private ImportProjectPage importPage;
  private ProjectModel model;
  public static final Icon ICON_JBPROJECTWIZARD_SMALL = Icons.getIcon(
      ((projectWizardClass == null) ? (projectWizardClass = loadClass(
          "com.borland.jbuilder.wizard.newproject.ProjectWizard")) : projectWizardClass),
      "images/JBProjectWizard.gif");

  public static final Icon ICON_JBPROJECTWIZARD_LARGE = Icons.getIcon(
      ((projectWizardClass == null) ? (projectWizardClass = loadClass(
          "com.borland.jbuilder.wizard.newproject.ProjectWizard")) : projectWizardClass),
      "images/JBProjectWizardLarge.gif");

  /**
   * Built once in the static block and registered by initOpenTool. Its texts are table entries 19
   * ("Import Project"), the first character of 22 ('i'), 18 and 52 ("Project").
   */
  private static final WizardAction importAction;
  static {
    importAction = new JBuilderWizardAction(1, ResourceStrings.getMessage(
        19), ResourceStrings.getMessage(22).charAt(0),
        ResourceStrings.getMessage(18),
        BrowserIcons.ICON_JBPROJECT, Icons.getIcon(
        ((projectWizardClass == null) ? (projectWizardClass = loadClass(
            "com.borland.jbuilder.wizard.newproject.ProjectWizard")) : projectWizardClass),
        "images/JBProjectWizard.gif"), true,
        ResourceStrings.getMessage(52)) {
      protected Wizard createWizard() {
        return new ImportProjectWizard();
      }
    };
  }

  /**
   * Turns the checked ClassNotFoundException into an Error so that static initializers can call
   * it. Class.forName also initializes ProjectWizard, which runs its static setup.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  protected ZipHelpTopic getDefaultHelpTopic() {
    return JBuilderHelp.TOPIC_WImportProject;
  }

  protected void nodeWizardFinished() {
    // Needs getInitialPage to have run, because importPage is null until then.
    importPage.saveProject();
  }

  protected void commitNode() throws VetoException {
    model.setDefaultPackage();
  }

  public com.borland.primetime.wizard.WizardPage finish(WizardPage wizardPage, WizardHost wizardHost) throws VetoException {
    // Any exception from the page check leaves super.finish uncalled.
    importPage.checkPage();
    return super.finish(wizardPage, wizardHost);
  }

    protected WizardPage getInitialPage() {
        setWizardTitle(ResourceStrings.getMessage(40));
        model = new ProjectModel(this);
        importPage = new ImportProjectPage(model);
        return importPage;
    }

    public void help(WizardPage page, WizardHost host) {
        JBuilderHelp.TOPIC_WImportProject.show(page.getPageComponent(host));
    }

    public static void initOpenTool(byte major, byte minor) {
        WizardManager.registerWizardAction(importAction);
    }
}
