/*
 * Wizard page where the user picks the directory holding the VSS command-line runtime; a directory
 * is valid when it contains ss.exe. The path field is read-only and starts from the runtime
 * directory already stored in VSSProjectState, so it changes only through the browse button. Next
 * is disabled on first activation and enabled only by browsing to a valid directory, which is also
 * written back to VSSProjectState. An invalid choice shows a red message instead and keeps Next
 * disabled.
 */
package com.borland.primetime.teamdev.vssimp.wizard.common;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.teamdev.vssimp.VSSProjectState;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.wizard.BasicWizardPage;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SelectVSSLocationWizardPage extends BasicWizardPage
{

  /**
   * Guards the one-time setup, so returning to the page does not disable Next again after a valid
   * choice.
   */
  private boolean needsInit = true;

  private JLabel directoryLabel = new JLabel(ResourceStrings.getString(0));
  private JTextField   runtimeDirField = new JTextField();
  private JButton browseButton = new JButton();
  private JLabel messageLabel = new JLabel();
  private VSSProjectState projectState;

  public void activated(com.borland.primetime.wizard.WizardHost host) {
    super.activated(host);

    if (needsInit) {
      getWizardHost().setUseSwingThreadEnabled(false);
      getWizardHost().setNextEnabled(false);
      needsInit = false;
    }
  }

  /**
   * Tests only for ss.exe inside the directory; a directory that does not exist also fails,
   * because the file is then missing too.
   */
  public boolean isValidDirectory(File directory) {
    File configFile = new File(directory, "ss.exe");
    return configFile.exists();
  }

  void onBrowse(ActionEvent e) {
    // let the user pick the runtime directory
    Url newDir = UrlChooser.promptForDir(this, null);
    if (newDir != null) {
      // Shows the picked path even when it is invalid, so the user can see what was rejected.
      runtimeDirField.setText(newDir.getFileObject().getAbsolutePath());
      if (isValidDirectory(newDir.getFileObject())) {
        messageLabel.setText("");
        getWizardHost().setNextEnabled(true);
        projectState.setVSSRuntimeDir(newDir.getFileObject().getAbsolutePath());
      }
      else {
        // Reuses the shared invalid-directory text, entry 1.
        messageLabel.setText(ResourceStrings.getString(1));
        getWizardHost().setNextEnabled(false);
      }
    }
  }

  private void initialize() throws Exception
  {
    this.setPageTitle(ResourceStrings.getString(10));
    browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    // attach an actionListener to handle the browse button
    browseButton.addActionListener(new java.awt.event.ActionListener() {
      private final SelectVSSLocationWizardPage page = SelectVSSLocationWizardPage.this;
      public void actionPerformed(ActionEvent e) {
        page.onBrowse(e);
      }
    });
    messageLabel.setForeground(Color.red);
    // Prefills the field from the project state, which is the same value invokeWizard checked
    // before adding this page.
    runtimeDirField.setText(projectState.getVSSRuntimeDir());
    runtimeDirField.setEditable(false);
    this.setInstructions(
ResourceStrings.getString(9));
    this.setLayout(new GridBagLayout());
    this.add(directoryLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 4, 0), 0, 0));
    this.add(runtimeDirField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 4, 0), 0, 0));
    this.add(browseButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 4, 4, 0), 0, 0));
    this.add(new JPanel(), new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0
            ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(messageLabel, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0, GridBagConstraints.SOUTH,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
  }

  public SelectVSSLocationWizardPage(VSSProjectState state)
  {
    super();
    projectState = state;
    // Layout errors are printed and swallowed, leaving the page built but possibly incomplete.
    try {
      initialize();
    }
    catch (Exception e) {
      e.printStackTrace();
      return;
    }

  }
}
