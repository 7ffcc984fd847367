package com.borland.primetime.wizard;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.util.VetoException;

import java.util.ArrayList;

/**
 * Wizard that walks an ordered list of pages; page order in the list is the step order shown by
 * the host.
 */
public class BasicWizard implements Wizard {
  protected String wizardTitle = "Basic Wizard";
  protected WizardHost wizardHost;
  protected ArrayList pages;

  /**
   *
   * @param page WizardPage
   * @param wizardHost WizardHost
   * @throws VetoException
   * @return WizardPage
   */
  public WizardPage finish(WizardPage page, WizardHost wizardHost) throws VetoException {
    // The host is stored before checkPage so a page veto leaves the wizard pointing at the current
    // host; a VetoException skips finish().
    this.wizardHost = wizardHost;
    checkPage(page);
    finish();
    return null;
  }

  public WizardPage next(WizardPage page, WizardHost wizardHost) throws VetoException {
    this.wizardHost = wizardHost;
    checkPage(page);
    // indexOf returns -1 for a page not in the list, so an unknown page yields index 0 and the
    // first page is returned; the last page yields size(), which throws IndexOutOfBoundsException.
    int n_index = pages.indexOf(page) + 1;
    return (WizardPage) pages.get(n_index);
  }

  public WizardPage invokeWizard(WizardHost wizardHost) {
    this.wizardHost = wizardHost;
    // Throws IndexOutOfBoundsException when no pages have been added.
    return (WizardPage) pages.get(0);
  }

  public int initTotalSteps() {
    return pages.size();
  }

  protected void finish() throws VetoException {}

  protected void checkPage(WizardPage page) throws VetoException {
    // Only BasicWizardPage subclasses are validated; other WizardPage implementations always pass.
    if(page instanceof BasicWizardPage) ((BasicWizardPage) page).checkPage();
  }

  public void wizardCompleted() {}

  public void help(WizardPage page, WizardHost host) {
    // Falls back to help keyed on the host's class when the page class has no help topic.
    HelpTopic topic = HelpManager.findHelpTopic(page.getClass());
    if(topic != null) {
      HelpManager.showHelp(topic, page.getPageComponent(host));
    }  else {
      HelpManager.showHelp(host.getClass(), page.getPageComponent(host));
    }
  }

  /**
   * for removing one of the wizard pages in the list
   * @param page WizardPage
   */
  public void removeWizardPage(WizardPage page){
    pages.remove(page);
    // The host's step count is only kept in sync after a host has been attached by invokeWizard,
    // next or finish.
    if(wizardHost != null) wizardHost.setTotalSteps(pages.size());
  }

  /**
   * for removing one of the wizard pages in the list
   * @param i int
   */
  public void removeWizardPage(int i){

    pages.remove(i);
    if(wizardHost != null) wizardHost.setTotalSteps(pages.size());
  }

  /**
   * for adding one of the wizard page to the list
   * @param i int
   * @param page WizardPage
   */
  public void addWizardPage(int i, WizardPage page){
    pages.add(i, page);
    if(wizardHost != null) wizardHost.setTotalSteps(pages.size());
  }

  /**
   * for adding one of the wizard page to the list
   * @param page WizardPage
   */
  public void addWizardPage(WizardPage page){
    pages.add(page);
    if(wizardHost != null) wizardHost.setTotalSteps(pages.size());
  }

  public String getWizardTitle() {
    return wizardTitle;
  }

  public void setWizardTitle(String wizardTitle) {
    this.wizardTitle = wizardTitle;
  }

  public BasicWizard() {
    pages = new ArrayList();
  }
}
