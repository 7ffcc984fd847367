package com.borland.primetime.teamdev.cvsimp.wizard.newmodule;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.cvsimp.CVS;
import com.borland.primetime.teamdev.cvsimp.CVSOperation;
import com.borland.primetime.teamdev.cvsimp.CVSProjectState;
import com.borland.primetime.teamdev.cvsimp.CVSUtils;
import com.borland.primetime.teamdev.vcs.VCSTaskFailureException;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.util.runner.OutputRunnerListener;
import com.borland.primetime.util.runner.RunnerListenerDialog;
import com.borland.primetime.util.runner.SimpleRunnerListener;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardPage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Wizard for creating a new CVS module.
 *
 */
public class CreateCVSModuleWizard extends BasicWizard {

	/**
	 * Large icon for this wizard.
	 */
	protected static Icon largeIcon = new ImageIcon(com.fourthpass.runtimejb.a.c(
        com.borland.primetime.teamdev.frontend.VCSIcons.class, "image/vcswizard.png"));


	/**
	 * Wizard pages.
	 */
	private CreateCVSModuleWizardPage1 page1;
	private CreateCVSModuleWizardPage2 page2;
	private CreateCVSModuleWizardPage3 page3;

	// access the current CVS project configuration and status
	private CVSProjectState projectState;

	/**
	 *  Creates a new CVS module.
	 *
	 * @param owner  Listener for process events.  Any output is logged to this object.
	 */
	public void createModule(final OutputRunnerListener owner) {

		CVSOperation op;

		// import the module for cvs
		op = new CVSOperation(Browser.getActiveBrowser(), projectState);
		SimpleRunnerListener listener = new SimpleRunnerListener(owner);
		try {
			op.importModule(listener);
		} catch (VCSTaskFailureException e2) {
			owner.processFinished(false, e2.getMessage());
			return;
		}

		// it worked
		owner.processFinished(true, ModuleStrings.getMessage(16));
	}

	/**
	 * Records the entered settings in the history and imports the module.
	 */
	protected void finish() throws VetoException {
		String branch;

		// update the history of entered items
		if (projectState.getAccessMethod().equals("local")) {
			CVSUtils.addLocalRepositoryHistoryItem(projectState.getRepository());
			CVSUtils.addLocalModuleHistoryItem(projectState.getModule());
		} else {
			if (projectState.getAccessMethod().equals("ext")) {
				CVSUtils.addExtHistoryItem(projectState.getRemoteShell());
			}
			CVSUtils.addPServerModuleHistoryItem(projectState.getModule());
			CVSUtils.addPServerRepositoryHistoryItem(projectState.getRepository());
			CVSUtils.addUsernameHistoryItem(projectState.getUsername());
			CVSUtils.addServerHistoryItem(projectState.getServer());
			// consider adding as a branch history item
			branch = projectState.getBranch();
			// Empty branches and the main branch are not worth remembering as branch history.
			if (branch != null && !branch.equals("") && !branch.equals(CVS.MAIN_BRANCH)) {
				CVSUtils.addBranchHistoryItem(branch);
			}
		}

		// show the runner listener
		final RunnerListenerDialog l = new RunnerListenerDialog(
			Browser.findBrowser(wizardHost.getDialogParent()),
			ModuleStrings.getMessage(15), ModuleStrings.getMessage(7));

		final CreateCVSModuleWizard wizard = this;
		// Closing the wizard dialog and showing the progress dialog are queued on the Swing
		// thread, since finish itself may run off it (page 1 disables Swing thread use).
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				wizard.wizardHost.getDialogParent().dispose();
				l.show();
			}
		});

		// create the module
		createModule(l);

		// call super's finish()
		super.finish();
	}

	public WizardPage invokeWizard(WizardHost wizard) {
		setWizardTitle(ModuleStrings.getMessage(14));

		page1 = new CreateCVSModuleWizardPage1(projectState);
		addWizardPage(page1);

		page2 = new CreateCVSModuleWizardPage2(projectState);
		addWizardPage(page2);

		page3 = new CreateCVSModuleWizardPage3(projectState);
		addWizardPage(page3);

		return super.invokeWizard(wizard);
	}

	/**
	 * The module name defaults to the project display name minus its last four characters, e.g.
	 * "Demo.jpx" gives "Demo"; names shorter than four characters throw.
	 */
	public CreateCVSModuleWizard(Project project) {
		projectState = new CVSProjectState(project);
		String displayName = project.getDisplayName();
		projectState.setModule(displayName.substring(0, displayName.length() - 4));
	}
}
