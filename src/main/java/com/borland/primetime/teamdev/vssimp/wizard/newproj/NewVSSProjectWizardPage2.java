/*
 * Wizard page that lists the VSS projects containing .jpx files and records the chosen one in the
 * shared VSSProjectState. Each activation starts a thread that queries VSSOperation under a wait
 * cursor, then fills the combo on the Swing thread. An empty result shows a placeholder entry and
 * disables Next. Each entry is split at its last slash into project path and .jpx file name, for
 * the first entry on load and again whenever the selection changes.
 */
package com.borland.primetime.teamdev.vssimp.wizard.newproj;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.vssimp.VSSOperation;
import com.borland.primetime.teamdev.vssimp.VSSProjectState;
import com.borland.primetime.util.WaitCursor;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class NewVSSProjectWizardPage2 extends BasicWizardPage {

  private VSSProjectState projectState;
  private JLabel label = new JLabel(NewProjectStrings.getMessage(6));
  private JComboBox projectCombo = new JComboBox();
  /**
   * Written by the background thread and read in the Runnable that the same thread queues
   * afterwards.
   */
  private Vector projects;

  public void activated(WizardHost host) {
    super.activated(host);
    getWizardHost().setUseSwingThreadEnabled(false);

    // A new thread and a fresh query start on every activation, so moving back and forth reloads
    // the list.
    new Thread() {
      public void run() {
        // wait cursor
        WaitCursor wc = new WaitCursor(NewVSSProjectWizardPage2.this);
        wc.set();

        VSSOperation op = new VSSOperation(Browser.findBrowser(
            NewVSSProjectWizardPage2.this), projectState);
        projects = op.getVSSJBuilderProjects();
        // remove all previous items
        projectCombo.removeAllItems();

        wc.restore();

        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            for (int i = 0; i < projects.size(); i++) {
              projectCombo.addItem( (String) projects.elementAt(i));
            }
            if (projects.size() == 0) {
              // The placeholder contains no slash, so onProjectSelected leaves the project state
              // untouched if it is selected.
              projectCombo.addItem("No VSS Projects Containing .jpx's Found");
              getWizardHost().setNextEnabled(false);
            }
            else {
              getWizardHost().setNextEnabled(true);
              projectCombo.setSelectedIndex(0);
              // store the selected project's name and .jpx file
              String proj = (String) projectCombo.getSelectedItem();
              // Example: "$/Apps/Demo/demo.jpx" splits into the project "$/Apps/Demo" and the file
              // "demo.jpx".
              int index = proj.lastIndexOf('/');
              String projName = proj.substring(0, index);
              String jpxName = proj.substring(index + 1);
              projectState.setVSSProjectName(projName);
              projectState.setJpxProjectFilename(jpxName);
            }
          }
        });
      }
    }.start();



  }

  void onProjectSelected(ActionEvent e) {
    String proj = (String) projectCombo.getSelectedItem();
    // Skips an empty selection and entries without a slash, such as the placeholder, so neither
    // overwrites a choice already stored.
    if (proj != null) {
      int index = proj.lastIndexOf('/');
      if (index != -1) {
        String projName = proj.substring(0, index);
        String jpxName = proj.substring(index + 1);
        projectState.setVSSProjectName(projName);
        projectState.setJpxProjectFilename(jpxName);
      }
    }
  }

  private void initialize() throws Exception {
    this.setPageTitle(NewProjectStrings.getMessage(11));
    this.setInstructions(
        NewProjectStrings.getMessage(12));

    this.setLayout(new GridBagLayout());
    projectCombo.addActionListener(new java.awt.event.ActionListener() {
      private final NewVSSProjectWizardPage2 page = NewVSSProjectWizardPage2.
          this;

      public void actionPerformed(ActionEvent e) {
        page.onProjectSelected(e);
      }
    });
    this.add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.EAST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 0, 0, 0), 0, 0));
    this.add(projectCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                                  GridBagConstraints.NORTH,
                                                  GridBagConstraints.HORIZONTAL,
                                                  new Insets(0, 4, 0, 0), 0, 0));
    // The empty panel in row 2 takes up the spare space, keeping the label and combo at the top.
    this.add(new JPanel(), new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0,
                                                  GridBagConstraints.NORTH,
                                                  GridBagConstraints.BOTH,
                                                  new Insets(0, 0, 0, 0), 0, 0));
  }

  public NewVSSProjectWizardPage2(VSSProjectState pstate) {
    super();
    projectState = pstate;
    // Layout errors are printed and the page is still created.
    try {
      initialize();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
