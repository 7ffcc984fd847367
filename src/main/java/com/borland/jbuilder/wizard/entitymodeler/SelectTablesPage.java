/*
 * A wizard page around a SelectTablesPanel dual list for choosing table models. On activation the
 * panel reloads its lists from the wizard state and Finish is disabled. Next is enabled only while
 * the selected list is non-empty, and every item move checks this again. On deactivation the lists
 * are written back to the wizard state.
 */
package com.borland.jbuilder.wizard.entitymodeler;

import com.borland.jdbcx.common.DualListEvent;
import com.borland.jdbcx.common.DualListEventListener;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class SelectTablesPage extends BasicWizardPage implements DualListEventListener {
  private EntityWizardState wizardState;

  private SelectTablesPanel tablesPanel = new SelectTablesPanel();

  /**
   * Enable the next button only if there is at least one table in the selected
   * list.
   */
  void updateNextButton() {
    // wizardHost is set by super.activated, which runs before activated calls this.
    int n = tablesPanel.getDualLists().getSelectedList().getModel().getSize();
    wizardHost.setNextEnabled(n > 0);
  }

  public void dualListItemMoved(DualListEvent e) {
    updateNextButton();
  }

  void initialize() throws Exception {
    setPageTitle(ResourceStrings.lookup(123));
    setInstructions(ResourceStrings.lookup(121) +
                    ResourceStrings.lookup(122));
    setPageStyle(1);
    setSmallIcon(Icons.getIcon( Images.getImage(this.getClass(), "EntityModeler.gif") ));
    this.setLayout(new GridBagLayout());
    this.add(tablesPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // The page registers itself for item moves so Next tracks the selected list.
    tablesPanel.getDualLists().addDualListEventListener(this);
  }

  public void deactivated() {
    tablesPanel.setDataSetValues();
  }

  public void activated(WizardHost wizHost) {
    super.activated(wizHost);
    tablesPanel.activated();
    wizardHost.setFinishEnabled(false);
    updateNextButton();
  }

  public void setEntityWizardState(EntityWizardState wizardState) {
    this.wizardState = wizardState;
    // The same state object is shared with the panel, which reads and writes it.
    tablesPanel.setEntityWizardState(wizardState);
  }


  public SelectTablesPage() {
    try {
      initialize();
    }
    catch(Exception ex) {
    }
  }
}
