/*
 * Base for archive wizard property pages, giving its subclasses the archive wizard's shared small
 * and large icons.
 */
package com.borland.jbuilder.wizard.archive;

import com.borland.primetime.wizard.WizardPropertyPage;

import javax.swing.Icon;

public abstract class ArchiveWizardPropertyPage extends WizardPropertyPage
{
  public Icon getSmallIcon() {
    return ArchiveWizard.smallIcon;
  }

  public Icon getLargeIcon() {
    return ArchiveWizard.largeIcon;
  }
  
}
