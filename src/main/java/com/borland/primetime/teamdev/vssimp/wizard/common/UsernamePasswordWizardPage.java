package com.borland.primetime.teamdev.vssimp.wizard.common;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.vssimp.VSSOperation;
import com.borland.primetime.teamdev.vssimp.VSSProjectState;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Wizard page that asks for the user name and password of the selected Visual SourceSafe database
 * and records them in the shared project state. Leaving the page logs in once with them.
 */
public class UsernamePasswordWizardPage extends BasicWizardPage {

  private JLabel usernameLabel = new JLabel(ResourceStrings.getString(11));
  private JTextField usernameField = new JTextField();
  private JLabel passwordLabel = new JLabel(ResourceStrings.getString(4));
  private JPasswordField passwordField = new JPasswordField();
  private VSSProjectState projectState;

  /**
   * Next is enabled only while a user name is entered.
   */
  public void activated(WizardHost host) {
    super.activated(host);
    getWizardHost().setNextEnabled(usernameField.getText().trim().length() > 0);
  }

  /**
   * An empty password, or a login that ss refuses, vetoes leaving the page.
   */
  public void checkPage() throws VetoException {
    // getPassword returns a char array. It is turned into a String for the length check and the
    // project state.
    String password = new String(passwordField.getPassword());
    if (password.length() == 0) {
      JOptionPane.showMessageDialog(this, ResourceStrings.getString(6), ResourceStrings.getString(5),
                                    JOptionPane.WARNING_MESSAGE);
      throw new VetoException(ResourceStrings.getString(6));
    }
    // The state is updated before the login check, so a refused login still leaves these values in
    // the shared state.
    projectState.setVSSUsername(usernameField.getText().trim());
    projectState.setVSSPassword(password);
    // The login runs each time the page is left, with this page as the parent for any message the
    // check shows.
    if (!new VSSOperation(Browser.findBrowser(this), projectState).isLoginSettingsCorrect(this)) {
      throw new VetoException("Invalid VSS login");
    }
  }

  private void initialize() throws Exception {
    this.setPageTitle(ResourceStrings.getString(3));
    this.setInstructions(ResourceStrings.getString(2));

    // Values already in the state, from an earlier visit or another page, fill the fields in
    // advance.
    if (projectState.getVSSUsername() != null) {
      usernameField.setText(projectState.getVSSUsername());
    }
    if (projectState.getVSSPassword() != null) {
      passwordField.setText(projectState.getVSSPassword());
    }
    usernameLabel.setLabelFor(usernameField);
    passwordLabel.setLabelFor(passwordField);
    // Keeps Next in step with the user name while typing. The host is null until the page is first
    // activated, hence the check.
    usernameField.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        changed();
      }
      public void removeUpdate(DocumentEvent e) {
        changed();
      }
      public void changedUpdate(DocumentEvent e) {
        changed();
      }
      private void changed() {
        if (getWizardHost() != null) {
          getWizardHost().setNextEnabled(usernameField.getText().trim().length() > 0);
        }
      }
    });

    this.setLayout(new GridBagLayout());
    this.add(usernameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 0, 4, 0), 0, 0));
    // Weight 1.0 lets the fields take all the extra width, while the labels keep their preferred
    // size.
    this.add(usernameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
        new Insets(0, 4, 4, 0), 0, 0));
    this.add(passwordLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 0, 4, 0), 0, 0));
    this.add(passwordField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
        new Insets(0, 4, 4, 0), 0, 0));
    // An empty panel spans both columns of the last row and takes all spare height, so the fields
    // stay at the top.
    this.add(new JPanel(), new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0,
        GridBagConstraints.NORTH, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * A failure in initialize is printed and the page is still built.
   */
  public UsernamePasswordWizardPage(VSSProjectState state) {
    super();
    projectState = state;
    try {
      initialize();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
