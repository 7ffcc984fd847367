/*
 * Runs a wizard, offered on Java file nodes, that either generates a client object through
 * IdlGenJavaClientObjectFinish and then applies IdlUseJavaClientObjectFinish, or applies only the
 * latter to an existing class the user picks. invokeWizard first makes sure a JBProject is active,
 * then builds one ApplicationState that every page and both finish helpers share. Accepting the
 * first page picks the route from its checkbox: genPage1 then page4 for a new bean, or page3 for
 * an existing class. finish runs the chosen steps in order, and wizardCompleted afterwards shuts
 * down the pages and the state. The static action registers the wizard and decides when its menu
 * entry is enabled.
 */
package com.borland.jbuilder.wizard.idlappgen;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.jbuilder.wizard.newproject.ProjectWizard;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardDialog;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardManager;
import com.borland.primetime.wizard.WizardPage;

import java.io.File;

public class IdlUseJavaClientObjectWizard extends BasicWizard {

  /**
   * Created together with the other pages, but only added to the page list once the first page
   * asks for a new bean.
   */
  private IdlUseJavaClientObjectWizardPage4 page4;
  private IdlUseJavaClientObjectWizardPage3 page3;
  private IdlGenJavaClientObjectWizardPage1 genPage1;
  private IdlUseJavaClientObjectWizardPage1 page1;

  /**
   * Shared by every page and both finish helpers; it is null before invokeWizard succeeds and
   * again after wizardCompleted.
   */
  private ApplicationState applicationState;

  public IdlUseJavaClientObjectWizard() {}

  /**
   * The null check turns a repeated call, or a call after invokeWizard returned null without a
   * project, into a no-op. All four pages are created together with the state, so this one check
   * covers them as well.
   */
  public void wizardCompleted() {
     if (applicationState != null) {
       page1.shutDown();
       page1 = null;
       genPage1.shutDown();
       genPage1 = null;
       page3.shutDown();
       page3 = null;
       page4.shutDown();
       page4 = null;
       applicationState.shutDown();
       applicationState = null;
     }
     return;
  }

  /**
   * Generation, when the first page asks for it, runs before the use step commits. Any exception
   * from either step becomes a VetoException, and applicationState.finish() runs only when both
   * steps succeeded.
   */
  protected void finish() throws VetoException {
     // if we have to create a helper object then do so
     try {
       if (page1.isNeedCreateBean()) {
          IdlGenJavaClientObjectFinish gen = new IdlGenJavaClientObjectFinish(applicationState);
          gen.finish(false);
       }

       IdlUseJavaClientObjectFinish go = new IdlUseJavaClientObjectFinish(applicationState);
       go.commit();
     } catch (Exception ex) {
       throw new VetoException();
     }
     applicationState.finish();
     return;
  }

  /**
   * Leaving the first page rebuilds the rest of the route from its checkbox. All three optional
   * pages are removed and then re-added, so going Back and flipping the checkbox leaves no pages
   * from the old route behind. Checked (skip bean) gives page3 alone; unchecked gives genPage1
   * then page4. The IDL file name in the shared state is cleared on every pass.
   */
  protected void checkPage(WizardPage page) throws VetoException {
    super.checkPage(page);
    if (page == page1) {
       applicationState.setIdlFileName(null);
       removeWizardPage(genPage1);
       removeWizardPage(page3);
       removeWizardPage(page4);
       if (page1.isNeedCreateBean()) {
         addWizardPage(genPage1);
         addWizardPage(page4);
       } else {
         addWizardPage(page3);
       }
    }
  }

  /**
   * If no JBProject is active, the new-project wizard is shown and the active project is read
   * again. When there is still none, the method returns null and makes no state or pages. The
   * initial list is page1, genPage1 and page3; checkPage replaces everything after page1 once it
   * is accepted.
   */
  public WizardPage invokeWizard (WizardHost wizardHost) {
    setWizardTitle( ResourceStrings.getString( ResourceStrings.USE_CORBA_INTERFACE_WIZARD ) );

    Project    project = wizardHost.getBrowser().getProjectView().getActiveUserProject();

    if (project == null || !(project instanceof JBProject)) {
       WizardDialog wizardDialog = new WizardDialog(wizardHost.getBrowser(), new ProjectWizard());
       wizardDialog.show();
       project = wizardHost.getBrowser().getProjectView().getActiveUserProject();
    }
    if (project == null || !(project instanceof JBProject)) return null;
    
    applicationState = new ApplicationState(project, wizardHost);
    page1 = new IdlUseJavaClientObjectWizardPage1(applicationState);
    genPage1 = new IdlGenJavaClientObjectWizardPage1(applicationState);

    page3 = new IdlUseJavaClientObjectWizardPage3(applicationState);
    page4 = new IdlUseJavaClientObjectWizardPage4(applicationState);

    addWizardPage(page1);
    addWizardPage(genPage1);
    addWizardPage(page3);
    return super.invokeWizard(wizardHost);
  }

  /**
   * Display help for various pages
   */
  public void help(WizardPage page, WizardHost host) {
    // page1 and any page not matched here fall through to the step-one topic.
    if (page == genPage1) {
      JBuilderHelp.TOPIC_WUseCorbaClientBeanStep2.show(page.getPageComponent(host));
    } else if (page == page3) {
      JBuilderHelp.TOPIC_WUseCorbaClientBeanStep3.show(page.getPageComponent(host));
    } else if (page == page4) {
      JBuilderHelp.TOPIC_WUseCorbaClientBeanStep4.show(page.getPageComponent(host));
    } else {
      JBuilderHelp.TOPIC_WUseCorbaClientBeanStep1.show(page.getPageComponent(host));
    }
  }

  public static void initOpenTool(byte major, byte minor) {
    // Registers the shared action below; the version arguments are not used.
    WizardManager.registerWizardAction(WIZARD_NewUseJavaClientObjectFromIdl);
  }

  // New CorbaObject Wizard

  public static final WizardAction WIZARD_NewUseJavaClientObjectFromIdl = new JBuilderWizardAction
      (
          2,
          com.borland.jbuilder.wizard.idlappgen.ResourceStrings.getString( ResourceStrings.USE_CORBA_SERVER_INTERFACE_WIZARD ),
	        com.borland.jbuilder.wizard.idlappgen.ResourceStrings.getString( ResourceStrings.USE_CORBA_SERVER_INTERFACE_WIZARD_MNEM ).charAt(0),
	        com.borland.jbuilder.wizard.idlappgen.ResourceStrings.getString( ResourceStrings.USE_CORBA_SERVER_INTERFACE_WIZARD_DESCRIPTION ),
          BrowserIcons.ICON_BLANK,
          BrowserIcons.ICON_BLANK,
          false
      )
  {
    // Starts from the state that super.update sets and can only turn the action off. It stays
    // enabled only when an ORB is installed and the active node is a JavaFileNode whose path,
    // taken from its long display name, either does not exist yet or is writable. For example, an
    // existing read-only file disables it. Without an ORB the action is also marked unconfigured.
    public void update(Object object) {
      super.update(object);
      if (isEnabled()) {
        boolean enabled = false;
        if (!ApplicationState.isOrbInstalled()) {
          setConfigured(false);
        } else {
          Browser browser = Browser.findBrowser(object);
          if (browser.getActiveNode() != null) {
            Node node = Browser.getActiveBrowser().getActiveNode();
            if (node != null && node instanceof JavaFileNode) {
              File file = new File(node.getLongDisplayName());
              enabled = (!file.exists() || file.canWrite());
            }
          }
        }
        setEnabled(enabled);
      }
    }

    // Each invocation gets a fresh wizard, because pages and state are built per run in
    // invokeWizard and released in wizardCompleted.
    protected Wizard createWizard() {
      return new IdlUseJavaClientObjectWizard();
    }

  };

}
