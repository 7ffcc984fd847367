/*
 * Runs a CVS update of one file as a progress wizard. The constructor stores the target and
 * default result messages, performTask runs the update and may overwrite those messages, and the
 * done-text getters then return whatever performTask left. A merge conflict still counts as
 * success but swaps in another success message, while an I/O failure reports the exception's own
 * message. After a success the active browser's active node is re-checked and shown again.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.teamdev.cvsimp.CVSConflictException;
import com.borland.primetime.teamdev.cvsimp.CVSOperation;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.io.IOException;

import javax.swing.JPanel;

/**
 * Wizard for updating a single file.
 *
 */
public class UpdateFileWizard extends AbstractProgressWizard {
	private Url url;
	private Browser browser;
	private String successText;
	private String errorText;

	protected HelpTopic getHelpTopic() {
		return PrimetimeHelp.TOPIC_DCVS_MergeFiles;
	}

	protected JPanel getCustomPanel() {
		return null;
	}

	protected String getDoneSuccessText()  {
		return successText;
	}

	protected String getDoneErrorText() {
		return errorText;
	}

	/**
	 * Returns false for an IOException or when update itself returns false; in the latter case
	 * errorText keeps the constructor's default.
	 */
	protected boolean performTask() {
		CVSOperation op = new CVSOperation(browser);
		Url[] urls;
		boolean success;

		// get list of files to update and update them
		urls = new Url[1];
		urls[0] = url;
		try {
			success = op.update(urls);
		} catch (CVSConflictException e) {
			success = true;
			successText = WizardStrings.getText(28);
		} catch (IOException e2) {
			success = false;
			errorText = e2.getMessage();
		}

		if (success) {
			// update files in the Navigation Pane
			Node node = Browser.getActiveBrowser().getActiveNode();
			if (node != null) {
				node.check();
				try {
					// Navigation failures are swallowed so they cannot turn a finished update into
					// a reported failure.
					Browser.getActiveBrowser().navigateTo(node);
				} catch (Exception ee) {}
			}
			return true;
		} else {
			return false;
		}
	}

	protected String getWaitText() {
		return WizardStrings.getText(54);
	}


	protected String getIntroText() {
		return Strings.format(WizardStrings.getText(19) + WizardStrings.getText(20), url.getFileObject().getName());
	}

	public UpdateFileWizard(Browser browser, Url url) {
		super(WizardStrings.getText(15));
		this.url = url;
		this.browser = browser;
		successText = WizardStrings.getText(24);
		errorText = WizardStrings.getText(77);
	}
}
