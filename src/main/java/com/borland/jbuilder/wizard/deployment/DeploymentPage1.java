/*
 * First page of the deployment wizard. It puts a dependency tree panel above a deployment options
 * panel, and setContext wires both to the shared DeploymentContext. Finish is enabled as soon as
 * the page is shown. checkPage ends any edit in the tree, then vetoes leaving the page when the
 * context rejects its settings. setContext must run before checkPage, which calls the context
 * directly.
 */
package com.borland.jbuilder.wizard.deployment;

import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;

/**
 * The first page of the deployment wizard.
 * It selects the nodes to scan for dependencies.
 */
public class DeploymentPage1 extends BasicWizardPage {

    /**
     * Class of this page, looked up by name on first use and then reused, so Icons.getIcon can
     * find the image next to it.
     */
    static Class pageClass;
    /**
     * Rethrows ClassNotFoundException as the unchecked NoClassDefFoundError, so the lookup can run
     * inside a static field initializer.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    public static final Icon ICON_DEPLOYMENTWIZARD =
            Icons.getIcon(pageClass == null
                ? (pageClass = classForName(
                    "com.borland.jbuilder.wizard.deployment.DeploymentPage1"))
                : pageClass, "DeploymentWizard.gif");

    private DeploymentContext context;

    private GridBagLayout layout;
    private DependencyTreePanel nodePanel = new DependencyTreePanel();
    private DeploymentOptionsPanel optionsPanel = new DeploymentOptionsPanel();

    public void checkPage() throws VetoException {
	nodePanel.stopEditing();

        if (!context.validateSettings()) {
	    throw new VetoException();
	}
    }

    public void activated(WizardHost _wizardHost) {
	super.activated(_wizardHost);
	// Finish is allowed from this page; DeploymentWizard.finish then deploys with mode 1.
	_wizardHost.setFinishEnabled(true);
    }

    private void initialize() throws Exception {
	// Needs layout to be assigned in the constructor before initialize is called.
	setLayout(layout);

	// nodePanel
	add(nodePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
		,GridBagConstraints.CENTER, GridBagConstraints.BOTH
		,new Insets(0, 0, 4, 0), 0, 0));
	// optionsPanel
	add(optionsPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
		,GridBagConstraints.CENTER, GridBagConstraints.BOTH
		,new Insets(4, 0, 0, 0), 0, 0));

	setPageTitle(DeploymentStrings.getString(18));
	setInstructions(DeploymentStrings.getString(17));
    }

    /**
     * The wizard calls this before the pages are shown; until then context is null.
     */
    void setContext(DeploymentContext _context) {
        this.context = _context;
        nodePanel.setSelection(_context);
        _context.setProjectNodes(nodePanel);
        _context.bindOptions(optionsPanel);
    }

    public DeploymentPage1() {
	layout = new GridBagLayout();
	setPageStyle(1);
	setSmallIcon(DeploymentPage1.ICON_DEPLOYMENTWIZARD);

	try {
	    initialize();
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }
}
