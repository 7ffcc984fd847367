/*
 * Wizard page where the user picks the VSS database directory. A directory counts as valid when it
 * exists and holds a srcsafe.ini file. An editable combo is filled from the saved database history
 * or, failing that, from the VSSCurrentDBase system property; the user may also type a path or
 * browse for one. On first activation a background thread polls the combo's editor text every 300
 * ms while the dialog shows, enabling Next only for a valid directory. checkPage validates once
 * more, records the path in the history and in the shared VSSProjectState, or vetoes leaving the
 * page.
 */
package com.borland.primetime.teamdev.vssimp.wizard.common;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.teamdev.vssimp.VSSProjectState;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SelectDatabaseWizardPage extends BasicWizardPage {

  private JTextField pathField;
  /**
   * Stays true until the first activation, so the combo is filled and the watcher thread started
   * only once, even when the user returns to this page.
   */
  private boolean needsInit = true;

  private JLabel directoryLabel = new JLabel(ResourceStrings.getString(0));
  private JComboBox databaseCombo = new JComboBox();
  private JButton browseButton = new JButton();
  private JLabel messageLabel = new JLabel();
  /**
   * Shared with the other wizard pages; this page writes the chosen database directory into it.
   */
  private VSSProjectState projectState;

  static JComboBox getDatabaseCombo(SelectDatabaseWizardPage page) {
    return page.databaseCombo;
  }

  public void checkPage() throws VetoException {
    // Reads the editor's text rather than the selected item, so a typed path that was never added
    // to the list is the one that gets checked.
    String vssDatabaseDir = (String) databaseCombo.getEditor().getItem();
    if (isValidDirectory(new File(vssDatabaseDir))) {
      // The history is updated only for a valid directory, so invalid typed paths are never
      // remembered.
      VSSProjectState.addVSSDatabaseHistoryItem(vssDatabaseDir);
      projectState.setVSSDatabaseDir(vssDatabaseDir);
    }
    else {
      throw new VetoException("Invalid VSS database directory");
    }
  }

  public void activated(WizardHost host) {
    super.activated(host);

    if (needsInit) {
      getWizardHost().setUseSwingThreadEnabled(false);
      // Next starts disabled; initDatabaseCombo turns it back on if it adds any valid entry.
      getWizardHost().setNextEnabled(false);

      initDatabaseCombo();

      needsInit = false;

      // poll the combo editor and enable Next only for a valid database directory
      new Thread() {
        private final SelectDatabaseWizardPage page = SelectDatabaseWizardPage.this;

        public void run() {
          String prev = "";

          // The first loop waits until the dialog is on screen, because the second loop exits as
          // soon as the dialog is not showing.
          while (!page.getWizardHost().getDialogParent().isShowing()) {
            try {
              currentThread();
              Thread.sleep(300);
            }
            catch (Exception e) {
            }
          }

          // Ends once the dialog is hidden or disposed, so the thread lives only as long as the
          // wizard.
          while (page.getWizardHost().getDialogParent().isShowing()) {
            try {
              currentThread();
              Thread.sleep(300);
              String item = (String) (getDatabaseCombo(page).getEditor().getItem());
              // A file check runs only when the text changed since the last tick. prev starts as
              // "", so a prefilled path is checked on the first tick, while an empty editor leaves
              // Next as initDatabaseCombo set it.
              if (!item.equals(prev)) {
                if (page.isValidDirectory(new File(item))) {
                  page.getWizardHost().setNextEnabled(true);
                }
                else {
                  page.getWizardHost().setNextEnabled(false);
                }
                prev = item;
              }
            }
            catch (Exception e) {
            }
          }
        }
      }.start();
    }
  }

  /**
   * Example: an existing directory without srcsafe.ini gives false, and so does a path that does
   * not exist.
   */
  public boolean isValidDirectory(File directory) {
    if (!directory.exists()) {
      return false;
    }
    File configFile = new File(directory, "srcsafe.ini");
    return configFile.exists();
  }

  public void initDatabaseCombo() {

    String vssDatabaseHistory[] = VSSProjectState.getVSSDatabaseHistory();

    // Add the elements in the VSS database history to the cbo.
    if (vssDatabaseHistory != null) {
      // Each history entry is re-checked on disk, so entries whose directory has since vanished
      // are left out of the combo.
      for (int i = 0; i < vssDatabaseHistory.length; i++) {
        if (isValidDirectory(new File(vssDatabaseHistory[i]))) {
          databaseCombo.addItem(vssDatabaseHistory[i]);
          getWizardHost().setNextEnabled(true);
        }
      }
    }

    // If the VSS database history array does not have any entries, check to
    // see if the current VSS Database system property is set.  If it is, and
    // is valid, add it to the cbo.
    if (vssDatabaseHistory == null || vssDatabaseHistory.length == 0) {
      // The system property is read only when the history is null or empty, not when every history
      // entry failed the check.
      String currentDb = System.getProperty("VSSCurrentDBase");
      if (currentDb != null && !currentDb.equals("") &&
          isValidDirectory(new File(currentDb))) {
        databaseCombo.addItem(currentDb);
        getWizardHost().setNextEnabled(true);
      }
    }
  }

  void onBrowse(ActionEvent e) {
    // let the user pick the database directory
    Url newDir = UrlChooser.promptForDir(this, null);
    if (newDir != null) {
      // Puts the chosen path into the combo's editor, which both the watcher thread and checkPage
      // read.
      databaseCombo.getEditor().setItem(newDir.getFileObject().getAbsolutePath());
      if (isValidDirectory(newDir.getFileObject())) {
        messageLabel.setText("");
        getWizardHost().setNextEnabled(true);
        projectState.setVSSDatabaseDir(newDir.getFileObject().getAbsolutePath());
      }
      else {
        messageLabel.setText(ResourceStrings.getString(1));
        getWizardHost().setNextEnabled(false);
      }
    }
  }

  private void initialize() throws Exception {
    this.setPageTitle(ResourceStrings.getString(8));
    this.setInstructions(
        ResourceStrings.getString(7));

    browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    // attach an actionListener to handle the browse button
    browseButton.addActionListener(new java.awt.event.ActionListener() {
      private final SelectDatabaseWizardPage page =
          SelectDatabaseWizardPage.this;

      public void actionPerformed(ActionEvent e) {
        page.onBrowse(e);
      }
    });
    messageLabel.setForeground(Color.red);
    // Editable so the user can type a path, such as the network path the instructions mention.
    databaseCombo.setEditable(true);
    this.setLayout(new GridBagLayout());
    this.add(directoryLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 0, 4, 0), 0, 0));
    this.add(databaseCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
        new Insets(0, 4, 4, 0), 0, 0));
    this.add(browseButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.SOUTH, GridBagConstraints.VERTICAL,
        new Insets(0, 4, 4, 0), 0, 0));
    // The empty panel in row 1 takes all spare height, which pushes the message label to the
    // bottom.
    this.add(new JPanel(), new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0,
        GridBagConstraints.NORTH, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));
    this.add(messageLabel, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0,
        GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
  }

  public SelectDatabaseWizardPage(VSSProjectState state) {
    super();
    projectState = state;
    // Layout errors are printed and the page is still constructed, possibly only partly laid out.
    try {
      initialize();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
