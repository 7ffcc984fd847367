/*
 * Wizard that adds the browser's active project settings to CVS, with no custom panel and no help
 * topic. performTask casts the active project to JBProject and hands it to addProjectSettings. The
 * intro text formats in the active project's Url name, so an active project is expected whenever
 * the wizard is shown.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.cvsimp.CVSOperation;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.Strings;

import javax.swing.JPanel;

public class AddProjectWizard extends AbstractProgressWizard {
  private Browser browser;
  private String errorText;
  public AddProjectWizard(Browser browser) {
    super(WizardStrings.getText(0));
    this.errorText = WizardStrings.getText(62);
    this.browser = browser;
  }

  protected HelpTopic getHelpTopic() {
    return null;
  }

  protected boolean performTask() {
    CVSOperation operation = new CVSOperation(browser);
    try {
      operation.addProjectSettings((JBProject)browser.getActiveProject());
    }
    catch (Exception e) {
      errorText = e.getMessage();
      return false;
    }
    return true;
  }

  protected JPanel getCustomPanel() {
    return null;
  }

  protected String getDoneErrorText() {
    return errorText;
  }

  protected String getDoneSuccessText() {
    return WizardStrings.getText(65);
  }

  protected String getWaitText() {
    return WizardStrings.getText(64);
  }

  protected String getIntroText() {
    return Strings.format(WizardStrings.getText(63),browser.getActiveProject().getUrl().getName());
  }
}
