/*
 * Wizard that creates a servlet, filter or listener, with every page sharing one ServletState
 * built in invokeWizard. The first page is always added. After it is checked, the later pages are
 * removed and added again to match the kind the state then reports, so changing the kind rebuilds
 * the page sequence. finish copies the remaining choices from the first, standard and parameter
 * pages into the state and then calls assert_ on it. help picks a help topic according to which
 * page is showing.
 */
package com.borland.jbuilder.wizard.servlet;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.JBProject;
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

public class
    ServletWizard
    extends BasicWizard {

  ServletWizardPage3 paramsPage;
  ListenerServletPage listenerPage;
  ServletWebAppPage webAppPage;
  ServletWizardPage2 standardPage;
  ServletWizardPage1 firstPage;

  /**
   * Created fresh by each invokeWizard call and passed to every page, which read and write it
   * directly.
   */
  private ServletState state;

  public static final WizardAction WIZARD_NewServlet = new JBuilderWizardAction(1, ServletResources.getString(
      75), ServletResources.getString(76).charAt(0)
      , ServletResources.getString(31)
      , BrowserIcons.ICON_BLANK, Icons.getIcon(ServletWizard.class, "ServletWizard.gif"), true, ServletResources.getString(103)) {

          protected Wizard createWizard() {
    return new ServletWizard();
  }
    };

  protected void finish() throws VetoException {
    try {
      try {
        state.setHasHeader(firstPage.headerCheck.isSelected());
        state.setWantsThreadInterface(firstPage.includeHeaderOptionCheck.isSelected());

        // These pages are read even when the kind skips them; they all exist because invokeWizard
        // creates every page up front.
        state.setWantsPostMethod(standardPage.doPostCheck.isSelected());
        state.setWantsGetMethod(standardPage.doGetCheck.isSelected());
        state.setWantsPutMethod(standardPage.doPutCheck.isSelected());
        state.setWantsDeleteMethod(standardPage.doDeleteCheck.isSelected());

        // HTML options are read only when the state wants HTML; otherwise the state keeps whatever
        // values it already held for them.
        if( state.wantsHtml()) {
            state.setWantsSHTML(standardPage.shtmlCheck.isSelected());
            state.setWantsServletTag(standardPage.servletTagRadio.isSelected());
            state.setWantsARef(standardPage.arefRadio.isSelected());
            state.setBkColor(standardPage.colorCombo.getSelectedColor());
        }

        state.setParameters(paramsPage.getParamData());

        // A VetoException from here is rethrown below and skips saveSelection; any other exception
        // is only printed.
        state.assert_();

        firstPage.webAppCombo.saveSelection();
      } catch (VetoException ex) {
        throw ex;
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } finally {
    }
  }

  protected void checkPage(WizardPage page) throws VetoException {
      super.checkPage(page);
      // All four later pages are removed first, so each pass adds only the set for the kind chosen
      // now, even after the user goes back and changes it.
      if( page == firstPage) {
          removeWizardPage(standardPage);
          removeWizardPage(webAppPage);
          removeWizardPage(listenerPage);
          removeWizardPage(paramsPage);
          updateWizardPages();
      }
  }

  private void updateWizardPages() {

      // Standard adds standardPage, webAppPage and paramsPage in that order; filter adds
      // webAppPage only; listener adds listenerPage only; any other kind adds nothing after the
      // first page.
      if(state.isStandardServlet()) {
          addWizardPage(standardPage);
          addWizardPage(webAppPage);
          addWizardPage(paramsPage);
      } else if(state.isFilterServlet()) {
          addWizardPage(webAppPage);
      } else if(state.isListenerServlet()) {
          addWizardPage(listenerPage);
      }
  }

  public WizardPage invokeWizard(WizardHost wizardHost) {

    this.setWizardTitle(ServletResources.getString(78));
    Project p = wizardHost.getBrowser().getProjectView().getActiveUserProject();

    //let the user create a new project
    if(p == null) {
        (new WizardDialog(wizardHost.getBrowser(), new ProjectWizard())).show();
        p = wizardHost.getBrowser().getProjectView().getActiveUserProject();
    }

    // If there is still no JBProject, null is returned and no pages are built.
    if(!(p instanceof JBProject))
        return null;

    state = new ServletState((JBProject) p , wizardHost);
    firstPage = new ServletWizardPage1(state);
    standardPage = new ServletWizardPage2(state);
    webAppPage = new ServletWebAppPage(state);
    listenerPage = new ListenerServletPage(state);
    paramsPage = new ServletWizardPage3(state);

    // add pages

    addWizardPage(firstPage);

    // The first pages follow the kind of the newly created state; checking the first page redoes
    // this.
    updateWizardPages();

    return super.invokeWizard(wizardHost);
  }

   public void help(WizardPage wizardPg, WizardHost wizardHost) {
    if( wizardPg == paramsPage ) {
        JBuilderHelp.TOPIC_WServletParams.show(wizardPg.getPageComponent(wizardHost));
        return;
    }
    else if( wizardPg == listenerPage ) {
        JBuilderHelp.TOPIC_WServletListener.show(wizardPg.getPageComponent(wizardHost));
        return;
    }
    else if( wizardPg == webAppPage ) {
        JBuilderHelp.TOPIC_WServletWebApp.show(wizardPg.getPageComponent(wizardHost));
        return;
    }
    else if( wizardPg == standardPage ) {
        JBuilderHelp.TOPIC_WServletStandard.show(wizardPg.getPageComponent(wizardHost));
        return;
    }
        // Fallback for the first page and for any page not matched above.
        JBuilderHelp.TOPIC_WServletMain.show(wizardPg.getPageComponent(wizardHost));
  }

  public static void initOpenTool(byte major, byte minor) {
    // Registers the action whose createWizard builds a fresh ServletWizard each time.
    WizardManager.registerWizardAction(WIZARD_NewServlet);
  }
}
