/*
 * Posts the active project's settings to the repository through CVSOperation, as a progress wizard
 * with no custom panel. performTask catches any exception and keeps its message for
 * getDoneErrorText; until then a fixed default is used. The intro text names the active project,
 * so one must be active when the wizard shows it.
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

public class PostProjectWizard extends AbstractProgressWizard {
  private Browser browser;
  /**
   * Default failure text; replaced by the exception message if posting throws.
   */
  private String errorMessage = WizardStrings.getText(61);

  protected HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_DVSSPullPostJPX;
  }

  protected boolean performTask(){
    CVSOperation op = new CVSOperation(browser);
    try {
      // A ClassCastException from the JBProject cast is an Exception, so it is caught below like
      // any other failure.
      op.postProjectSettings((JBProject)browser.getActiveProject());
    }catch(Exception e){
      // getMessage may return null, and then the done-error text is null as well.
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
    return WizardStrings.getText(66);
  }

  protected String getWaitText() {
    return WizardStrings.getText(69);
  }

  protected String getIntroText() {
    return Strings.format(WizardStrings.getText(68), browser.getActiveProject().getUrl().getName());
  }

  public PostProjectWizard(Browser b) {
    super(WizardStrings.getText(60));
    browser = b;
  }


}
