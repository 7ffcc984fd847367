/*
 * Implements a three-page wizard by hand: invokeWizard starts at the first step page, and next
 * moves from step 1 to 2 and from 2 to 3. The reported total starts at 1, and the pages' buttons
 * can change it while the wizard runs.
 */
package com.borland.primetime.wizard.test;

import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardPage;

public class TestWizard2 implements com.borland.primetime.wizard.Wizard {

  WizardPage step1Page = new Step1Page();

  WizardPage step2Page = new Step2Page();

  WizardPage step3Page = new Step3Page();

  public TestWizard2() {
  }

  /**
   * Compares pages by identity with the fields; any other page, including step 3, ends in an
   * IllegalStateException.
   */
  public WizardPage next(WizardPage wizardPage, WizardHost wizardHost) throws com.borland.primetime.util.VetoException {
    if (wizardPage == step1Page) {
      return step2Page;
    }
    if (wizardPage == step2Page) {
      return step3Page;
    }
    else throw new IllegalStateException("NEXT while at end?");
  }

  /**
   * Returns null for every page, regardless of the page or host passed in.
   */
  public WizardPage finish(WizardPage wizardPage, WizardHost wizardHost) throws com.borland.primetime.util.VetoException {
    return null;
  }

  public void wizardCompleted() {

  }

  public String getWizardTitle() {
    return "Test Wizard";
  }

  public WizardPage invokeWizard(WizardHost wizardHost) {
    return step1Page;
  }

  /**
   * Starts the count at one step; the step pages' buttons can later set it to 2 or 3.
   */
  public int initTotalSteps() {
    return 1;
  }

  public void help(WizardPage wizardPage, WizardHost wizardHost) {
  }
}
