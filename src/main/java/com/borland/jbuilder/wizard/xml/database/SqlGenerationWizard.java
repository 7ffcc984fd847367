package com.borland.jbuilder.wizard.xml.database;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.jbuilder.wizard.newproject.ProjectWizard;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardDialog;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardManager;
import com.borland.primetime.wizard.WizardPage;

/**
 *  This class defines the SqlGeneration Wizard and handles the initial and final wizard
 *  pages.
 */
public class SqlGenerationWizard extends BasicWizard {
  /**
   * Cached lazily by the action initializer so the icon lookup resolves the class only once.
   */
  static Class wizardClass;
  private SqlGenerationWizardPage1 page1;
  private WizardHost host;
  private Project project;

  /**
   * Define a wizard action; initOpenTool registers it with the wizard manager.
   */
  public static final WizardAction WIZARD_SqlGeneration =
  // SqlGeneration Wizard action
		// Declare the class as an explicit subclass of JBuilderWizardAction
  // As such, it needs to have a createWizard() method that creates an instance of our
  // wizard.
      new JBuilderWizardAction(2, ResourceStrings.getString(
	    ResourceStrings.SQLGENERATION_ACTION_NAME), ResourceStrings.getString(
	    ResourceStrings.SQLGENERATION_ACTION_MNEMONIC).charAt(0), ResourceStrings.getString(
	    ResourceStrings.SQLGENERATION_ACTION_HINT), BrowserIcons.ICON_BLANK, Icons.getIcon(
	    wizardClass == null ? (wizardClass = SqlGenerationWizard.loadClass(
		      "com.borland.jbuilder.wizard.xml.database.SqlGenerationWizard")) : wizardClass,
	    "SqlGenerationWizard.gif"), true, ResourceStrings.getString(
	    ResourceStrings.SHORT_SQLGENERATION_ACTION_NAME)) {
    // The action makes a fresh wizard on every invocation, so no page state survives between runs.
    protected Wizard createWizard() {
      return new SqlGenerationWizard();
    }
  };

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
		// A missing class is turned into an Error, so a failure during static initialization
		// surfaces as a class loading failure.
		throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
  * Called when the user presses the Finish button for the current wizard.
  */
  protected void finish() throws VetoException {
    // generate throws VetoException on failure, which keeps the wizard open.
    page1.generate();
  }

  /**
  * Defines the current wizard.
  */
  public WizardPage invokeWizard(WizardHost host) {
    setWizardTitle(ResourceStrings.getString(ResourceStrings.SQLGENERATION_WIZARD_TITLE));
    // If no project is active, the user is offered the project wizard. If that is cancelled, null
    // is returned and the wizard does not open.
    this.project = host.getBrowser().getProjectView().getActiveUserProject();
    if (this.project == null) {
      WizardDialog dlg = new WizardDialog(host.getBrowser(), new ProjectWizard());
      dlg.show();
      this.project = host.getBrowser().getProjectView().getActiveUserProject();
    }
    if (project == null)
      return null;

    // Add the first wizard page
    page1 = new SqlGenerationWizardPage1(host);
    addWizardPage(page1);

    this.host = host;
    return super.invokeWizard(host);
  }

  /**
  * Shows the help page for the current wizard page when the help button is pressed.
  */
  public void help(WizardPage page, WizardHost host) {
    JBuilderHelp.TOPIC_WSqlGenerationWizard.show(page.getPageComponent(host));
  }

  /**
   * Registers the SqlGeneration wizard action.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    // Add our SqlGeneration wizard action to the main wizard manager.
    WizardManager.registerWizardAction(WIZARD_SqlGeneration);
  }
}
