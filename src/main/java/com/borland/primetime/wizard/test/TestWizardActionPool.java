/*
 * Holds three static wizard actions, each in category "Test", whose createWizard builds a
 * different wizard. Each call creates a new wizard and new pages, so no wizard state is shared
 * between runs.
 */
package com.borland.primetime.wizard.test;

import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;

public class TestWizardActionPool {

  /**
   * Builds a BasicWizard from TestPage1, TestPage2 and TestPage3 in that order, all under one
   * title.
   */
  public static final WizardAction WIZARD_TestWizard1 = new WizardAction("Test1", '1', "This is just a test") {
    protected Wizard createWizard() {
      BasicWizard wiz = new BasicWizard();
      wiz.setWizardTitle("Test Wizard");
      wiz.addWizardPage(new TestPage1());
      wiz.addWizardPage(new TestPage2());
      wiz.addWizardPage(new TestPage3());
      return wiz;
    }

    {
      // The instance initializer runs when the anonymous action is constructed, so the category is
      // set before the field is assigned.
      setCategory("Test");
    }
  };
  /**
   * Delegates to the hand-written TestWizard2, whose step pages adjust the total step count.
   */
  public static final WizardAction WIZARD_TestWizard2 = new WizardAction("Test2", '2', "This is just a test") {
    protected Wizard createWizard() {
      return new TestWizard2();
    }

    {
      setCategory("Test");
    }
  };
  public static final WizardAction WIZARD_TestWizard3 = new WizardAction("Test3", '3', "This is just a test") {
    protected Wizard createWizard() {
      BasicWizard w = new BasicWizard();
      w.setWizardTitle("Test Wizard");
      // Three empty BasicWizardPage instances, added in order.
      w.addWizardPage(new BasicWizardPage());
      w.addWizardPage(new BasicWizardPage());
      w.addWizardPage(new BasicWizardPage());
      return w;
    }

    {
      setCategory("Test");
    }
  };
}
