/*
 * A wizard page whose only content is a DataModelPanel filling the page. Page checks and
 * activation are passed to the panel, and the panel rebuilds its view from the shared
 * EntityWizardState each time. The constructor creates its own state object but does not hand it
 * to the panel, so setEntityWizardState must be called before the page is shown.
 */
package com.borland.jbuilder.wizard.entitymodeler;

import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class DataModelPage extends BasicWizardPage {

  private EntityWizardState entityState;
  private DataModelPanel panel = new DataModelPanel();

  void initialize() throws Exception {
    setPageTitle(ResourceStrings.lookup(33));
    setInstructions(ResourceStrings.lookup(31) + ResourceStrings.lookup(32));
    setPageStyle(1);
    setSmallIcon(Icons.getIcon(Images.getImage(this.getClass(), "EntityModeler.gif")));
    
    setLayout(new GridBagLayout());
    add(panel, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  public void checkPage() throws VetoException {
    // A VetoException from the panel propagates, keeping the wizard on this page.
    panel.checkPage();
  }

  public void activated(WizardHost host) {
    super.activated(host);
    panel.activated();
  }

  public void setEntityWizardState(EntityWizardState entityState) {
    this.entityState = entityState;
    // The page and the panel then share the same state object.
    panel.setEntityWizardState(entityState);
  }

  public DataModelPage() {
    entityState = new EntityWizardState();
    try {
      // Setup errors are ignored, which can leave the page without its title, icon or panel.
      initialize();
    } catch (Exception e) {
    }
  }
}
