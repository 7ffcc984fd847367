/*
 * Registers a wizard that generates a two-tier data module application from an IDL file in the
 * active project. invokeWizard creates the ApplicationState and the wizard's single page, and
 * finish validates the state and runs the template engine to create the files. wizardCompleted
 * then releases the page and the state.
 */
package com.borland.jbuilder.wizard.idlappgen;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.template.engine.TemplateEngine;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardManager;
import com.borland.primetime.wizard.WizardPage;

public class IdlGen2TierDataModuleWizard extends BasicWizard
{

  private IdlGen2TierDataModuleWizardPage1 page;
  private ApplicationState state;

  public static final WizardAction WIZARD_New2TierDataModuleApplicationFromIdl = new 
    JBuilderWizardAction(
      1, 
      ResourceStrings.getString(19), 
      ResourceStrings.getString(20).charAt(0), 
      ResourceStrings.getString(18), 
      BrowserIcons.ICON_BLANK, 
      Icons.getIcon(IdlGen2TierDataModuleWizard.class, "images/2TierDataModule.gif"), 
      true) 
    {

      // Only narrows the base enablement: if the base update leaves the action enabled, it stays
      // enabled only when the active user project is a JBProject.
      public void update(Object arg) {
        super.update(arg);
        if (isEnabled()) {
          Browser browser = Browser.findBrowser(arg);
          Project activeProject = browser.getProjectView().getActiveUserProject();
          boolean enableAction = false;
          /** only an active JBProject enables the action */
          if (activeProject != null && activeProject instanceof JBProject) {
            enableAction = true;
          }
          setEnabled(enableAction);
        }
      }

      protected Wizard createWizard() {
        return new IdlGen2TierDataModuleWizard();
      }
    };

  /**
   * A second call does nothing, because the first clears both state and page.
   */
  public void wizardCompleted() {
    if (state != null) {
        /** manually shut down state */
      page.shutDown();
      page = null;
      state.shutDown();
      state = null;
    }
  }

  /**
   * Any failure, including the vetoes thrown inside the try, is rethrown as a VetoException
   * carrying the exception's message, which keeps the wizard open; state.finish() runs only after
   * the files were created and the class path entries were added.
   */
  @SuppressWarnings("unchecked")
  protected void finish() throws VetoException {
    JBProject jBProject = null;

    try {
      /** validate inputs, exit if error */
      if (!state.assert_()) {
        throw new VetoException();
      }

      TemplateEngine te = state.initializeTemplateEngine();
      if (te == null) {
        throw new VetoException();
      }

      // Sets the template variables for the two-tier data module variant; the package is the
      // module package name set in invokeWizard.
      te.put("appFileSource", "DataModule");
      te.put("2TierPackageName", state.getModulePackageName());
      te.put("2Tier", "true");
      /**
      * do the template stuff (create files)
      */

        state.createApplication(te);

        /**
        * add the required classes to the class path
        */
        state.addToClassPath("com.borland.dbswing.JdbTextField");
        state.addToClassPath("com.borland.dx.dataset.DataSet");
    }
    catch (Exception ex) {
      throw new VetoException(ex.getMessage());
    }

    state.finish();
  }

  /**
   * Takes the active user project as the wizard's project, relying on the action being enabled
   * only for a JBProject; the module package defaults to "twotier" and the IDL file starts unset.
   */
  public WizardPage invokeWizard(WizardHost wizardHost) {
    setWizardTitle(ResourceStrings.getString(48));
    /**
    * we assume the active project is the JBProject.  the wizard action
    * is only enabled for one
    */
    Project activeProject =
        wizardHost.getBrowser().getProjectView().getActiveUserProject();
    state = new ApplicationState(activeProject, wizardHost);
    state.setModulePackageName("twotier");
    state.setIdlFileName(null);
    page = new IdlGen2TierDataModuleWizardPage1(state);

    addWizardPage(page);

    /**
    * now invoke the wizard
    */
    return super.invokeWizard(wizardHost);
  }

  public void help(WizardPage page, WizardHost host) {
    JBuilderHelp.TOPIC_W2TierDMApp.show(page.getPageComponent(host));
  }

  /**
   * Registers the wizard action with the WizardManager; the version bytes are not read here.
   */
  public static void initOpenTool(byte major, byte minor) {
    WizardManager.registerWizardAction(WIZARD_New2TierDataModuleApplicationFromIdl);
  }
}
