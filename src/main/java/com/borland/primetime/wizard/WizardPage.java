package com.borland.primetime.wizard;

import javax.swing.JComponent;

/**
 * <b>
 * Interface for a wizard page.
 */
public interface WizardPage {

  /**
   * Called when a page is deactivated.
   */
  public void deactivated();

  /**
   * Called when the page is activated in the given host.
   */
  public void activated(WizardHost host);

  /**
   * Retrieves the JComponent for this WizardPage.
   */
  public JComponent getPageComponent(WizardHost host);
}
