/*
 * Validates the first page of the create-module wizard, where the user enters CVS connection
 * settings into a property page. That page writes into a CVSProjectState shared with the other
 * pages. checkPage runs a fixed chain of checks and throws VetoException at the first one that
 * fails. The settings and repository checks show a message dialog before vetoing. activated tells
 * the host not to use the Swing thread, and the constructor builds the layout, printing any setup
 * exception instead of failing.
 */
package com.borland.primetime.teamdev.cvsimp.wizard.newmodule;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.cvsimp.CVSOperation;
import com.borland.primetime.teamdev.cvsimp.CVSProjectState;
import com.borland.primetime.teamdev.cvsimp.CVSPropertyPage;
import com.borland.primetime.teamdev.cvsimp.CVSUtils;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JOptionPane;

/**
 * Wizard page 1 for CreateCVSModuleWizard.
 *
 */
public class CreateCVSModuleWizardPage1 extends BasicWizardPage {

	private CVSPropertyPage propertyPage;
	private CVSProjectState projectState;

	public void checkPage() throws VetoException {
		// prepare backup and output directories and convert old style projects
        VCSUtils.createBackupAndOutputDirs();
        JBProject project = (JBProject) Browser.getActiveBrowser().getActiveProject();
        if (!VCSUtils.handleOldStyleProjects(this, project)) {
            throw new VetoException("Wont let us convert jpr project to jpx project");
        }
		// make sure that the CVS version is compatible
		if (!CVSOperation.isCvsVersionOK(Browser.getActiveBrowser(), this)) {
			throw new VetoException("Wrong CVS Version");
		}

		// write the property page values to the project state
		propertyPage.writeProperties();

		// make sure all necessary values are filled in
		if (!projectState.isCvsSettingsComplete()) {
			// show the error message
			JOptionPane.showMessageDialog(this, ModuleStrings.getMessage(3),
				ModuleStrings.getMessage(10),
				JOptionPane.INFORMATION_MESSAGE);
			throw new VetoException("Incomplete CVS Settings");
		}

		// delete the target directory if it exists
		File targetDirectory = new File(projectState.getTargetDirectory());
		if (targetDirectory.exists())
			targetDirectory.delete();

		// check the repository and module information
		if (projectState.getAccessMethod().equals("local")) {
			// Only results 0 and 2 veto, each with its own message naming the repository; any
			// other result lets the page pass.
			int result = CVSUtils.checkLocalRepositoryInfo(projectState.getCVSRoot());
			if (result == 0) {
				String text = Strings.format(ModuleStrings.getMessage(4), projectState.getRepository());
				JOptionPane.showMessageDialog(this, text,
					ModuleStrings.getMessage(11),
					JOptionPane.INFORMATION_MESSAGE);
				throw new VetoException(text);
			} else if (result == 2) {
				String text = Strings.format(ModuleStrings.getMessage(5), projectState.getRepository());
				JOptionPane.showMessageDialog(this, text,
					ModuleStrings.getMessage(11),
					JOptionPane.INFORMATION_MESSAGE);
				throw new VetoException(text);
			}
		} else {
			// log in when using pserver
			if (projectState.getAccessMethod().equals("pserver")) {
				if (!CVSUtils.cvsLogin(projectState, this)) {
					throw new VetoException("Need to Login");
				}
			}

			// The remote check gets the CVS root, the module name and the target directory. Only a
			// result of 0 vetoes, with a message naming the module.
			int result = CVSUtils.checkRemoteModuleInfo(projectState.getCVSRoot(), projectState.getModule(), new File(projectState.getTargetDirectory()));
			if (result == 0) {
				String text = Strings.format(ModuleStrings.getMessage(9), projectState.getModule());
				JOptionPane.showMessageDialog(this, text,
					ModuleStrings.getMessage(12),
					JOptionPane.INFORMATION_MESSAGE);
				throw new VetoException(text);
			}
		}
	}

	/**
	 * This runs on every activation, so the setting is applied again whenever the user returns to
	 * this page.
	 */
	public void activated(WizardHost wizardHost) {
		super.activated(wizardHost);
		// ensure that the Wizard does not use the Swing thread
		getWizardHost().setUseSwingThreadEnabled(false);
	}

	private void initialize() throws Exception {
		this.setLargeIcon(CreateCVSModuleWizard.largeIcon);
		this.setPageTitle(ModuleStrings.getMessage(6));
		this.setInstructions(ModuleStrings.getMessage(17));
		this.setLayout(new BorderLayout());
		// The property page gets the same projectState that checkPage later validates, so the
		// values it writes are the ones checked.
		this.propertyPage = new CVSPropertyPage(projectState);
		this.add(this.propertyPage, BorderLayout.CENTER);

		HelpManager.setDefaultHelpTopic(PrimetimeHelp.TOPIC_DCVSPlaceProjectStep1);
	}

	/**
	 * Any exception from initialize is printed and swallowed, so construction itself never fails.
	 */
	public CreateCVSModuleWizardPage1(CVSProjectState state) {
		this.projectState = state;
		try {
			initialize();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
