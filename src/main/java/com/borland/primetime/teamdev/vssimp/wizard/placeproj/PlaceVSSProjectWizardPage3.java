/*
 * Last place-project page: the user picks a parent VSS project from a combo box and types a name
 * for the new one, and checkPage joins the two into the VSS project name stored in
 * VSSProjectState. Each activation marks step 3 in VSSPlaceProjectState, which page 2 reads so it
 * keeps its tree on Back. Each activation also refills the combo from the VSS database directory
 * held by projectState.
 */
package com.borland.primetime.teamdev.vssimp.wizard.placeproj;

import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.vssimp.VSSOperation;
import com.borland.primetime.teamdev.vssimp.VSSPlaceProjectState;
import com.borland.primetime.teamdev.vssimp.VSSProjectState;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class PlaceVSSProjectWizardPage3 extends BasicWizardPage {
  private VSSPlaceProjectState placeState;
  private VSSProjectState projectState;
  private boolean firstVisit = true;

  private JLabel locationLabel = new JLabel(PlaceProjectStrings.getMessage(0));
  private JComboBox projectCombo = new JComboBox();
  private JLabel nameLabel = new JLabel(PlaceProjectStrings.getMessage(3));
  private JTextField nameField = new JTextField();

  /**
   * Joins the parent and the name with "/": parent "$" and name "MyApp" give "$/MyApp". The name
   * text is used exactly as typed.
   */
  public void checkPage() throws VetoException {
    projectState.setVSSProjectName( ((String)projectCombo.getSelectedItem()) + "/" + nameField.getText());
  }

  public void activated(WizardHost wizardHost) {
    super.activated(wizardHost);

    // Tells page 2 that Back came from here, so it keeps its tree.
    placeState.setLastStep(3);

    // The default name is set only on the first visit, so the user's later edits survive Back and
    // Next. It is the project file name up to its first dot: "MyApp.jpx" becomes "MyApp" and
    // "my.app.jpx" becomes "my". A name with no dot leaves the field empty.
    if(firstVisit) {
      firstVisit = false;
      JBProject activeProject = (JBProject)Browser.getActiveBrowser().getActiveProject();
      Url url = activeProject.getUrl();
      String projectName = url.getFileObject().getName();

      if(projectName.indexOf('.') != -1) {
        nameField.setText(projectName.substring(0, projectName.indexOf('.')));
      }
    }

    // The project list is fetched again on every activation, so it reflects the database directory
    // chosen on earlier pages.
    VSSOperation vssOp = new VSSOperation(Browser.findBrowser(this), projectState);
    Vector v = vssOp.getVSSProjects(projectState.getVSSDatabaseDir(), null, 3);

    // now populate the projects combobox
    projectCombo.removeAllItems();
    // Clearing the combo drops the previous choice. A combo box with no selection selects the
    // first item added, so "$" becomes the default parent each time the list is refilled.
    projectCombo.addItem("$");
    for(int i=0;i<v.size();i++) {
      projectCombo.addItem(v.elementAt(i));
    }
  }

  private void initialize() throws Exception {
    setPageTitle(PlaceProjectStrings.getMessage(10));
    setInstructions(PlaceProjectStrings.getMessage(11));

    setLayout(new GridBagLayout());

    add(locationLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.EAST, GridBagConstraints.NONE,
                                              new Insets(4, 4, 4, 4), 0, 0));
    add(projectCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                             GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                                             new Insets(4, 4, 4, 4), 0, 0));

    add(nameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.EAST, GridBagConstraints.NONE,
                                          new Insets(4, 4, 4, 4), 0, 0));
    add(nameField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                          GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                                          new Insets(4, 4, 4, 4), 0, 0));
  }

  public PlaceVSSProjectWizardPage3(VSSProjectState projectState, VSSPlaceProjectState placeState) {
    this.projectState = projectState;
    this.placeState = placeState;
    try {
      initialize();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
