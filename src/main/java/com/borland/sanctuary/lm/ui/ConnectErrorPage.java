/*
 * Wizard page offering two mutually exclusive radio buttons, retryButton and phoneRegButton, with
 * phoneRegButton preselected. The constructor creates both buttons before jbInit lays them out in
 * the inherited content panel. activated selects phoneRegButton again and disables Back each time
 * the page is shown, and other code reads the choice through isPhoneRegSelected.
 */
package com.borland.sanctuary.lm.ui;

import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class ConnectErrorPage extends BasicWizardPage {
  JRadioButton phoneRegButton;
  JRadioButton retryButton;

  GridBagLayout gridLayout2 = new GridBagLayout();
  private SanctuaryState state;
  static final String pageTitle = StringTable.getString(151);

  public void shutDown() {
    if (state != null) {
      state = null;
      removeAll();
    }
  }

  private void updateButtons() {
  }

  public boolean isPhoneRegSelected() {
    return phoneRegButton.isSelected();
  }

  public void deactivated() {
    updateButtons();
  }

  /**
   * Reselecting here discards the choice left from an earlier visit to this page.
   */
  public void activated(WizardHost wizardHost) {
    phoneRegButton.setSelected(true);
    wizardHost.setBackEnabled (false);
    wizardHost.getDialogParent().setTitle(SanctuaryState.wizardTitle);
    wizardHost.getDialogParent().pack();
    updateButtons();
  }

  public void checkPage() throws VetoException {
    updateButtons();
  }

  private void jbInit() throws Exception {
    this.retryButton.setText(StringTable.getString(155));
    this.setPageTitle(pageTitle);
    setInstructions(StringTable.getString(42));
    setLargeIcon(SanctuaryState.wizardLargeIcon);
    setLayout(gridLayout2);
    phoneRegButton.setSelected(true);
    phoneRegButton.setText(StringTable.getString(173));
    // Rows come from gridy, not add order: phoneRegButton sits in row 0 under a 36-pixel top
    // inset, and retryButton in row 1 takes all spare height (weighty 1.0) while NORTHWEST keeps
    // it at the top of its cell.
    this.add(retryButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                               GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                               new Insets(2, 2, 2, 2), 0, 0));
    this.add(phoneRegButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                               new Insets(36, 2, 2, 2), 0, 0));
    // The group is local, but grouping still keeps exactly one of the two buttons selected.
    ButtonGroup optionGroup = new ButtonGroup();
    optionGroup.add(retryButton);
    optionGroup.add(phoneRegButton);

  }



  public ConnectErrorPage(SanctuaryState theState) {
    retryButton = new JRadioButton();
    phoneRegButton = new JRadioButton();

    this.state = theState;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
