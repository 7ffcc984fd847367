/*
 * Shows the wizard's first page: a single checkbox on which the user says an EJB test client class
 * already exists. The wizard reads it through isClientAlreadyExists to choose the following pages
 * and to decide whether to generate a class.
 */
package com.borland.jbuilder.wizard.ejbclient;

import com.borland.primetime.wizard.BasicWizardPage;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class UseEjbTestClientWizardPage1 extends BasicWizardPage
{
  JCheckBox existingCheckBox = new JCheckBox();
  JPanel panel = new JPanel();
  EjbTestClientState state;

  public static final Icon ICON_USE_EJB_TEST_CLIENT_WIZARD = EjbTestClientWizardPage1.ICON_EJB_TEST_CLIENT_WIZARD;

  /**
   * Drops the state and controls for release at the end of the wizard; the page cannot be used
   * after this.
   */
  public void shutDown()
  {
    state = null;
    panel.removeAll();
    panel = null;
    existingCheckBox = null;
    removeAll();
  }

  private void initialize() throws Exception
  {
    setPageTitle(ResourceStrings.getMessage(106));
    String longInstructions = ResourceStrings.getMessage(79) + ResourceStrings.getMessage(84);
    setInstructions(longInstructions);
    setLargeIcon(ICON_USE_EJB_TEST_CLIENT_WIZARD);
    this.setLayout(new BorderLayout());
    panel.setLayout(new GridBagLayout());
    existingCheckBox.setText(ResourceStrings.getMessage(15));
    existingCheckBox.setMnemonic(ResourceStrings.getMessage(16).charAt(0));
    existingCheckBox.setSelected(false);
    panel.add(existingCheckBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
      GridBagConstraints.NORTHWEST,
      GridBagConstraints.HORIZONTAL,
      new Insets(2, 2, 4, 6), 0, 0)
    );
    add(existingCheckBox, BorderLayout.NORTH);
  }

  public boolean isClientAlreadyExists()
  {
    return existingCheckBox.isSelected();
  }

  /**
   * Errors while building the controls are printed, and the page is still created.
   */
  public UseEjbTestClientWizardPage1(EjbTestClientState state)
  {
    super();
    this.state = state;
    try
    {
      initialize();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
