/*
 * Registers a menu action that opens a one-page wizard for adding a DataModule reference to the
 * active Java file. The wizard builds its page from the active project. On finish it asks the page
 * to create the subcomponent, and it disposes of the page once completed. The action's update
 * enables it only when the active project is a JBProject and the active node is a Java file that
 * is writable or not yet on disk.
 */
package com.borland.jbuilder.wizard.usedatamodule;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.node.JavaFileNode;
import com.borland.jbuilder.wizard.common.JBuilderWizardAction;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardManager;
import com.borland.primetime.wizard.WizardPage;

import java.io.File;

/**
 * This wizard allows the caller to identify a DataModule class and
 * add it to the selected subcomponent of the current file.
 *
 */
public class UseDataModuleWizard
		extends BasicWizard {
	UseDataModuleWizardPage page;

	/**
	 * Null-checked because completion can follow a run in which no page was built; clearing the
	 * field releases the page.
	 */
	public void wizardCompleted() {
		if (page != null) {
			page.dispose();
			page = null;
		}
	}

	protected void finish() throws VetoException {
		try {
			page.createSubcomponent();
		}
		catch (Exception x) {
			// Any failure from the page becomes the VetoException that finish declares.
			throw new VetoException();
		}
	}

	public WizardPage invokeWizard(WizardHost host) {
		setWizardTitle(WizardStrings.getMessage(26));

		// Cast relies on the action enabling only for a JBProject.
		JBProject project = (JBProject) host.getBrowser().getProjectView().getActiveUserProject();
		page = new UseDataModuleWizardPage(host, project);
		addWizardPage(page);

		return super.invokeWizard(host);
	}

	public void help(WizardPage page, WizardHost host) {
		JBuilderHelp.TOPIC_WUseDataModuleWizard.show(page.getPageComponent(host));
	}

	public static void initOpenTool(byte major, byte minor) {
		WizardManager.registerWizardAction(WIZARD_NewUseDataModule);
	}
	/**
	 * Message 22 supplies the mnemonic through its first character, 25 the menu text and 23 the
	 * description.
	 */
	public static final WizardAction WIZARD_NewUseDataModule = new JBuilderWizardAction(
			1, WizardStrings.getMessage(25),
			WizardStrings.getMessage(22).charAt(0),
			WizardStrings.getMessage(23), BrowserIcons.ICON_USE_DATAMODULE) {
		public void update(Object context) {
			super.update(context);
			// Refines the enabled state only if the base update left the action enabled.
			if (isEnabled()) {
				Browser browser = Browser.findBrowser(context);
				Project activeProject = browser.getProjectView().
						getActiveUserProject();
				boolean enabled = false;
				if (activeProject != null && activeProject instanceof
						JBProject && Browser.getActiveBrowser().getActiveNode() !=
						null) {

					Node theNode = Browser.getActiveBrowser().getActiveNode();
					if (theNode != null && (theNode instanceof JavaFileNode)) {
						// The node's long display name is used as a file path; a missing file
						// still counts as editable, so only existing read-only files disable the
						// action.
						File nodeFile = new File(theNode.getLongDisplayName());
						enabled = ( (!nodeFile.exists()) || nodeFile.canWrite());
					}
				}
				setEnabled(enabled);
			}
		}
		protected Wizard createWizard() {
			return new UseDataModuleWizard();
		}

	};

}
