/*
 * Third page of the create-module wizard, where the user marks files and directories under the
 * project's directory in a tree with inverted check marks. On its first activation it saves open
 * project files, sets the target directory to the project file's parent, collects backup and local
 * files beside the project file, and builds the tree. checkPage then stores the checked entries,
 * together with those sibling files, as excluded directories and files in the shared
 * CVSProjectState. It relies on activated having run first, since siblingFiles is set only there.
 */
package com.borland.primetime.teamdev.cvsimp.wizard.newmodule;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.cvsimp.CVSProjectState;
import com.borland.primetime.teamdev.cvsimp.CVSRunner;
import com.borland.primetime.teamdev.ui.MultiFileChooser;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Wizard page 3 for CreateCVSModuleWizard.
 *
 */
public class CreateCVSModuleWizardPage3 extends BasicWizardPage {

	private CVSProjectState projectState;

	private MultiFileChooser fileChooser = new MultiFileChooser();
	private boolean firstActivation = true;

	private File[] siblingFiles; // backup and local files beside the project file


	/**
	 * Keeps entries whose names end with "~" or "local": "Main.java~" and "app.local" match,
	 * "locale" does not. listFiles returns null when dir is not a readable directory, so dir must
	 * be one.
	 */
	private File[] findBackupFiles(File dir) {
		File[] files;
		Vector targetVec = new Vector();

		files = dir.listFiles();
		for (int i=0; i < files.length; i++) {
			if (files[i].getName().endsWith("~") || files[i].getName().endsWith("local"))
				targetVec.addElement(files[i]);
		}

		File[] results = new File[targetVec.size()];
		for (int i=0; i < targetVec.size(); i++) {
			results[i] = (File)targetVec.elementAt(i);
		}
		return results;
	}


	public void checkPage() throws VetoException {
		final File[] userCheckedFiles = fileChooser.getUserCheckedFiles();
		// Checked files come first and sibling files after, so 2 checked files and 3 siblings give
		// a 5-element array in that order. Sibling files are always excluded, whatever the user
		// checks.
		File[] files = new File[userCheckedFiles.length + siblingFiles.length];
		java.lang.System.arraycopy(userCheckedFiles, 0, files, 0, userCheckedFiles.length);
		java.lang.System.arraycopy(siblingFiles, 0, files, userCheckedFiles.length, siblingFiles.length);

		// save a list of excluded files and directories
		ArrayList dirs = new ArrayList();
		ArrayList fileList = new ArrayList();
		for (int i=0; i < files.length; i++) {
			// Entries are split by what is on disk at check time. A path that no longer exists is
			// not a directory and goes to the file list.
			if (files[i].isDirectory()) {
				dirs.add(files[i]);
			} else {
				fileList.add(files[i]);
			}
		}

		// set the specified files and directories
		projectState.setExcludeDirs((File[])dirs.toArray(new File[0]));
		projectState.setExcludeFiles((File[])fileList.toArray(new File[0]));
	}

	public void activated(WizardHost wizardHost) {
		super.activated(wizardHost);
		// The tree is built only once, so leaving and returning to this page keeps the user's
		// check marks.
		if (firstActivation) {
			// save open project files
			CVSRunner.saveOpenProjectFiles(Browser.getActiveBrowser());
			Project project = Browser.getActiveBrowser().getActiveProject();
			Url url = project.getUrl();

			// directories that start out unchecked
			File[] unVisibleFiles =
				IncludeFilter.getAllInitialUncheckedDirectories(project);
			// set local directory
			projectState.setTargetDirectory(url.getFileObject().getParent());
			File[] visibleFiles = new File[1];
			visibleFiles[0] = url.getFileObject();

			siblingFiles = findBackupFiles(url.getFileObject().getParentFile());
			fileChooser.setCheckMarkInverted(true);
			fileChooser.setDirectoriesCheckable(true);
			fileChooser.buildFileTree(url.getFileObject().getParentFile(),
				siblingFiles, visibleFiles, unVisibleFiles);
		}
		firstActivation = false;
	}

	private void initialize() throws Exception {
		this.setPageTitle(ModuleStrings.getMessage(0));
		this.setInstructions(ModuleStrings.getMessage(2));
		this.setLayout(new GridBagLayout());
		this.add(fileChooser, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
				0, 0));

		HelpManager.setDefaultHelpTopic(PrimetimeHelp.TOPIC_DCVSPlaceProjectStep3);
	}



	public CreateCVSModuleWizardPage3(CVSProjectState projectState) {
		this.projectState = projectState;
		try {
			initialize();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
