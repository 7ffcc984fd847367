/*
 * Runs a CVS update of the active project as a progress wizard and names the project in the intro
 * text. The constructor takes the project from the given browser and sets the default messages.
 * performTask runs one project update and may overwrite those messages, which the done-text
 * getters then return. A merge conflict returns success at once with another message, so it skips
 * the navigation refresh that a plain success performs.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.teamdev.cvsimp.CVSConflictException;
import com.borland.primetime.teamdev.cvsimp.CVSOperation;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.Strings;

import java.io.IOException;

import javax.swing.JPanel;

/**
 * Wizard for updating a project.
 *
 */
public class UpdateProjectWizard extends AbstractProgressWizard {
	private Browser browser;
	JBProject project;
	String projectName;
	String successText;
	private String errorText;

	protected HelpTopic getHelpTopic() {
		return PrimetimeHelp.TOPIC_DCVS_MergeFiles;
	}

	protected JPanel getCustomPanel() {
		return null;
	}

	protected String getDoneSuccessText() {
		return successText;
	}

	protected String getDoneErrorText() {
		return errorText;
	}

	protected boolean performTask() {
		CVSOperation op = new CVSOperation(browser);
		boolean success;

		try {
			success = op.updateProject(project);
		} catch (CVSConflictException e) {
			successText = WizardStrings.getText(17);
			return true;
		} catch (IOException e2) {
			errorText = e2.getMessage();
			return false;
		}

		if (success) {
			// update files in the Navigation Pane
			Node node = Browser.getActiveBrowser().getActiveNode();
			if (node != null) {
				node.check();
				try {
					Browser.getActiveBrowser().navigateTo(node);
				} catch (Exception e) {}
			}
			return true;
		} else {
			return false;
		}
	}

	protected String getWaitText() {
		return WizardStrings.getText(59);
	}

	protected String getIntroText() {
		return Strings.format(WizardStrings.getText(21), projectName);
	}

	public UpdateProjectWizard(Browser browser) {
		super(WizardStrings.getText(3));
		successText = WizardStrings.getText(16);
		errorText = WizardStrings.getText(40);

		this.browser = browser;

		// The active project must be a JBProject, or this cast throws ClassCastException.
		project = (JBProject)browser.getActiveProject();

		// project name without its extension
		projectName = project.getDisplayName();
		// Everything from the first dot on is dropped: "MyApp.jpx" gives "MyApp" and "my.app.jpx"
		// gives "my". A name without a dot stays whole.
		int i = projectName.indexOf(".");
		if (i != -1)
			projectName = projectName.substring(0, i);
	}
}
