package com.borland.primetime.wizard;

import com.borland.primetime.ide.Browser;

import java.awt.Dialog;

/**
 * <b>
 * The interface for a host of wizard pages, such as WizardDialog.
 */
public interface WizardHost {

  /**
  * Allows the WizardPage to set the finish button enablement.
  * @param  enable -   toggles the button on/off.
  */
  public void setFinishEnabled(boolean enable);

  /**
  * Allows the WizardPage to set the cancel button enablement.
  * @param  enable -   toggles the button on/off.
  */
  public void setCancelEnabled(boolean enable);

  /**
  * Allows the WizardPage to set the back button enablement.
  * @param  enable -   toggles the button on/off.
  */
  public void setBackEnabled(boolean enable);

  /**
  * Allows the WizardPage to set the next button enablement.
  * @param  enable -   toggles the button on/off.
  */
  public void setNextEnabled(boolean enable);

  /**
  * Allows the WizardPage to set the number of pages in the Wizard.
  * @param  numSteps - number of steps in the Wizard
  */
  public void setTotalSteps(int numSteps);

  /**
  * Enables/disables the Swing thread usage. If the thread is not used
  * a default thread is created and started.
  */
  public void setUseSwingThreadEnabled(boolean enable);

  /**
  * Retrieves the total number of pages in the wizard
  */
  public int getTotalSteps();

  /**
  * Retrieves a reference to the Dialog.
  */
  public Dialog getDialogParent();

  /**
  * Retrieves a reference to the Browser.
  */
  public Browser getBrowser();
}
