/*
 * Pulls the repository's project settings into the active project through CVSOperation, as a
 * progress wizard without a custom panel. Any exception from the pull is caught in performTask,
 * and its message replaces the default error text shown by getDoneErrorText. getIntroText reads
 * the active project's name, so an active project is required before the intro is shown.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.cvsimp.CVSOperation;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.Strings;

import javax.swing.JPanel;

public class PullProjectWizard extends AbstractProgressWizard {
  private Browser browser;
  /**
   * Fixed failure text used unless the pull throws an exception whose message replaces it.
   */
  private String errorMessage = WizardStrings.getText(72);

  protected HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_DVSSPullPostJPX;
  }

  protected boolean performTask(){
    CVSOperation op = new CVSOperation(browser);
    try {
      // The cast to JBProject sits inside the try, so a project of another type is reported as a
      // failed pull instead of escaping the wizard.
      op.pullProjectSettings((JBProject)browser.getActiveProject());
    }catch(Exception e){
      // The message can be null, which would leave null as the done-error text.
      errorMessage = e.getMessage();
      return false;
    }

    return true;
  }

  protected JPanel getCustomPanel() {
    return null;
  }

  protected String getDoneErrorText() {
    return errorMessage;
  }

  protected String getDoneSuccessText() {
    return WizardStrings.getText(67);
  }

  protected String getWaitText() {
    return WizardStrings.getText(71);
  }

  protected String getIntroText() {
    return Strings.format(WizardStrings.getText(70), browser.getActiveProject().getUrl().getName());
  }

  public PullProjectWizard(Browser b) {
    super(WizardStrings.getText(73));
    browser = b;
  }

}
