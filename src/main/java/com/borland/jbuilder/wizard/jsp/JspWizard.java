/*
 * Runs a wizard that collects options for a new JSP page across up to four pages that all share
 * one JspState. The main page always comes first and the add-bean page always comes last. The
 * error-page and sample-bean pages sit between them only when the matching state flags are set,
 * and the page list is rebuilt each time the main page passes its check. On finish, each page
 * copies its controls into the state before the state is asserted.
 */
package com.borland.jbuilder.wizard.jsp;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.jbuilder.wizard.newproject.ProjectWizard;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardManager;
import com.borland.primetime.wizard.WizardPage;

public class JspWizard extends BasicWizard {
  JspWizardPage2 addBeanPage;
  JspWizardPage1B sampleBeanPage;
  JspWizardPage1A errorPage;
  JspWizardPage1 mainPage;
  private Project project;
  private JspState state;

  /**
   * Every page copies its controls into the shared state before assertWizard, so the assertion
   * sees every page's values. A VetoException is rethrown so the host keeps the wizard open. Any
   * other exception is printed and finish returns normally.
   */
  protected void finish() throws VetoException {
    try {
      mainPage.getState();
      errorPage.getState();
      sampleBeanPage.getState();
      addBeanPage.getState();
      state.assertWizard();
    }
    catch (VetoException v) {
      throw v;
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  protected void checkPage(WizardPage wizardPage) throws VetoException {
    super.checkPage(wizardPage);
    // Only leaving the main page changes which pages follow. All three later pages are removed and
    // then re-added in a fixed order (error, sample bean, add bean). This keeps their order right
    // however often the user toggles the checkboxes and goes back, and it stops a page from being
    // added twice.
    if (wizardPage == mainPage) {
      removeWizardPage(errorPage);
      removeWizardPage(sampleBeanPage);
      removeWizardPage(addBeanPage);

      if (state.getGenErrorPage())
        addWizardPage(errorPage);

      if (state.getGenSampleBean())
        addWizardPage(sampleBeanPage);

      addWizardPage(addBeanPage);
    }
  }

  public WizardPage invokeWizard(WizardHost h) {
    this.setWizardTitle(JspStrings.getString(44));

    JBProject jbp;
    // With no active user project, the new-project wizard is shown, and the active project is read
    // again once that dialog returns.
    project = h.getBrowser().getProjectView().getActiveUserProject();
    if (project == null) {
      new com.borland.primetime.wizard.WizardDialog(h.getBrowser(),
              new ProjectWizard()).show();
      project = h.getBrowser().getProjectView().getActiveUserProject();
    }
    // A null project also fails this instanceof test, so the wizard does not start when no
    // JBProject is active.
    if (!(project instanceof JBProject))
      return null;
    else
      jbp = (JBProject)project;

    // One state object is handed to every page, and it is how the pages pass values to one another
    // and to finish.
    state = new JspState(jbp, h);
    mainPage = new JspWizardPage1(state);
    errorPage = new JspWizardPage1A(state);
    sampleBeanPage = new JspWizardPage1B(state);
    addBeanPage = new JspWizardPage2(state);
    addWizardPage(mainPage);

    if (state.getGenErrorPage())
      addWizardPage(errorPage);

    if (state.getGenSampleBean())
      addWizardPage(sampleBeanPage);

    addWizardPage(addBeanPage);

    return super.invokeWizard(h);
  }

  public void help(WizardPage wizardPage, WizardHost wizardHost) {
    // The page is found by reference. Any page that is not one of the three optional pages,
    // including the main page, gets the main help topic.
    if (wizardPage == addBeanPage)
      JBuilderHelp.TOPIC_WJspAddBean.show(wizardPage.getPageComponent(wizardHost));
    else if (wizardPage == sampleBeanPage)
      JBuilderHelp.TOPIC_WJspSampleBean.show(wizardPage.getPageComponent(wizardHost));
    else if (wizardPage == errorPage)
      JBuilderHelp.TOPIC_WJspError.show(wizardPage.getPageComponent(wizardHost));
    else
      JBuilderHelp.TOPIC_WJspMain.show(wizardPage.getPageComponent(wizardHost));
  }

  public static final WizardAction WIZARD_NewJsp =
    new JBuilderWizardAction(
    1,
    JspStrings.getString(42),
    JspStrings.getString(43).charAt(0),
    JspStrings.getString(11),
    BrowserIcons.ICON_BLANK,
    com.borland.primetime.util.Icons.getIcon(JspWizard.class, "JspWizard.gif"),
    true, JspStrings.getString(71)
    ) {
      // Each call creates a new wizard, so no page or state is reused from an earlier run.
      protected Wizard createWizard() {
        return new JspWizard();
      }
  };

  /**
   * The major and minor version bytes are not used; the only effect is registering the New JSP
   * action with the wizard manager.
   */
  public static void initOpenTool(byte major, byte minor) {
    WizardManager.registerWizardAction(WIZARD_NewJsp);
  }
}
