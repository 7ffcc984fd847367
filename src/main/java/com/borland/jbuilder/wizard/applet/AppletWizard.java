/*
 * Offers a new-applet wizard to the IDE. initOpenTool registers a static action, and that action's
 * createWizard builds a fresh AppletWizard. invokeWizard makes sure a user project is active,
 * opening the project wizard first when none is. It then creates one AppletState and adds three
 * pages, in order, that all share it. The pages write their choices into that state, and finish
 * checks for an existing HTML file before asking the state to assert the applet. help picks a help
 * topic from the page being shown.
 */
package com.borland.jbuilder.wizard.applet;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.jbuilder.wizard.common.OverWriteCheck;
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

import java.io.File;

public class AppletWizard extends BasicWizard {
  /**
   * Filled lazily by the icon lookup in the action below. Static fields initialize in textual
   * order, so it is still null when that lookup first runs.
   */
  static Class appletWizardClass;

  AppletWizardPage1 page1;

  AppletWizardPage2 page2;
  AppletWizardPage3 page3;

  public AppletWizard() {
  }

  private Project project;
  private AppletState state;

  /**
   * Built once when the class loads. The last argument is a string only when the pro feature set
   * is enabled, and null otherwise.
   */
  public static final WizardAction WIZARD_NewApplet = new JBuilderWizardAction(0, AppletStrings.getString(3),
                                                             AppletStrings.getString(4).charAt(0),
                                                             AppletStrings.getString(23),
                                                             BrowserIcons.ICON_BLANK,
                                                             Icons.getIcon(appletWizardClass == null ? (appletWizardClass = loadClass("com.borland.jbuilder.wizard.applet.AppletWizard")) : appletWizardClass, "AppletWizard.gif"),
                                                             true,JBuilderInfo.isProEnabled() ? AppletStrings.getString(78) : null) {
    protected Wizard createWizard() {
        return new AppletWizard();
    }
  };

  protected void finish() throws VetoException {
      try {
          // The overwrite prompt appears only when the state says an HTML page is generated and
          // still needs the check, and only if that file already exists. Declining it vetoes
          // finishing.
          if (state.getHasHtmlPage() && state.getNeedsHtmlOverwriteCheck()) {
              String htmlPath = state.getHtmlFilePath();
              if (new File(htmlPath).exists() && !OverWriteCheck.confirm(state.getHost(),
                htmlPath)) {
                throw new VetoException();
              }
            }
            state.assertApplet();
        }catch(VetoException v){
            throw v;
        }catch (Exception e) {
          e.printStackTrace();
        }
  }


  public WizardPage invokeWizard(WizardHost host) {
    setWizardTitle(AppletStrings.getString(5));

    project = host.getBrowser().getProjectView().getActiveUserProject();

    // With no active project, the project wizard is shown modally and the active project is then
    // read again.
    if (project == null) {
      WizardDialog projectDialog = new WizardDialog(host.getBrowser(),
        new ProjectWizard());
      projectDialog.show();
      project = host.getBrowser().getProjectView().getActiveUserProject();
    }
    // If there is still no project, for example because the project dialog was closed without
    // creating one, the wizard does not start.
    if (project==null) return null;
    // Each invocation gets new state and new pages, and every page holds the same state instance,
    // so a choice made on one page is seen by the others. The order of addWizardPage calls sets
    // the page order.
    state = new AppletState(project, host);
    page1 = new AppletWizardPage1(state);
    page2 = new AppletWizardPage2(state);
    page3 = new AppletWizardPage3(state);
    addWizardPage(page1);
    addWizardPage(page2);
    addWizardPage(page3);
    return super.invokeWizard(host);
  }

  public void help(WizardPage page, WizardHost host) {
    // Pages are matched by identity. The first page, and any other page, falls to the general
    // topic.
    if (page== page3){
    	JBuilderHelp.TOPIC_WAppletPage3.show(page.getPageComponent(host));
    }else if (page == page2){
    	JBuilderHelp.TOPIC_WAppletPage2.show(page.getPageComponent(host));
    }else{
    	JBuilderHelp.TOPIC_WApplet.show(page.getPageComponent(host));
    }
  }

  public static void initOpenTool(byte major, byte minor) {
  	WizardManager.registerWizardAction(WIZARD_NewApplet);
  }


    /**
     * Turns the checked ClassNotFoundException into an unchecked error so the method can be called
     * from a static field initializer.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
