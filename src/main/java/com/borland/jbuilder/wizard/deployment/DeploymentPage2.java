/*
 * Second wizard page: a single source panel fills the page and lets the user choose what goes into
 * the archive. setContext registers the panel with the shared DeploymentContext. Each time the
 * page is shown, the context refreshes its nodes, so choices made on page 1 are picked up.
 */
package com.borland.jbuilder.wizard.deployment;

import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * The second page of the deployment wizard.
 * It selects the nodes to include in the archive.
 */
public class DeploymentPage2 extends BasicWizardPage {

    private DeploymentContext context;

    private GridBagLayout layout;
    private DeploymentSourcePanel mainPanel = new DeploymentSourcePanel();

    /**
     * Only ends any edit in progress; this page never vetoes leaving.
     */
    public void checkPage() throws VetoException {
        mainPanel.stopEditing();
    }

    public void activated(WizardHost _wizardHost) {
	super.activated(_wizardHost);

	// Runs on every activation, not only the first, so going back and forth re-reads the nodes.
	context.refreshNodes();
    }

    void setContext(DeploymentContext _context) {
        this.context = _context;
        mainPanel.setModel(_context);
	_context.setTreePanel(mainPanel);
    }

    private void initialize() throws Exception {
        setLayout(layout);

	// projectPanel
	add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
		,GridBagConstraints.CENTER, GridBagConstraints.BOTH
		,new Insets(0, 0, 0, 0), 0, 0));

	setPageTitle(DeploymentStrings.getString(26));
	setInstructions(DeploymentStrings.getString(22));
    }

    public DeploymentPage2() {
	layout = new GridBagLayout();
        setPageStyle(1);
        // Reuses the icon loaded by page 1.
        setSmallIcon(DeploymentPage1.ICON_DEPLOYMENTWIZARD);

	try {
	    initialize();
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }
}
