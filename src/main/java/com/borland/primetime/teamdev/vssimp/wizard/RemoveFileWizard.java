package com.borland.primetime.teamdev.vssimp.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.vssimp.VSSOperation;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import javax.swing.JPanel;

/**
 * Wizard that removes one file from Visual SourceSafe.
 */
public class RemoveFileWizard extends AbstractProgressWizard
{
  private Browser browser;
  private Url     targetUrl;
  private String  doneErrorText;

  /**
   * Returns the message to be shown when the wizard is initially shown.
   * @return String
   */
  protected String getIntroText() {
	String message =
		 WizardMessages.getMessage(64); // A Visual SourceSafe Remove will be performed on "{0}".

	// Only the file's name fills {0}, not the full URL. A targetUrl of "/p/src/A.java" shows
	// "A.java".
	return Strings.format(message, targetUrl.getFileObject().getName());
  }

  /**
   * Removes the file from Visual SourceSafe.
   * @return boolean
   */
  protected boolean performTask() {
	VSSOperation vssop = new VSSOperation(browser);
	// The boolean result alone decides whether the success or the error text is shown.
	return vssop.delete(targetUrl, true);
  }

  /**
   * This wizard has no custom panel.
   * @return JPanel
   */
  protected JPanel getCustomPanel() {
	return null;
  }

  /**
   * Returns a message to be shown after a successful operation.
   * @return String
   */
  protected String getDoneSuccessText() {
	return WizardMessages.getMessage(12); // Your file has been removed from the Visual SourceSafe repository.
  }

  /**
   * Returns the message to be shown when the wizard is working.
   * @return String
   */
  protected String getWaitText() {
	return WizardMessages.getMessage(27); // Please wait while the file is removed from the Visual SourceSafe repository...
  }

  /**
   * Returns a message to be shown after a failed operation.
   * @return String
   */
  protected String getDoneErrorText() {
	return doneErrorText;
  }

  /**
   * Returns the help topic for the wizard.
   * @return HelpTopic
   */
  protected HelpTopic getHelpTopic() {
	return PrimetimeHelp.TOPIC_DCVS_RemoveFiles;
  }

  /**
   * targetUrl is stored without checks. A null URL fails later, in getIntroText, when the intro is
   * built.
   */
  public RemoveFileWizard(Browser browser, Url targetUrl) {
	super(WizardMessages.getMessage(60)); // Remove from Visual SourceSafe
	this.doneErrorText = WizardMessages.getMessage(61); // Remove from Visual SourceSafe failed
	this.targetUrl = targetUrl;
	this.browser = browser;
  }
}
