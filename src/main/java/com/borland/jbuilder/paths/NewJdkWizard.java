/*
 * Runs a one-page wizard that defines a JDK. The page is offered the collections of the
 * IPathSetAdder given to the constructor, and finish passes the resulting JDK path set and the
 * chosen collection name back to that adder. The adder must be set before invokeWizard, which
 * reads its collections.
 */
package com.borland.jbuilder.paths;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardPage;

public class NewJdkWizard extends BasicWizard {

  private String text = "";
  private IPathSetAdder pathSetAdder;
  private NewJdkWizardPage jdkPage;

  protected void finish() throws VetoException {
    // A null path set from the page means nothing is added.
    JDKPathSet pathSet = jdkPage.getJdkPathSet();
    String colName = jdkPage.getJdkLocationName();
    if (pathSet != null) {
      pathSetAdder.addPathSet(pathSet, colName);
    }
  }

  public WizardPage invokeWizard(WizardHost host) {
    String wizardTitle = ResourceMessages.getMessage(92);
    setWizardTitle(wizardTitle);
    String welcomeText = ResourceMessages.getMessage(136);
    jdkPage = new NewJdkWizardPage(
      pathSetAdder.getPathSetCollectionArrayList(), welcomeText);
    addWizardPage(jdkPage);

    return super.invokeWizard(host);
  }

  public void help(WizardPage wizardPage, WizardHost host) {
    // The help topic is shown relative to the current page's component.
    JBuilderHelp.TOPIC_NewJDK.show(wizardPage.getPageComponent(host));
  }

  public NewJdkWizard(IPathSetAdder pathSetAdder) {
    this.pathSetAdder = pathSetAdder;
  }
}
