/*
 * Defines the new-project wizard: a single NewProjectPage over a ProjectModel, both created in
 * getInitialPage. finish checks the page before the base class finishes, commitNode sets the
 * model's default package, and nodeWizardFinished creates the project. Two actions start it:
 * projectAction, which initOpenTool registers with the WizardManager, and ACTION_NewJBProject,
 * which forwards its events to projectAction. The static icons, and ImportProjectWizard's action,
 * load their images relative to this class.
 */
package com.borland.jbuilder.wizard.newproject;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.ide.JBuilderUpdateAction;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.primetime.actions.UpdateAction;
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

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/*
 * A wizard to create a new project.
 */
public class ProjectWizard extends NodePropertyWizard {

  /**
   * Null when the first icon initializer runs, so that initializer resolves this class by name
   * through loadClass and stores it here; the later initializers reuse the stored value.
   */
  static Class projectWizardClass;
  private NewProjectPage projectPage;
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
   * Set in the static block below, using table entries 36 ("Project"), the first character of 41
   * ('P'), 4 and 52. getAction exposes it inside the package.
   */
  private static final WizardAction projectAction;
  static WizardAction getAction() {
    return projectAction;
  }
  static {
    projectAction = new JBuilderWizardAction(0, ResourceStrings.getMessage(
        36),
        ResourceStrings.getMessage(41).charAt(0),
        ResourceStrings.getMessage(4),
        BrowserIcons.ICON_JBPROJECT, Icons.getIcon(
        ((projectWizardClass == null) ? (projectWizardClass = loadClass(
            "com.borland.jbuilder.wizard.newproject.ProjectWizard")) : projectWizardClass),
        "images/JBProjectWizard.gif"), true,
        ResourceStrings.getMessage(52)) {
      // Returns a new wizard on each call, so model and projectPage belong to a single run.
      protected Wizard createWizard() {
        return new ProjectWizard();
      }
    };
  }
  /**
   * Declared after the static block, so projectAction is already set when this initializer runs.
   * Its texts are entries 32 ("New Project..."), the first character of 34 ('p') and 33.
   */
  public static UpdateAction ACTION_NewJBProject = new JBuilderUpdateAction(
      (short)0, ResourceStrings.getMessage(32), ResourceStrings.getMessage(34).charAt(0),
      ResourceStrings.getMessage(33), BrowserIcons.ICON_JBPROJECT) {
    public void actionPerformed(ActionEvent evt) {
      ProjectWizard.getAction().actionPerformed(evt);
    }
  };

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  protected ZipHelpTopic getDefaultHelpTopic() {
    return JBuilderHelp.TOPIC_WProject;
  }

  protected void nodeWizardFinished() {
    // Uses projectPage, which exists only after getInitialPage has run.
    projectPage.createProject();
  }

  protected void commitNode() throws VetoException {
    model.setDefaultPackage();
  }

  public com.borland.primetime.wizard.WizardPage finish(WizardPage wizardPage, WizardHost wizardHost) throws VetoException {
    // A failing check throws out of finish before super.finish runs.
    projectPage.checkPage();
    return super.finish(wizardPage, wizardHost);
  }

    protected WizardPage getInitialPage() {
        setWizardTitle(ResourceStrings.getMessage(58));
        model = new ProjectModel(this);
        projectPage = new NewProjectPage(model);
        return projectPage;
    }

    public void help(WizardPage page, WizardHost host) {
        JBuilderHelp.TOPIC_WProject.show(page.getPageComponent(host));
    }

    public static void initOpenTool(byte major, byte minor) {
        WizardManager.registerWizardAction(projectAction);
    }
}
