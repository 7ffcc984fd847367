/*
 * Wizard that creates an EJB test client for the active JBuilder project. Its registered action is
 * enabled only when the Borland app server is present and a user project is active. Invoking the
 * wizard opens the new-project wizard if needed, then builds an EjbTestClientState and the single
 * page that edits it. finish validates and saves that state and turns any failure into a
 * VetoException, and wizardCompleted shuts both objects down. A static check shows an error dialog
 * when the project has no EJB groups or no beans.
 */
package com.borland.jbuilder.wizard.ejbclient;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.enterprise.ejb.EjbEnablement;
import com.borland.jbuilder.enterprise.ejb.EjbGrpUtils;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.jbuilder.wizard.newproject.ProjectWizard;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.MessageCategory;
import com.borland.primetime.node.Node;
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

import javax.swing.JOptionPane;

public class EjbTestClientWizard extends BasicWizard {

  private EjbTestClientWizardPage1 page;
  private EjbTestClientState state;
  public static final WizardAction
      WIZARD_NewEjbTestClient = new JBuilderWizardAction(
      2,
      ResourceStrings.getMessage(68),
      ResourceStrings.getMessage(69).charAt(0),
      ResourceStrings.getMessage(47),
      BrowserIcons.ICON_BLANK, Icons.getIcon(EjbTestClientWizard.class,
      "image/EjbTestClientWizard.gif"),
      true, ResourceStrings.getMessage(73)) {
    // Runs after the inherited update. If the base left the action enabled, it stays enabled only
    // with the Borland app server present and an active user project, and a missing server also
    // marks the action as unconfigured.
    public void update(Object context) {
      super.update(context);
      if (isEnabled()) {
        boolean wasEnabled;
        wasEnabled = false;
        boolean bIsBorlandAppServerPresent = EjbEnablement.isBorlandAppServerPresent();
        if (!bIsBorlandAppServerPresent) {
          setConfigured(false);
        }
        if (bIsBorlandAppServerPresent && Browser.findBrowser(context).getProjectView().getActiveUserProject() != null)
          wasEnabled = true;
        setEnabled(wasEnabled);
      }
    }

    protected Wizard createWizard() {
      return new EjbTestClientWizard();
    }
  };

  /**
   * Message-view tab shared by all wizard instances; invokeWizard removes it each time, so
   * messages from earlier runs are cleared.
   */
  private static final MessageCategory messageCategory = new MessageCategory(ResourceStrings.getMessage(71));

  public EjbTestClientWizard() {
  }

  static void showMessage(Browser browser, String message) {
    // The browser argument is replaced by the active browser. The prefix from message 70 is added
    // only when absent, so an already prefixed text is not prefixed twice.
    browser = Browser.getActiveBrowser();
    if (!message.startsWith(ResourceStrings.getMessage(70)))
      message = ResourceStrings.getMessage(70) + message;
    browser.getMessageView().addMessage(messageCategory, message);
  }

  private void removeMessageTab(Browser browser) {
    try {
      // A veto of the tab removal is swallowed, so the wizard still opens.
      browser.getMessageView().removeTab(messageCategory);
    } catch (VetoException v) {
    }
  }

  public void wizardCompleted() {
    // Checking state guards against a repeated call or a run that never built its page, since
    // state and page are set together in invokeWizard.
    if (state != null) {
      page.shutDown();
      page = null;
      state.shutDown();
      state = null;
    }
  }

  protected void finish() throws VetoException {
    try {
      // A false validation result vetoes finishing. Any exception, including that veto, is
      // rewrapped as a VetoException carrying its message.
      if (!state.assert_()) {
        throw new VetoException();
      }
      state.saveOptions();
    } catch (Exception e) {
      throw new VetoException(e.getMessage());
    }
  }

  public static boolean projectHasEjbsAndEjbGroups(final JBProject project,
                                                   final WizardHost host) {
    boolean ok = true;
    Node[] ejbGroupNodes = EjbGrpUtils.findGroupFiles(project);
    // With no EJB group files, the error dialog is shown and the bean scan is skipped.
    if (ejbGroupNodes == null || ejbGroupNodes.length == 0) {
      ok = false;
      JOptionPane.showMessageDialog(
          host.getDialogParent()
          , ResourceStrings.getMessage(93),
          ResourceStrings.getMessage(42),
          JOptionPane.ERROR_MESSAGE);
    }

    if (ok) {
      boolean haveBean = false;
      // Stops at the first group whose bean lookup returns non-null.
      for (int i = 0; i < ejbGroupNodes.length && !haveBean; i++) {
        EJBGRPFileNode grpNode = (EJBGRPFileNode) ejbGroupNodes[i];
        haveBean = (EjbGrpUtils.findEnterpriseBeans(grpNode) != null);
      }
      if (!haveBean) {
        ok = false;
        JOptionPane.showMessageDialog(
            host.getDialogParent()
            , ResourceStrings.getMessage(94),
            ResourceStrings.getMessage(42),
            JOptionPane.ERROR_MESSAGE);
      }
    }

    return ok;
  }

  public WizardPage invokeWizard(WizardHost host) {
    removeMessageTab(host.getBrowser());
    WizardPage wizardPage = null;

    setWizardTitle(ResourceStrings.getMessage(72));

    // Requires an active project
    Project proj = host.getBrowser().getProjectView().getActiveUserProject();
    // With no active JBProject, the new-project wizard is shown and the active project is read
    // again. If there is still none, null is returned and no page is added.
    if (proj == null || !(proj instanceof JBProject)) {
      WizardDialog wizardDialog = new WizardDialog(host.getBrowser(), new ProjectWizard());
      wizardDialog.show();
      proj = host.getBrowser().getProjectView().getActiveUserProject();
    }

    if (proj != null && proj instanceof JBProject) {
      Node contextNode = Browser.getActiveBrowser().getActiveNode();
      JBProject ejbProject = (JBProject) proj;
      state = new EjbTestClientState(ejbProject, host, contextNode);
      page = new EjbTestClientWizardPage1(state);
      addWizardPage(page);

      // The page is added before the inherited invokeWizard, so it is part of the wizard when it
      // starts.
      wizardPage = super.invokeWizard(host);
    }

    return wizardPage;
  }

  public void help(WizardPage pg, WizardHost host) {
    JBuilderHelp.TOPIC_WEjbTestClient.show(pg.getPageComponent(host));
  }

  public static void initOpenTool(byte major, byte minor) {
    WizardManager.registerWizardAction(WIZARD_NewEjbTestClient);
  }
}
