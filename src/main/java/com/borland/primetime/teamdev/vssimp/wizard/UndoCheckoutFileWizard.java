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
 * Wizard that undoes the checkout of one file, discarding local changes.
 */
public class UndoCheckoutFileWizard extends AbstractProgressWizard
{
  private Browser	browser;
  private Url	   targetUrl;
  private String  successText;
  private String  errorText;

  /**
   * Returns the message to be shown when the wizard is working.
   * @return String
   */
  protected String getWaitText() {
	return WizardMessages.getMessage(5); // Please wait while the checked for your file is undone ...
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
	// The intro warns that changes are voided, and names the file by its short name. A null
	// targetUrl fails here.
	return Strings.format(
		 WizardMessages.getMessage(66), // A Visual SourceSafe Undo Checkout will be performed on "{0}".\nThe current checkout will be cancelled, voiding all changes you have made.
		targetUrl.getFileObject().getName());
  }

  /**
   * Returns a message to be shown after a failed operation.
   * @return String
   */
  protected String getDoneErrorText() {
	return errorText;
  }

  /**
   * This wizard has no custom panel.
   * @return JPanel
   */
  protected JPanel getCustomPanel() {
	return null;
  }

  /**
   * Undoes the checkout of the file.
   * @return boolean
   */
  protected boolean performTask() {
	VSSOperation vssop = new VSSOperation(browser);
	// The boolean result alone decides which done text is shown. A false result shows errorText.
	return vssop.undoCheckout(targetUrl, true);
  }

  /**
   * Returns the help topic for the wizard.
   * @return HelpTopic
   */
  protected HelpTopic getHelpTopic() {
	return PrimetimeHelp.TOPIC_DVSSUndoCheckout;
  }

  /**
   * Success and error texts are fixed at construction. Unlike the multi-file wizard, nothing here
   * rewrites them per file.
   */
  public UndoCheckoutFileWizard(Browser browser, Url targetUrl) {
	super(WizardMessages.getMessage(65)); // Undo Checkout
	this.successText = WizardMessages.getMessage(50); // Visual SourceSafe Checkout Undo operation successfully completed.
	this.errorText = WizardMessages.getMessage(49); // Visual SourceSafe Checkout Undo failed.
	this.targetUrl = targetUrl;
	this.browser = browser;
  }
}
