/*
 * Adds a migration wizard to the Tools menu and runs it on the active project. The menu action is
 * registered once. Each invocation records the project in a static field, builds the single wizard
 * page and hands it the host and this wizard. Finishing passes control to that page's
 * startMigration.
 */
package com.borland.jbuilder.wizard.migration;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.JBuilderMenu;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardPage;

/*
  Wizard that migrates packages, classes or methods to new names.
*/

public class MigrationTool extends BasicWizard {

  MigrationWizardPage1 page;
  WizardHost host;
  /**
   * Static, so it is shared by all instances and replaced by every invokeWizard call.
   */
  static JBProject project;
  private static final String actionName = ResStrings.getResourceString(48);
  /**
   * Keeps repeated initOpenTool calls from adding a second menu entry.
   */
  private static boolean initialized = false;

  protected void finish() throws VetoException {
    page.startMigration();
  }

  public WizardPage invokeWizard(WizardHost host) {
    setWizardTitle(ResStrings.getResourceString(91));
    project = (JBProject) host.getBrowser().getProjectView().getActiveUserProject();
    this.host = host;
    page = new MigrationWizardPage1(project, host, this);
    // The page must be added before super.invokeWizard runs, which then shows it.
    addWizardPage(page);
    return super.invokeWizard(host);
  }

 /**
 * Requests that this tool add itself to the 'JBuilder Tools' menu.
 *
 */

  public static void initOpenTool(byte major, byte minor) {

    if(!initialized) {

      initialized = true;

      JBuilderWizardAction wizard = new JBuilderWizardAction(1, actionName, ResStrings.getResourceString(49).charAt(0), ResStrings.getResourceString(50)) {

        public Wizard createWizard() {
          return new MigrationTool();
        }

      };

      JBuilderMenu.GROUP_ToolsStandard.add(wizard);

    }

  }

  public void help(WizardPage page, WizardHost host) {
    JBuilderHelp.TOPIC_WPackageMigrationMain.show(page.getPageComponent(host));
  }

}
