/*
 * Two-page deployment wizard. invokeWizard gives both pages the same DeploymentContext, together
 * with the active project and the dialog parent. finish deploys through that context, with a mode
 * that depends on the page the user is on. The nested action registers the wizard and enables it
 * only when a browser's active user project is a JBProject.
 */
package com.borland.jbuilder.wizard.deployment;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardManager;
import com.borland.primetime.wizard.WizardPage;

/**
 * The root class for the deployment wizard, it forms a wizard that consists
 * of the dependency page and the node selection page.
 */
public class DeploymentWizard extends BasicWizard {
    /**
     * Shared by both pages; it holds the project and settings that finish later deploys.
     */
    private DeploymentContext context = new DeploymentContext();

    private DeploymentPage2 page2;
    private DeploymentPage1 page1;

    public void help(WizardPage wizardPage
	    ,WizardHost wizardHost) {
	JBuilderHelp.TOPIC_WDeployment.show( wizardPage.getPageComponent( wizardHost ) );
    }

    public WizardPage finish(WizardPage currentPage, WizardHost theHost) throws VetoException {
	// Stored in the inherited field before checkPage runs.
	wizardHost = theHost;

	// May throw VetoException, in which case nothing is deployed.
	checkPage(currentPage);

	// Finishing from page 1 passes 1 and finishing from page 2 passes 2.
	if (currentPage == page1) {
	    context.deployArchive(1);
	} else {
	    context.deployArchive(2);
	}

	return null;
    }

    public WizardPage invokeWizard(WizardHost wizardHost) {

        // The cast relies on the action's update enabling the wizard only for a JBProject.
        JBProject pr = (JBProject) wizardHost.getBrowser().getProjectView().getActiveUserProject();
        context.setProject(pr);

        context.setParentComponent(wizardHost.getDialogParent());

        // Both pages must have the context before super.invokeWizard shows the first page.
        page1.setContext(context);
	page2.setContext(context);

	return super.invokeWizard(wizardHost);
    }

    public DeploymentWizard() {
	page1 = new DeploymentPage1();
	page2 = new DeploymentPage2();

	setWizardTitle(DeploymentStrings.getString(28));

	addWizardPage(page1);
	addWizardPage(page2);
    }


// ----------------------------------------------------------------------------
//  Wizard action which loads the wizard.

    public static void initOpenTool(byte major, byte minor) {
	// Registers a new action each time this hook runs.
	WizardManager.registerWizardAction(new DeploymentWizardAction());
    }

    public static final class DeploymentWizardAction
	    extends JBuilderWizardAction {

	protected Wizard createWizard() {
	    return new DeploymentWizard();
	}

	public void update(Object target) {
	    super.update(target);
	    // Only narrows an enabled state; it never enables what the base class disabled.
	    if (isEnabled()) {
		Browser browser = Browser.findBrowser(target);
		if (browser != null) {
		    Project project = browser.getProjectView().getActiveUserProject();
		    setEnabled(project != null && project instanceof JBProject);
		} else {
		    setEnabled(false);
		}
	    }
	}

	public DeploymentWizardAction() {
	    // Mnemonic is the first character of string 25, "D", so the menu label "Deployment..." is
	    // accessed with D.
	    super(1
		,DeploymentStrings.getString(23)
		,DeploymentStrings.getString(25).charAt(0)
		,DeploymentStrings.getString(24)
		,BrowserIcons.ICON_DEPLOYMENT_WIZARD);

	    setGalleryWizard(false);
	}
    }
}
