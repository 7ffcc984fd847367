/*
 * A wizard page that collects the launch description (title, vendor, description, offline flag)
 * into the shared WebStartState. While the page is active it listens to the title and vendor
 * fields and enables Finish only when both contain non-blank text. checkPage vetoes leaving the
 * page while either is blank, and otherwise copies all four values into the state. The description
 * is never validated, and on activation only the offline flag is read back from the state.
 */
package com.borland.jbuilder.wizard.webstart;

import com.borland.primetime.ui.NarrowTextField;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class WebStartInfoPage extends BasicWizardPage implements DocumentListener {
  NarrowTextField vendorField;
  NarrowTextField descriptionField;
  JLabel descriptionLabel;
  ButtonGroup buttonGroup;
  JPanel contentPanel6;
  JCheckBox allowOfflineCheck;
  JLabel vendorLabel;
  NarrowTextField titleField;
  JLabel titleLabel4;
  GridBagLayout layout = new GridBagLayout();

  /**
   * Loaded once per class from the resource beside WebStartWizardPage1; WebStartAppletPage holds
   * its own copy of the same icon.
   */
  public static final Icon ICON_WEBSTARTWIZARD =
      Icons.getIcon(WebStartWizardPage1.class, "WebStartWizardLarge.gif");

  /**
   * Shared wizard state from the constructor; this page writes title, vendor, description and the
   * offline flag.
   */
  private WebStartState state;

  private void initialize() throws Exception {
    this.setPageTitle(WebStartStrings.getString(17));
    // The instructions are two string entries joined into one sentence.
    this.setInstructions(WebStartStrings.getString(12) +
                         WebStartStrings.getString(13));
    this.setLargeIcon(ICON_WEBSTARTWIZARD);

    // Labels use setDisplayedMnemonic to move focus to their field, while the check box below uses
    // setMnemonic to toggle itself. Each mnemonic is the first character of a one-letter entry.
    titleLabel4.setDisplayedMnemonic(WebStartStrings.getString(43).
                                     charAt(0));
    titleLabel4.setLabelFor(titleField);
    titleLabel4.setText(WebStartStrings.getString(42));
    // Must precede the add calls, because GridBagLayout records constraints only when a component
    // is added.
    this.setLayout(layout);

    vendorLabel.setDisplayedMnemonic(WebStartStrings.getString(46).charAt(0));
    vendorLabel.setLabelFor(vendorField);
    vendorLabel.setText(WebStartStrings.getString(45));

    allowOfflineCheck.setMnemonic(WebStartStrings.getString(35).charAt(0));
    // This default is overwritten from the state each time the page is activated.
    allowOfflineCheck.setSelected(true);
    allowOfflineCheck.setText(WebStartStrings.getString(34));

    descriptionLabel.setDisplayedMnemonic( WebStartStrings.getString(11).charAt(0));
    descriptionLabel.setLabelFor(descriptionField);
    descriptionLabel.setText(WebStartStrings.getString(10));

    // Rows: 0 title, 1 vendor, 2 description, 4 the offline check box across two columns, and 5 a
    // filler panel with all the vertical weight that keeps the inputs at the top.
    add(titleLabel4, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                                      , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 4, 4), 0, 0));
    add(titleField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                      , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                      new Insets(4, 4, 4, 4), 0, 0));
    add(vendorLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                      , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                      new Insets(4, 0, 4, 4), 0, 0));
    add(vendorField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                      , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                      new Insets(4, 4, 4, 4), 0, 0));
    add(descriptionLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                               , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 0, 4, 4), 0, 0));
    add(descriptionField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                                                 , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
    add(allowOfflineCheck, new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0
                                             , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 4, 4), 0, 0));
    add(contentPanel6, new GridBagConstraints(0, 5, 3, 1, 1.0, 1.0
                                             , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Texts are stored as typed, without trimming, even though validation trims. A vendor of " Acme
   * " passes validation and is stored with its spaces.
   */
  private void copyToState() {
    state.setTitle(titleField.getText());
    state.setVendor(vendorField.getText());
    state.setDescription(descriptionField.getText());
    state.setAllowOffline(allowOfflineCheck.isSelected());
  }

  private void loadFromState() {
    // Only the offline flag is restored; the text fields keep their contents because the page
    // keeps its widgets between visits.
    allowOfflineCheck.setSelected(state.isAllowOffline());
  }

  /**
   * Title and vendor must each be non-empty after trimming. For example, title "App" with vendor "
   * " fails; the description is not checked.
   */
  private boolean isInputValid() {
    String title = titleField.getText().trim();
    if( title.length() == 0) return false;
    String vendor = vendorField.getText().trim();
    if( vendor.length() == 0) return false;
    return true;
  }

  private void updateFinishButton() {
    boolean isValid = isInputValid();
    // Only Finish is driven here; this page never changes the Next button.
    getWizardHost().setFinishEnabled(isValid);
  }

  // DocumentListener methods
  public void changedUpdate(DocumentEvent e) {
    updateFinishButton();
  }
  public void removeUpdate(DocumentEvent e) {
    updateFinishButton();
   }

  public void insertUpdate(DocumentEvent e) {
     updateFinishButton();
    }

  public void checkPage() throws VetoException {
        // A blank title or vendor vetoes leaving the page, and nothing is copied to the state in
        // that case.
        if (isInputValid()) {
          copyToState();
        }
        else {
          throw new VetoException();
        }
      }

  public void deactivated() {
    // Detaching stops edits made while another page is showing from toggling Finish.
    titleField.getDocument().removeDocumentListener(this);
    vendorField.getDocument().removeDocumentListener(this);
  }

  public void activated(WizardHost host) {
    // Runs first so that getWizardHost() returns this host before updateFinishButton uses it.
    super.activated(host);
    loadFromState();
    titleField.getDocument().addDocumentListener(this);
    vendorField.getDocument().addDocumentListener(this);
    // No document event fires on activation, so Finish is set for the current contents right away.
    updateFinishButton();
    titleField.requestFocus();
  }

  /**
   * The widgets are created before initialize configures and adds them. An exception from
   * initialize is only printed and leaves the page partly built.
   */
  public WebStartInfoPage(WebStartState state) {
    allowOfflineCheck = new JCheckBox();
    descriptionLabel = new JLabel();
    descriptionField = new NarrowTextField();
    vendorLabel = new JLabel();
    vendorField = new NarrowTextField();
    titleLabel4 = new JLabel();
    titleField = new NarrowTextField();
    contentPanel6 = new JPanel();
    buttonGroup = new ButtonGroup();
    this.state = state;
    try {
      initialize();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
