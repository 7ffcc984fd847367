/*
 * Provides the single page of the two-tier data module wizard: a DmAndPackage panel, a
 * standard-header check box and a filler panel, all bound to the wizard's shared ApplicationState.
 * activated and checkPage pass control to the inner panel when the page is entered and left.
 */
package com.borland.jbuilder.wizard.idlappgen;

import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class IdlGen2TierDataModuleWizardPage1 extends BasicWizardPage
{
  private ApplicationState state;
  private JCheckBox stdHeaderCheckBox = new JCheckBox();
  private DmAndPackage dmPanel;

  public static final Icon ICON_2TIERDATAMODULEWIZARD =
    Icons.getIcon(IdlGen2TierDataModuleWizardPage1.class, "images/2TierDataModuleWizardLarge.gif");

  public IdlGen2TierDataModuleWizardPage1(ApplicationState a_state) {
    state = a_state;
    try {
      initialize();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public void shutDown() {
    if (state != null) {// make sure it hasn't been shutdown already
      state = null;
      dmPanel.shutDown();
      dmPanel = null;
      stdHeaderCheckBox = null;
      removeAll();
    }
  }

  private void initialize() throws Exception {
    setPageTitle(ResourceStrings.getString(30));
    String instructions = ResourceStrings.getString(55) + ResourceStrings.getString(56);
    setInstructions(instructions);
    setLargeIcon(ICON_2TIERDATAMODULEWIZARD);
    setLayout(new GridBagLayout());
    dmPanel = new DmAndPackage(state);
    add(dmPanel,                  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
          GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    stdHeaderCheckBox.setText(ResourceStrings.getString(41));
    stdHeaderCheckBox.setMnemonic(ResourceStrings.getString(42).charAt(0));
    // Starts from the state's current setting, and checkPage writes the box's value back.
    stdHeaderCheckBox.setSelected(state.isGenStdHeader());
    add(stdHeaderCheckBox,        new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
          GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
    // The empty panel takes all spare height (weighty 1.0), so the rows above stay at the top of
    // the page.
    add(new JPanel(),         new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
          GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * The check box is saved before the panel check, so its value is kept even when the page vetoes;
   * a false result from dmPanel.deactivated() throws a VetoException that keeps the wizard on this
   * page.
   */
  public void checkPage() throws VetoException {
    super.checkPage();
    state.setGenStdHeader(stdHeaderCheckBox.isSelected());
    if (!dmPanel.deactivated()) {
      throw new VetoException();
    }
  }

  public void activated(WizardHost wizardHost) {
    super.activated(wizardHost);
    dmPanel.activated();
  }

}
