package com.borland.jbuilder.wizard.ear;

import com.borland.primetime.wizard.WizardPropertyPage;

import javax.swing.Icon;

/**
 * Base for the EAR wizard's property pages; all share the wizard's icons.
 */
public abstract class EarWizardPropertyPage extends WizardPropertyPage
{
  /**
   * Every EAR wizard page shows the same small and large icons as the wizard.
   */
  public Icon getSmallIcon() {
    return EarWizard.smallIcon;
  }

  public Icon getLargeIcon() {
    return EarWizard.largeIcon;
  }
}
