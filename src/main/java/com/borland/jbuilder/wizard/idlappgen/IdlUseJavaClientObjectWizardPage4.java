/*
 * Builds the last page of the new-bean route, a single field name entry. Each activation fills the
 * field with a default derived from the interface name held in the shared ApplicationState.
 * checkPage writes the user's final text back into that state.
 */
package com.borland.jbuilder.wizard.idlappgen;

import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class IdlUseJavaClientObjectWizardPage4 extends BasicWizardPage {
  JPanel panel = new JPanel();
  BorderLayout layout = new BorderLayout();
  ApplicationState state;

  JLabel fieldNameLabel = new JLabel();
  JTextField  fieldNameField = new JTextField();

  private void initialize() throws Exception {
    this.setPageTitle(ResourceStrings.getString(ResourceStrings.PAGE4_TITLE));
    this.setInstructions(ResourceStrings.getString(ResourceStrings.USE_CORBA_SERVER_INTERFACE_WIZARD_INSTRUCTIONS5)+
                         ResourceStrings.getString(ResourceStrings.USE_CORBA_SERVER_INTERFACE_WIZARD_INSTRUCTIONS6));
    setLargeIcon( IdlUseJavaClientObjectWizardPage1.ICON_USECORBASERVERWIZARD );

    this.setLayout( layout );
    panel.setLayout( new GridBagLayout()  );

    fieldNameLabel.setText( ResourceStrings.getString(ResourceStrings.FIELD_NAME));
    fieldNameLabel.setDisplayedMnemonic(ResourceStrings.getString(ResourceStrings.FIELD_NAME_MNEM).charAt(0));
    fieldNameLabel.setLabelFor( fieldNameField );
    panel.add(fieldNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST,       GridBagConstraints.NONE, new Insets(2, 2, 4, 6), 0, 0));

    panel.add(fieldNameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
      ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 2), 0, 0));

    this.add( panel, BorderLayout.NORTH );
  }

  /**
   * Called from wizardCompleted; the page cannot be checked or activated afterwards, since its
   * field is null.
   */
  public void shutDown() {
    this.state = null;
    this.panel.removeAll();
    this.panel = null;
    this.fieldNameLabel = null;
    this.fieldNameField = null;
  }

  /**
   * Never vetoes: blank or whitespace-only text is stored as null, and any other text is stored
   * trimmed.
   */
  public void checkPage() throws VetoException {
    String fieldName = fieldNameField.getText();
    if (fieldName != null && fieldName.trim().length() > 0) {
      state.setFieldName(fieldName.trim());
    } else {
      state.setFieldName(null);
    }
  }

  /**
   * Runs on every visit, so it overwrites whatever the user typed before. With interface name
   * "Bank.Account" the field becomes resourceText21 + "Account". A null name, or one ending in a
   * dot such as "Bank.", falls back to resourceText17.
   */
  public void activated(WizardHost host) {
    super.activated(host);

    String fieldText = state.getInterfaceName();
    if (fieldText != null ) {
      // find only last component of interface name to construct default var name
      int lastDot;
      if ((lastDot = fieldText.lastIndexOf('.')) > 0) {
        fieldText = fieldText.substring(lastDot + 1);
      }
       
      if(fieldText.length() > 0) {
        fieldNameField.setText(ApplicationState.resourceText21 + fieldText);
      } else {
        fieldNameField.setText(ApplicationState.resourceText17);
      }
    } else {
      fieldNameField.setText(ApplicationState.resourceText17);
    }
  }

  /**
   * Initialization errors are printed, not propagated, as on the other pages.
   */
  public IdlUseJavaClientObjectWizardPage4( ApplicationState appState )
  {
    state = appState;
    try
    {
      this.initialize();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
