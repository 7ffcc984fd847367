package com.borland.primetime.teamdev.vssimp.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.vssimp.VSSRunner;
import com.borland.primetime.ui.AbstractProgressWizard;

import javax.swing.JPanel;

/**
 * Wizard that hands the project pull to a VSSRunner thread.
 */
public class PullProjectWizard extends AbstractProgressWizard
{
  private Browser browser;
  private String	  doneErrorText;

  /**
   * Returns the help topic for the wizard.
   * @return HelpTopic
   */
  protected HelpTopic getHelpTopic() {
	return PrimetimeHelp.TOPIC_DVSSPullPostJPX;
  }

  /**
   * Starts the pull in a VSSRunner and returns true without waiting for it.
   * @return boolean
   */
  protected boolean performTask() {
	// The wizard reports success as soon as the runner starts. The pull's own outcome never
	// selects the done text, so getDoneErrorText is not reached from here.
	VSSRunner runner = new VSSRunner(browser, 2, 8);
	runner.start();
	return true;
  }

  /**
   * This wizard has no custom panel.
   * @return JPanel
   */
  protected JPanel getCustomPanel() {
	return null;
  }

  /**
   * Returns a message to be shown after a failed operation.
   * @return String
   */
  protected String getDoneErrorText() {
	return doneErrorText;
  }

  /**
   * Returns a message to be shown after a successful operation.
   * @return String
   */
  protected String getDoneSuccessText() {
	return WizardMessages.getMessage(30); // Project pull operation successfully completed.
  }

  /**
   * Returns the message to be shown when the wizard is working.
   * @return String
   */
  protected String getWaitText() {
	return WizardMessages.getMessage(75); // Please wait while the project file is pulled from VSS...
  }

  /**
   * Returns the message to be shown when the wizard is initially shown.
   * @return String
   */
  protected String getIntroText() {
	return WizardMessages.getMessage(29); // A pull of the latest project file from the Visual SourceSafe database will be performed.
  }

  public PullProjectWizard(Browser browser) {
	super(WizardMessages.getMessage(59)); // Visual SourceSafe Pull Project File
	this.doneErrorText = WizardMessages.getMessage(58); // The pull of your project file to Visual SourceSafe failed.
	this.browser = browser;

	// Non-modal, so the rest of the IDE stays usable while this dialog is open.
	setModal(false);
  }
}
