/*
 * Runs a CVS update of several files as a progress wizard and lists their names in a read-only
 * panel. performTask passes the whole array to one update call. It treats a merge conflict as
 * success with another message and reports an I/O failure by its exception message. The done-text
 * getters return whatever performTask left in the message fields, and after a success the active
 * browser's active node is re-checked and shown again.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.teamdev.cvsimp.CVSConflictException;
import com.borland.primetime.teamdev.cvsimp.CVSOperation;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.vfs.Url;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Wizard for updating a list of files.
 *
 */
public class UpdateMultiFilesWizard extends AbstractProgressWizard {
	private Url[] urls;
	private Browser browser;
	private String successText;
	private String errorText;

	protected HelpTopic getHelpTopic() {
		return PrimetimeHelp.TOPIC_DCVS_MergeFiles;
	}

	protected boolean performTask() {
		CVSOperation op;
		boolean success; // did update succeed

		// get list of files to update and update them
		op = new CVSOperation(browser);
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
					Browser.getActiveBrowser().navigateTo(node);
				} catch (Exception e) {}
			}
			return true;
		} else {
			return false;
		}
	}

	protected String getWaitText() {
		return WizardStrings.getText(52);
	}

	private JPanel customPanel = new JPanel();
	protected JPanel getCustomPanel() {
		return customPanel;
	}


	protected String getDoneErrorText() {
		return errorText;
	}

	protected String getDoneSuccessText() {
		return successText;
	}

	private JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
		JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

	/**
	 * This is called from the constructor, yet scrollPane and textArea are already set, because
	 * instance initializers run before the constructor body whatever their order in the file. The
	 * scroll pane takes the text area's preferred size before any text is set, so it fits 4 rows
	 * by 25 columns rather than the list. Each name ends with a newline, e.g. two files give
	 * "A.java\nB.java\n". urls and each element must be non-null.
	 */
	private void layoutFileList() {
		scrollPane.getViewport().add(textArea);
		scrollPane.setPreferredSize(textArea.getPreferredSize());
		customPanel.setLayout(new BorderLayout());
		customPanel.add(scrollPane, BorderLayout.CENTER);

		int i;
		StringBuffer buf = new StringBuffer();
		for (i=0; i<urls.length; i++) {
			buf.append(urls[i].getFileObject().getName()).append('\n');
		}
		textArea.setBackground(new Color(206,206,206));
		textArea.setText(buf.toString());
		textArea.setEditable(false);
	}

	private JTextArea textArea = new JTextArea(4, 25);

	protected String getIntroText() {
		return WizardStrings.getText(22) + WizardStrings.getText(23);
	}

	public UpdateMultiFilesWizard(Browser browser, Url[] urls) {
		super(WizardStrings.getText(15));
		this.urls = urls;
		this.browser = browser;
		successText = WizardStrings.getText(24);
		errorText = WizardStrings.getText(18);
		layoutFileList();
	}
}
