/*
 * Registers an action that launches a wizard for generating a DTD from an XML file, and runs that
 * wizard. The static action's createWizard builds a fresh instance each time it fires;
 * invokeWizard then makes sure a user project is active, launching the new-project wizard if none
 * is, before it adds the single DtdGenerationWizardPage1. The project check has to come before the
 * page is built, because the page's constructor reads the active project. On Finish, the work goes
 * to the page's generateDTD.
 */
package com.borland.jbuilder.wizard.xml.xmltodtd;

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

public class DtdGenerationWizard extends BasicWizard
{
  private DtdGenerationWizardPage1 page;
  private WizardHost host;
  private Project project;

  /**
   * Relies on invokeWizard having created the page; generateDTD catches its own exceptions and
   * reports them in the message view, so generation failures never surface here as a veto.
   */
  protected void finish() throws VetoException
  {
    page.generateDTD();
  }

  public WizardPage invokeWizard(WizardHost host)
  {
    setWizardTitle(ResourceStrings.lookupString(7));

    project = host.getBrowser().getProjectView().getActiveUserProject();
    if(project == null){
       //if there is no project, a new project wizard will come up
       new WizardDialog(host.getBrowser(), new ProjectWizard()).show();
       // The active project is read again after the project dialog, so that a project created
       // there is picked up.
       project = host.getBrowser().getProjectView().getActiveUserProject();
       if(project == null){ //user hits cancel on project wizard
           // Returning null ends the wizard before any page is added or shown.
           return null;
       }
    }

    // Must follow the project check, because the page constructor calls getProjectPath on the
    // active user project.
    page = new DtdGenerationWizardPage1(host);
    addWizardPage(page);

    this.host = host;

    return super.invokeWizard(host);

  }

  /* Help method that displays corresponding help topic
  */
  public void help(WizardPage page, WizardHost host)
  {
    JBuilderHelp.TOPIC_WDtdGenerationWizard.show(page.getPageComponent(host));
  }

  /**
   * Registers the static action with WizardManager so the wizard can be launched; the version
   * arguments are not used.
   */
  public static void initOpenTool(byte major, byte minor)
  {
    WizardManager.registerWizardAction(WIZARD_DtdGeneration);
  }

  // The action used to invoke this wizard.

  public static final WizardAction WIZARD_DtdGeneration =
      new JBuilderWizardAction(
          1,
          ResourceStrings.lookupString(4),
          ResourceStrings.lookupString(5).charAt(0),
          ResourceStrings.lookupString(3),
              BrowserIcons.ICON_BLANK,
              Icons.getIcon(com.borland.jbuilder.wizard.xml.xmltodtd.DtdGenerationWizard.class, "DtdGenerationWizard.gif"),
                  true, ResourceStrings.lookupString(14))
      {

        // Each launch gets a new wizard, so the page, host and project fields start fresh and are
        // not shared between runs.
        protected Wizard createWizard()
        {
          return new DtdGenerationWizard();
        }
      };

  private DtdGenerationWizard()
  {
  }
}
