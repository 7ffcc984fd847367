/*
 * Wizard page where the user chooses an empty or not-yet-existing local directory to receive a
 * project pulled from VSS. Key releases in the text field run validateTargetDir, and the browse
 * button runs browseForDirectory. Both update the status message and switch the wizard's Finish
 * button on or off. They write the path into the shared VSSProjectState only when the directory is
 * acceptable. The field is filled from that state, so the constructor stores the state before it
 * builds the UI.
 */
package com.borland.primetime.teamdev.vssimp.wizard.newproj;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.teamdev.vssimp.VSSProjectState;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NewVSSProjectWizardPage3 extends BasicWizardPage {
  private VSSProjectState projectState;

  private JTextField dirField = new JTextField();
  private JButton browseButton = new JButton();
  private JLabel dirLabel = new JLabel(NewProjectStrings.getMessage(13));
  private JLabel messageLabel = new JLabel();

  /**
   * An empty field disables Finish and leaves the message as it was. Otherwise the parent must be
   * writable, and the path must either not exist or be an empty directory. The KeyEvent itself is
   * not used.
   */
  void validateTargetDir(KeyEvent ke) {

    if(dirField.getText().equalsIgnoreCase("")) {
      getWizardHost().setFinishEnabled(false);
      return;
    }

    File f = new File(dirField.getText());
    boolean valid = false;

    // A bare name such as "proj" has no parent, so getParentFile returns null; the exception that
    // follows is caught and handled like an unwritable parent.
    try {
      valid = f.getParentFile().canWrite();
    } catch(Exception e) {
      valid = false;
    }

    if(!valid) {
      getWizardHost().setFinishEnabled(false);
      messageLabel.setText(NewProjectStrings.getMessage(4));
      return;
    }

    // An existing plain file lands in the not-empty branch, since isEmptyDirectory returns false
    // for it.
    if(f.exists()) {
      // the file exists
      if(isEmptyDirectory(f)) {
        messageLabel.setText("");
        getWizardHost().setFinishEnabled(true);
        projectState.setVSSTargetDir(dirField.getText());
      } else {
        getWizardHost().setFinishEnabled(false);
        messageLabel.setText(NewProjectStrings.getMessage(3));
      }
    } else {
      // the file does not exist
      messageLabel.setText("");
      // A missing directory is accepted as it is; nothing is created here, and only the path is
      // recorded.
      getWizardHost().setFinishEnabled(true);
      projectState.setVSSTargetDir(dirField.getText());
    }
  }

  private boolean isEmptyDirectory(File file) {
    File[] entries = file.listFiles();
    // listFiles() returns null when the path is not a directory
    if(entries != null && entries.length == 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Only an empty field disables Finish here; a non-empty field is not checked again when the page
   * is activated.
   */
  public void activated(WizardHost wizardHost) {
    super.activated(wizardHost);
    if(dirField.getText().equalsIgnoreCase("")) {
      getWizardHost().setFinishEnabled(false);
    }
  }

  public boolean isValidDirectory(File file) {
    if(file.exists() && file.isDirectory()) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * A cancelled chooser returns null and changes nothing. The path goes into the field first and
   * missing directories are created on disk. Then the empty-directory rule applies, with message
   * numbers that differ from the typing path.
   */
  void browseForDirectory(ActionEvent ae) {
    Url url = UrlChooser.promptForDir(this, null);
    if(url != null) {
      dirField.setText(url.getFileObject().getAbsolutePath());

      if(!url.getFileObject().exists()) {
        url.getFileObject().mkdirs();
      }

      if(!isValidDirectory(url.getFileObject())) {
        messageLabel.setText(NewProjectStrings.getMessage(2));
        getWizardHost().setFinishEnabled(false);
      } else {
        File[] entries = url.getFileObject().listFiles();
        if(entries.length == 0) {
          messageLabel.setText("");
          getWizardHost().setFinishEnabled(true);
          projectState.setVSSTargetDir(url.getFileObject().getAbsolutePath());
        } else {
          messageLabel.setText(NewProjectStrings.getMessage(1));
          getWizardHost().setFinishEnabled(false);
        }
      }
    }
  }

  /**
   * Row 0 holds the label, the stretching field and the browse button. Row 1 is an empty panel
   * that takes all spare height, which pushes the message label in row 2 to the bottom.
   */
  private void initialize() throws Exception {
    setPageTitle(NewProjectStrings.getMessage(9));
    setInstructions(NewProjectStrings.getMessage(10));

    browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    browseButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        browseForDirectory(ae);
      }
    });

    dirField.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent ke) {
        validateTargetDir(ke);
      }
    });
    // setText fires no key event, so the path filled in from the state is not checked until the
    // user types or browses.
    dirField.setText(projectState.getVSSTargetDir());

    this.setLayout(new GridBagLayout());

    add(dirLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST, GridBagConstraints.NONE,
                                             new Insets(0, 0, 4, 0), 0, 0));
    add(dirField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                             GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 4, 4, 0), 0, 0));
    add(browseButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.NORTH, GridBagConstraints.NONE,
                                             new Insets(0, 4, 4, 0), 0, 0));

    add(new JPanel(), new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0,
                                             GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                                             new Insets(0, 0, 0, 0), 0, 0));

    add(messageLabel, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0,
                                             GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 0, 0, 0), 0, 0));
  }

  public NewVSSProjectWizardPage3(VSSProjectState vssProjState) {
    projectState = vssProjState;
    try {
      initialize();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
}
