/*
 * Defines a two-page wizard that creates a Java application class and its frame class, plus the
 * menu action that launches it. invokeWizard activates a project, builds one ApplicationState and
 * gives it to both pages. The pages write the user's choices into that shared state. finish checks
 * the state and opens the generated frame in the browser. invokeWizard must run before finish or
 * help, because it sets the project, the state and the page fields.
 */
package com.borland.jbuilder.wizard.application;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.jbuilder.wizard.common.ProjectUtil;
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

public class ApplicationWizard extends BasicWizard {
  static Class class$com$borland$jbuilder$wizard$application$ApplicationWizard;
ApplicationWizardPage2 page2;
ApplicationWizardPage1 page1;
private Project project;
private ApplicationFrameState frameState;
private ApplicationState state;
/**
 * Menu action: index 3 gives its name, the first character of index 0 gives its mnemonic, and
 * index 21 gives its description. createWizard returns a new wizard on each use, so no page or
 * state carries over between runs.
 */
public static final WizardAction WIZARD_NewApplication = (new JBuilderWizardAction(
  0,
  ResourceStrings.lookup(3), 
  ResourceStrings.lookup(0).charAt(0),
  ResourceStrings.lookup(21),
  BrowserIcons.ICON_BLANK, 
  Icons.getIcon(class$com$borland$jbuilder$wizard$application$ApplicationWizard == null ? 
    (class$com$borland$jbuilder$wizard$application$ApplicationWizard = loadClass("com.borland.jbuilder.wizard.application.ApplicationWizard")) :
      class$com$borland$jbuilder$wizard$application$ApplicationWizard, "ApplicationWizard.gif"), true) 
{
  
  protected com.borland.primetime.wizard.Wizard createWizard() {
    return new ApplicationWizard();
  }
});
  
/**
 * Wraps the checked ClassNotFoundException in the unchecked NoClassDefFoundError, so the lookup
 * can run inside a static field initializer.
 */
static Class loadClass(String className) {
  try {
    return Class.forName(className);
  } catch (ClassNotFoundException exception) {
    throw new NoClassDefFoundError(exception.getMessage());
  }
}

protected void finish() throws VetoException {
  
  try {
    // A false result from the state's check vetoes finishing and leaves the wizard open.
    if (!state.assert_())
      throw new VetoException();
    wizardHost.getBrowser().setActiveNode(project.getNode(state.getFrameUrl()), true);
  } catch (VetoException e) {
    throw e;
  } catch (Exception e) {
    e.printStackTrace();
    throw new VetoException(e.getMessage());
  } 
}
  
public WizardPage invokeWizard(WizardHost wizardHost) {
  setWizardTitle(ResourceStrings.lookup(7));
  project = ProjectUtil.activateProject(wizardHost.getBrowser());
  // With no active project the wizard shows no pages.
  if (project == null)
    return null;
  state = new ApplicationState(project, wizardHost);
  page1 = new ApplicationWizardPage1(state);
  page2 = new ApplicationWizardPage2(state);
  addWizardPage(page1);
  addWizardPage(page2);
  return super.invokeWizard(wizardHost);
}

public void help(WizardPage pageId, WizardHost host) {
  if (pageId == page2) {
    JBuilderHelp.TOPIC_WApplicationPage2.show(pageId.getPageComponent(host));
  } else {
    JBuilderHelp.TOPIC_WApplication.show(pageId.getPageComponent(host));
  }
}

public static void initOpenTool(byte major, byte minor) {
  WizardManager.registerWizardAction(WIZARD_NewApplication);
}
}
