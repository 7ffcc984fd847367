/*
 * Swing panel for choosing a local or host deployment target, entering the host's hostname, port,
 * username and password, and setting a verbose flag. Values pass in and out as strings: the
 * getters trim the text, and the setters turn null into a default. Selecting a radio button fires
 * itemStateChanged, which enables the four connection fields only for the host target. isPageValid
 * checks those fields only in host mode, and it records the first empty field in focusedComponent
 * so that callers can point the user at it.
 */
package com.borland.jbuilder.enterprise.ejb.iplanet;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Panel that allows the configuration of application server specific options.
 */
public class IAS60DeployOptionsPanel extends JPanel implements ItemListener {
  /**
   * Set by isPageValid to the first empty field; a valid result leaves the previous value
   * unchanged.
   */
  private Component focusedComponent;

  private JCheckBox verboseCheckBox;

  private JTextField portField;
  private JLabel portLabel;
  private JTextField hostnameField;
  private JLabel hostnameLabel;
  private JTextField passwordField;
  private JLabel passwordLabel;
  private JTextField usernameField;
  private JLabel usernameLabel;
  private JRadioButton hostRadio;
  private JRadioButton localRadio;
  private ButtonGroup targetGroup;
  private JPanel connectionPanel;
  /**
   * Unlike the other components, which are created in the constructor, this one is created when
   * the field is initialized.
   */
  private JPanel targetPanel = new JPanel();

  /**
   * Encodes the checkbox as "true" or "false"; setVerbose selects it only for exactly "true", so
   * null or any other text clears it.
   */
  public String getVerbose() {
    return verboseCheckBox.isSelected() ? "true" : "false";
  }

  public void setVerbose(String value) {
    verboseCheckBox.setSelected("true".equals(value));
  }

  /**
   * Returns "host" only when hostRadio is selected, and "local" otherwise.
   */
  public String getTarget() {
    String target = "local";
    if (hostRadio.isSelected()) target = "host";
    return target;
  }

  /**
   * Only "host" selects the host radio; null or any other value selects local. The ButtonGroup
   * deselects the other button.
   */
  public void setTarget(String value) {
    if ("host".equals(value)) {
      hostRadio.setSelected(true);
    }
    else {
      localRadio.setSelected(true);
    }
  }

  /**
   * Trimmed, so a value made only of spaces comes back as "".
   */
  public String getPassword() {
    return passwordField.getText().trim();
  }

  public void setPassword(String value) {
    passwordField.setText(value == null ? "" : value);
  }

  public String getUsername() {
    return usernameField.getText().trim();
  }

  public void setUsername(String value) {
    usernameField.setText(value == null ? "" : value);
  }

  public String getPort() {
    return portField.getText().trim();
  }

  /**
   * A null port is shown as the fixed default "10817", while an empty string stays empty.
   */
  public void setPort(String value) {
    portField.setText(value == null ? "10817" : value);
  }

  public String getHostname() {
    return hostnameField.getText().trim();
  }

  public void setHostname(String value) {
    hostnameField.setText(value == null ? "" : value);
  }

  public Component getFocusedComponent() {
    return focusedComponent;
  }

  /**
   * Returns null if all needed application server options are in place and have reasonable values.
   * Otherwise, an error message indicating the first of the problems encountered is returned.
   */
  public String isPageValid() {
    // In local mode this always returns null. In host mode the fields are checked in the order
    // hostname, port, username, password, and the first one that is blank after trimming decides
    // the message; for example, with hostname "srv" and port "  ", the port message is returned
    // and the focus goes to portField. The port is not checked to be a number.
    String errorMessage = null;
    if (hostRadio.isSelected()) {
      if (hostnameField.getText().trim().length() == 0) {
        errorMessage = ResourceStrings.getString(6);
        focusedComponent = hostnameField;
      }
      else if (portField.getText().trim().length() == 0) {
        errorMessage = ResourceStrings.getString(16);
        focusedComponent = portField;
      }
      else if (usernameField.getText().trim().length() == 0) {
        errorMessage = ResourceStrings.getString(21);
        focusedComponent = usernameField;
      }
      else if (passwordField.getText().trim().length() == 0) {
        errorMessage = ResourceStrings.getString(13);
        focusedComponent = passwordField;
      }
    }

    return errorMessage;
  }

  /**
   * A listener method that fires when a property state has changed.  Object returned by getSource()
   * indicates and property state that has changed.
   */
  public void itemStateChanged(ItemEvent e) {
    // Only SELECTED events are acted on; the DESELECTED event from the other button in the group
    // is ignored, so each click is handled once.
    if (e.getStateChange() == ItemEvent.SELECTED) {
      Object source = e.getSource();

      hostnameLabel.setEnabled(source == hostRadio);
      hostnameField.setEnabled(source == hostRadio);
      portLabel.setEnabled(source == hostRadio);
      portField.setEnabled(source == hostRadio);
      usernameLabel.setEnabled(source == hostRadio);
      usernameField.setEnabled(source == hostRadio);
      passwordLabel.setEnabled(source == hostRadio);
      passwordField.setEnabled(source == hostRadio);
    }
  }

  /**
   * Creates and adds all of the components that make up this panel layout.
   */
  private void layoutComponents() {
    // Grouping makes the two radios mutually exclusive, so getTarget always sees exactly one of
    // them selected once local is set below.
    targetGroup.add(localRadio);
    targetGroup.add(hostRadio);

    // The listener is added before setSelected(true), so selecting local fires itemStateChanged
    // and the connection fields start out disabled.
    localRadio.addItemListener(this);
    localRadio.setText(ResourceStrings.getString(11));
    localRadio.setMnemonic(ResourceStrings.getString(12).charAt(0));
    localRadio.setSelected(true);

    hostRadio.addItemListener(this);
    hostRadio.setText(ResourceStrings.getString(7));
    hostRadio.setMnemonic(ResourceStrings.getString(8).charAt(0));

    hostnameLabel.setText(ResourceStrings.getString(9));
    hostnameLabel.setDisplayedMnemonic(ResourceStrings.getString(10).charAt(0));
    hostnameLabel.setLabelFor(hostnameField);

    portLabel.setText(ResourceStrings.getString(17));
    portLabel.setDisplayedMnemonic(ResourceStrings.getString(18).charAt(0));
    portLabel.setLabelFor(portField);

    usernameLabel.setText(ResourceStrings.getString(22));
    usernameLabel.setDisplayedMnemonic(ResourceStrings.getString(23).charAt(0));
    usernameLabel.setLabelFor(usernameField);

    passwordLabel.setText(ResourceStrings.getString(14));
    passwordLabel.setDisplayedMnemonic(ResourceStrings.getString(15).charAt(0));
    passwordLabel.setLabelFor(passwordField);

    verboseCheckBox.setText(ResourceStrings.getString(24));
    verboseCheckBox.setMnemonic(ResourceStrings.getString(25).charAt(0));

    targetPanel.setLayout(new GridBagLayout());
    targetPanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.getString(19)));
    targetPanel.add(localRadio, new GridBagConstraints(0, 0, 1, 1, 0, 0
        , GridBagConstraints.WEST, GridBagConstraints.NONE
        , new Insets(0, 4, 0, 0), 0, 0));
    // The host radio sits in row 2 and connectionPanel in row 3, with a 24-pixel left inset, so
    // the connection fields appear indented beneath the host option.
    targetPanel.add(hostRadio, new GridBagConstraints(0, 2, 1, 1, 0, 0
        , GridBagConstraints.WEST, GridBagConstraints.NONE
        , new Insets(0, 4, 0, 0), 0, 0));

    connectionPanel.setLayout(new GridBagLayout());
    // Labels go in column 0 with no weight, and fields span columns 1 to 3 with weightx 1, so only
    // the fields widen when the panel grows.
    connectionPanel.add(hostnameLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0
        , GridBagConstraints.WEST, GridBagConstraints.NONE
        , new Insets(0, 0, 0, 4), 0, 0));
    connectionPanel.add(hostnameField, new GridBagConstraints(1, 0, 3, 1, 1, 0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
        , new Insets(0, 0, 0, 4), 0, 0));
    connectionPanel.add(portLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0
        , GridBagConstraints.WEST, GridBagConstraints.NONE
        , new Insets(0, 0, 0, 4), 0, 0));
    connectionPanel.add(portField, new GridBagConstraints(1, 1, 3, 1, 1, 0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
        , new Insets(0, 0, 0, 4), 0, 0));
    connectionPanel.add(usernameLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0
        , GridBagConstraints.WEST, GridBagConstraints.NONE
        , new Insets(0, 0, 0, 4), 0, 0));
    connectionPanel.add(usernameField, new GridBagConstraints(1, 2, 3, 1, 1, 0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
        , new Insets(0, 0, 0, 4), 0, 0));
    connectionPanel.add(passwordLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0
        , GridBagConstraints.WEST, GridBagConstraints.NONE
        , new Insets(0, 0, 0, 4), 0, 0));
    connectionPanel.add(passwordField, new GridBagConstraints(1, 3, 3, 1, 1, 0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
        , new Insets(0, 0, 4, 4), 0, 0));

    targetPanel.add(connectionPanel, new GridBagConstraints(0, 3, 4, 4, 1, 1
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
        , new Insets(0, 24, 0, 0), 0, 0));

    // The target panel fills the available space, and the verbose checkbox sits below it in row 1.
    this.setLayout(new GridBagLayout());
    this.add(targetPanel, new GridBagConstraints(0, 0, 1, 1, 1, 1
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH
        , new Insets(0, 0, 0, 0), 0, 0));
    this.add(verboseCheckBox, new GridBagConstraints(0, 1, 1, 1, 0, 0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
        , new Insets(4, 4, 0, 0), 0, 0));
  }

  /**
   * Constructor.
   */
  public IAS60DeployOptionsPanel() {
    // Every component must exist before layoutComponents runs, because that method uses all of
    // them. The password is entered in a JPasswordField, so its input is masked even though the
    // field's declared type is JTextField.
    connectionPanel = new JPanel();
    targetGroup = new ButtonGroup();
    localRadio = new JRadioButton();
    hostRadio = new JRadioButton();
    usernameLabel = new JLabel();
    usernameField = new JTextField("");
    passwordLabel = new JLabel();
    passwordField = new JPasswordField("");
    hostnameLabel = new JLabel();
    hostnameField = new JTextField("");
    portLabel = new JLabel();
    portField = new JTextField("");
    verboseCheckBox = new JCheckBox();

    // Starts as null, so getFocusedComponent returns null until isPageValid finds a problem.
    focusedComponent = null;

    layoutComponents();
  }
}
