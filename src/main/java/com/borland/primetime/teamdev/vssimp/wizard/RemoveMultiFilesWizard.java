package com.borland.primetime.teamdev.vssimp.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.vssimp.VSSOperation;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Wizard that removes several files and lists their names read-only in a scrolled panel.
 */
public class RemoveMultiFilesWizard extends AbstractProgressWizard
{
  private Browser  browser;
  private Url[]	   files;
  private String   successText;
  private String   errorText;
  private JTextArea fileListArea;
  private JScrollPane scrollPane;
  private JPanel   customPanel;

  /**
   * Returns the help topic for the wizard.
   * @return HelpTopic
   */
  protected HelpTopic getHelpTopic() {
	return PrimetimeHelp.TOPIC_DCVS_RemoveFiles;
  }

  /**
   * Removes each file from Visual SourceSafe; the error text names the last
   * file that failed.
   * @return boolean
   */
  protected boolean performTask() {
	// An empty array removes nothing and reports success.
	boolean success = true;
	VSSOperation vssop = new VSSOperation(browser);
	// Every file is attempted even after a failure. Each failure overwrites errorText, so if a, b
	// and c are given and a and c fail, only c is named. The Url itself fills {0}, not the short
	// name shown in the list.
	for (int i = 0; i < files.length; i++)
	{
	  if (!vssop.delete(files[i], true))
	  {
		success = false;
		errorText = Strings.format(
			 WizardMessages.getMessage(31), // Remove failed for {0}
			files[i]);
	  }
	}
	return success;
  }

  /**
   * Returns the message to be shown when the wizard is working.
   * @return String
   */
  protected String getWaitText() {
	return WizardMessages.getMessage(15); // Please wait while a remove is performed on your files...
  }

  /**
   * Returns the custom panel listing the files.
   * @return JPanel
   */
  protected JPanel getCustomPanel() {
	return customPanel;
  }

  /**
   * Returns a message to be shown after a failed operation.
   * @return String
   */
  protected String getDoneErrorText() {
	return errorText;
  }

  /**
   * Returns a message to be shown after a successful operation.
   * @return String
   */
  protected String getDoneSuccessText() {
	return successText;
  }

  /**
   * Returns the message to be shown when the wizard is initially shown.
   * @return String
   */
  protected String getIntroText() {
	return WizardMessages.getMessage(62); // A VSS Remove will be performed on the files below:
  }

  private void setUpLayout() {
	scrollPane.getViewport().add(fileListArea);
	// This is read before setText, so the pane keeps the empty 4-row by 25-column size. Longer
	// lists scroll instead of growing the dialog.
	scrollPane.setPreferredSize(fileListArea.getPreferredSize());

	customPanel.setLayout(new java.awt.BorderLayout());
	customPanel.add(scrollPane, java.awt.BorderLayout.CENTER);

	StringBuffer fileList = new StringBuffer();

	// One name per line, with a trailing newline after the last.
	for (int i = 0; i < files.length; i++)
	{
	  fileList.append(files[i].getFileObject().getName()).append('\n');
	}
	fileListArea.setBackground(new java.awt.Color(206, 206, 206));
	fileListArea.setText(fileList.toString());
	fileListArea.setEditable(false);
  }

  public RemoveMultiFilesWizard(Browser browser, Url[] files) {
	super(WizardMessages.getMessage(60)); // Remove from Visual SourceSafe
	this.scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
									  JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	this.fileListArea = new JTextArea(4, 25);
	this.customPanel = new JPanel();
	this.successText = WizardMessages.getMessage(63); // Visual SourceSafe Remove operation successfully completed.
	this.errorText = WizardMessages.getMessage(61); // Remove from Visual SourceSafe failed
	this.files = files;
	this.browser = browser;
	// Must follow the assignment of files, because setUpLayout iterates them.
	setUpLayout();
  }
}
