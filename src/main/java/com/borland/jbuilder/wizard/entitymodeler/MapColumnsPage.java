/*
 * Wizard page that shows one MapColumnsPanel tab for each selected table model, and refuses to
 * move on until every tab passes its own check. Each activation detaches the old tabs' column
 * listeners and rebuilds the tabs from the shared EntityWizardState. When the state's rebuild flag
 * is set, it first clears each table model's relational column infos and fills them again from all
 * relationships. setEntityWizardState must be called before activated, which reads the state
 * without a null check.
 */
package com.borland.jbuilder.wizard.entitymodeler;

import com.borland.jbuilder.wizard.datamodeler.linkagedlg.RelationshipInfo;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

public class MapColumnsPage extends BasicWizardPage {
  JTabbedPane pageTabs = new JTabbedPane();
  private EntityWizardState wizardState;

  void initialize() throws Exception {
    this.setPageTitle(ResourceStrings.lookup(89));
    this.setInstructions(ResourceStrings.lookup(87) + ResourceStrings.lookup(88));
    // Small icon with instructions
    this.setPageStyle(1);
    this.setSmallIcon(Icons.getIcon(Images.getImage(this.getClass(), "EntityModeler.gif")));
    this.setLayout(new GridBagLayout());
    this.add(pageTabs, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   *  This method is called to check if the step is complete and ready to
   *  transition to the next step.
   * @throws VetoException If this method cannot push the wizard to the next page.
   */
  public void checkPage() throws VetoException {
    MapColumnsPanel panel;
    // Tabs are checked in order; the first panel that vetoes is brought to the front so its
    // problem is visible, and the exception is rethrown to block the transition.
    for (int i = 0, count = pageTabs.getComponentCount(); i < count; ++i) {
      panel = (MapColumnsPanel)pageTabs.getComponentAt(i);
      try {
        panel.checkPage();
      }
      catch (VetoException e) {
        pageTabs.setSelectedComponent(panel);
        throw e;
      }
    }
  }

  /**
   * This method is called when the page is activated and shown.
   * @param generator The WizardHost object requesting activation.
   */
  public void activated(WizardHost generator) {
    super.activated(generator);
    // Listeners are detached before removeAll so discarded panels stop posting their data sets on
    // column changes.
    for (int i = 0; i < pageTabs.getComponentCount(); i++) {
      MapColumnsPanel mcp = (MapColumnsPanel)pageTabs.getComponentAt(i);
      mcp.removeColumnListeners();
    }
    pageTabs.removeAll();
    int count = wizardState.getSelectedTableModels().length;
    if (wizardState.isRebuildRelationships()) {
      // The flag is cleared first, so later activations keep the rebuilt infos unless the state is
      // flagged again.
      wizardState.setRebuildRelationships(false);
      for (int j = 0; j < count; j++) { // Initialize the RCI's lists
        wizardState.getSelectedTableModels()[j].removeAllRelationalColumnInfos();
      }
      RelationshipInfo[] ris = TableModel.getAllRelationships();
      for (int j = 0; j < ris.length; j++) {
        RelationshipInfo ri = ris[j];
        RelationalColumnInfo rci;
        // Each relationship yields an info for the master side (true) and one for the detail side
        // (false); each is attached only when its isKnowsAboutOther is true.
        rci = TableModel.getRci(ris[j], true);
        if (rci.isKnowsAboutOther()) {
          ((TableModel)ri.getMasterRI()).addRelationalColumnInfo(rci);
        }
        rci = TableModel.getRci(ris[j], false);
        if (rci.isKnowsAboutOther()) {
          ((TableModel)ri.getDetailRI()).addRelationalColumnInfo(rci);
        }
      }
    }
    for (int i = 0; i < count; i++) {
      MapColumnsPanel mcp = new MapColumnsPanel();
      mcp.setEntityWizardState(wizardState);
      mcp.setTableModel(wizardState.getSelectedTableModels()[i]);
      pageTabs.add(wizardState.getSelectedTableModels()[i].toString(), mcp);
    }
  }

  public void setEntityWizardState(EntityWizardState wizardState) {
    this.wizardState = wizardState;
  }

  /**
   * Any exception from initialize is swallowed, so the page may lack its title or its tab pane.
   */
  public MapColumnsPage() {
    try {
      initialize();
    }
    catch (Exception e) {
    }
  }
}
