/*
 * Provides a project property page for the debugger's smart-step and remote-debugging settings,
 * backed by a shared Map of string values. The constructor builds the controls and registers the
 * page as item and change listener. readProperties fills the controls from the Map, and
 * writeProperties stores them back as "1"/"0" flags and raw text. The listeners keep the enabled
 * state of dependent controls in line with the checkboxes and the launch/attach choice. In attach
 * mode they also swap the transport address field between remembered socket and shared-memory
 * addresses, using previousTransport, socketAddress and sharedMemoryAddress as shared state.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.ui.NarrowTextField;
import com.borland.primetime.ui.ScrollingComboBox;
import com.borland.primetime.util.Strings;
import com.sun.jdi.connect.Connector;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Controller for debugger properties.  Populates a Map of key
 * value pairs containing the general and remote debugging properties.
 */
public class DebugPropertyPage extends PropertyPage implements ItemListener, ChangeListener {

  private JCheckBox smartStepCheckBox;
  /**
   * The same Map is read by readProperties and written by writeProperties, so values pass between
   * the page and its caller only through it.
   */
  private Map propertyMap;
  private JPanel placeholderPanel;
  private JBProject project;
  private NarrowTextField transportAddressField;
  private JLabel transportAddressLabel;
  private ScrollingComboBox transportComboBox;
  private JLabel transportLabel;
  private JPanel transportPanel;
  private NarrowTextField workingDirectoryField;
  private JLabel workingDirectoryLabel;
  private NarrowTextField classpathField;
  private JLabel classpathLabel;
  private NarrowTextField portField;
  private JLabel portLabel;
  private NarrowTextField hostField;
  private JLabel hostLabel;
  private JRadioButton attachRadioButton;
  private JRadioButton launchRadioButton;
  private ButtonGroup radioButtonGroup;
  private JPanel remoteDebugPanel;
  private JCheckBox remoteDebugCheckBox;
  private JCheckBox showBreakpointWarningCheckBox;
  private JCheckBox skipStaticInitializersCheckBox;
  private JCheckBox skipConstructorsCheckBox;
  private JCheckBox skipSyntheticsCheckBox;
  private JPanel smartStepPanel;
  private String previousTransport; // the transport selected before the current one
  private String sharedMemoryAddress; // the address the user wanted for shmem
  private String socketAddress; // the address the user wanted for dt_sockets

  /**
   * itemStateChanged - Implementation of the ItemListener interface..
   *
   * @param e ItemEvent: the change in state of the GUI controls
   */
  public void itemStateChanged(ItemEvent e) {
    Object target = e.getSource();
    // A launch/attach toggle first re-enables the matching fields and then swaps the address. The
    // swap has an effect only when attach ends up selected.
    if (target == launchRadioButton || target == attachRadioButton) {
      refreshRemoteControls();
      swapTransportAddress();
    }
    else if (target == transportComboBox) {
      // A transport change in the combo box only swaps the remembered address. The swap is written
      // so that repeated events for the same transport leave the field unchanged.
      swapTransportAddress();
    }
  }

  /**
   * stateChanged -- implementation of the ChangeListener interface
   *
   * @param e ChangeEvent
   */
  public void stateChanged(ChangeEvent e) {
    Object source = e.getSource();
    // The four smart-step options follow the main smart-step checkbox's selection.
    if (source == smartStepCheckBox) {
      setSmartStepControlsEnabled(smartStepCheckBox.isSelected());
    }
    else if (source == remoteDebugCheckBox) {
      // Toggling remote debugging recomputes the enabled state of every remote control.
      refreshRemoteControls();
    }
  }

  /**
   * @return the help topic for the debugger properties page
   */
  public HelpTopic getHelpTopic() {
    return JBuilderHelp.TOPIC_DPropsDebug;
  }

  /*
   * update the properties with the current value in the debug properties page
   */
  public void writeProperties() {
    // Flags are stored as "1" or "0". Every control is written whether or not it is currently
    // enabled, so disabled fields keep their text in the Map.
    DebugPropertyGroup.SMART_STEP.setValue(propertyMap,
        smartStepCheckBox.isSelected() ? "1" : "0");
    DebugPropertyGroup.SMART_STEP_SKIP_SYNTHETICS.setValue(propertyMap,
        skipSyntheticsCheckBox.isSelected() ? "1" : "0");
    DebugPropertyGroup.
        SMART_STEP_SKIP_CONSTRUCTORS.setValue(propertyMap,
        skipConstructorsCheckBox.isSelected() ? "1" : "0");
    DebugPropertyGroup.SMART_STEP_SKIP_STATIC_INITIALIZERS.setValue(propertyMap,
        skipStaticInitializersCheckBox.isSelected() ? "1" : "0");
    DebugPropertyGroup.SHOW_BREAKPOINT_WARNING_IN_NO_TRACING_CLASS.
        setValue(propertyMap, showBreakpointWarningCheckBox.isSelected() ? "1" : "0");
    DebugPropertyGroup.REMOTE_DEBUG.setValue(propertyMap,
        remoteDebugCheckBox.isSelected() ? "1" : "0");
    DebugPropertyGroup.REMOTE_LAUNCH.setValue(propertyMap,
        launchRadioButton.isSelected() ? "1" : "0");
    DebugPropertyGroup.REMOTE_HOST.setValue(propertyMap, hostField.getText());
    DebugPropertyGroup.REMOTE_PORT_NUMBER.setValue(propertyMap, portField.getText());
    DebugPropertyGroup.REMOTE_CLASSPATH.setValue(propertyMap, classpathField.getText());
    DebugPropertyGroup.REMOTE_WORKING_DIRECTORY.setValue(propertyMap,
        workingDirectoryField.getText());
    // The combo box is editable, so this can be any typed text and not just a name from the list.
    DebugPropertyGroup.REMOTE_TRANSPORT.setValue(propertyMap,
        (String) transportComboBox.getSelectedItem());
    DebugPropertyGroup.REMOTE_TRANSPORT_ADDRESS.setValue(propertyMap,
        transportAddressField.getText());
  }

  /*
   * Fill the page with values from the saved debug properties
   */
  public void readProperties() {
    // Without Pro, smart step is forced off and disabled. The four sub-options are then not loaded
    // from the Map and keep their current state.
    if (!JBuilderInfo.isProEnabled()) {
      smartStepCheckBox.setSelected(false);
      smartStepCheckBox.setEnabled(false);
    }
    else {
      smartStepCheckBox.setSelected(
          "1".equals(DebugPropertyGroup.SMART_STEP.getValue(propertyMap)));
      skipSyntheticsCheckBox.setSelected("1".equals(
          DebugPropertyGroup.SMART_STEP_SKIP_SYNTHETICS.getValue(propertyMap)));
      skipConstructorsCheckBox.setSelected("1".equals(
          DebugPropertyGroup.SMART_STEP_SKIP_CONSTRUCTORS.getValue(propertyMap)));
      skipStaticInitializersCheckBox.setSelected("1".equals(
          DebugPropertyGroup.SMART_STEP_SKIP_STATIC_INITIALIZERS.getValue(propertyMap)));
      showBreakpointWarningCheckBox.setSelected("1".equals(
          DebugPropertyGroup.SHOW_BREAKPOINT_WARNING_IN_NO_TRACING_CLASS.
          getValue(propertyMap)));
    }

    // Without Enterprise, remote debugging is forced off and disabled. Because the page listens
    // for changes on this checkbox, setting it fires stateChanged, which refreshes the remote
    // controls.
    if (!JBuilderInfo.isEnterpriseEnabled()) {
      remoteDebugCheckBox.setSelected(false);
      remoteDebugCheckBox.setEnabled(false);
    }
    else {
      remoteDebugCheckBox.setSelected("1".equals(
          DebugPropertyGroup.REMOTE_DEBUG.getValue(propertyMap)));
    }
    // Launch is selected for the value "1" and attach for "0". Only those two strings pick a radio
    // button.
    launchRadioButton.setSelected("1".equals(
        DebugPropertyGroup.REMOTE_LAUNCH.getValue(propertyMap)));
    attachRadioButton.setSelected("0".equals(
        DebugPropertyGroup.REMOTE_LAUNCH.getValue(propertyMap)));
    hostField.setText(DebugPropertyGroup.REMOTE_HOST.getValue(propertyMap));
    portField.setText(DebugPropertyGroup.REMOTE_PORT_NUMBER.getValue(propertyMap));
    classpathField.setText(DebugPropertyGroup.REMOTE_CLASSPATH.getValue(propertyMap));
    workingDirectoryField.setText(DebugPropertyGroup.REMOTE_WORKING_DIRECTORY.getValue(
        propertyMap));
    // Selecting a transport can fire itemStateChanged, which may rewrite the address field through
    // swapTransportAddress. The stored address is therefore set only after the combo selection.
    transportComboBox.setSelectedItem(DebugPropertyGroup.REMOTE_TRANSPORT.getValue(propertyMap));
    transportAddressField.setText(DebugPropertyGroup.REMOTE_TRANSPORT_ADDRESS.getValue(
        propertyMap));
    // Seeds the swap logic with the transport just loaded, so a later change knows which
    // remembered address the current text belongs to.
    previousTransport = transportComboBox.getSelectedItem().toString();

    // Fill the transport address field with a default value if the text isn't set.
    if (transportAddressField.getText().equals("")) {
      // In attach mode with an empty stored address, the current transport's remembered value is
      // shown. For example, dt_socket gives "5000" and dt_shmem gives "javadebug". In launch mode
      // the swap does nothing and the field stays empty.
      swapTransportAddress();
    }
  }

  /**
   * Checks the address text against the JDI connector found for the selected transport name. A
   * name with no connector passes unchecked. Message resource 300 is formatted with the transport
   * name and the address.
   */
  private boolean validateRemoteAddress() {
    boolean valid = true;
    String addressValue = transportAddressField.getText();
    String transport = (String) transportComboBox.getSelectedItem();
    Connector connector = RemoteDebugJavaProcess.getConnectorForTransportName(transport, false);
    if (connector != null) { // null means unknown transport
      if (!RemoteDebugJavaProcess.isValidArgument("address", addressValue, connector)) {
        reportValidationError(transportAddressField,
            Strings.format(DebugResources.getResourceString(300),
            transport, addressValue));
        valid = false;
      }
    }
    return valid;
  }

  /**
   * Text that is not an integer leaves value at -1 and fails. Text that parses to -1 also fails
   * before isValidPort is asked. The error message quotes 1025 and 65534 as the range. For
   * example, "abc" is rejected with that message.
   */
  private boolean validatePortField(NarrowTextField field) {
    boolean valid = true;
    String portValue = field.getText();
    int value = -1;
    try {
      value = Integer.valueOf(portValue);
    }
    catch (NumberFormatException e) {
    }
    if (value == -1 || !RemoteDebugJavaProcess.isValidPort(value)) {
      reportValidationError(field, Strings.
          format(DebugResources.getResourceString(299), portValue,
          "1025", "65534"));
      valid = false;
    }
    return valid;
  }

  /**
   * The editable combo box lets the user clear the transport, so an empty name is reported as its
   * own error.
   */
  private boolean validateTransportSelection() {
    boolean valid = true;
    String transport = (String) transportComboBox.getSelectedItem();
    if (transport.equals("")) {
      reportValidationError(transportComboBox, DebugResources.getResourceString(309));
      valid = false;
    }

    return valid;
  }

  /**
   * Nothing is checked while remote debugging is off. Each check runs only if the previous one
   * passed, so at most one error is reported per call.
   */
  public boolean isPageValid() {
    boolean valid = true;

    if (isRemoteDebugEnabled()) {
      // validate the transport field first since all other checks depend on it
      valid = validateTransportSelection();
      if (valid) {
        if (isLaunchSelected()) {
          valid = validatePortField(portField);
        }
        else {
          // Check the transport address against the transport's connector
          valid = validateRemoteAddress();
          // For sockets the address must also be a valid port number
          if (valid) {
            // For dt_socket, the attach address is also checked as a port number, using the same
            // rules as the launch port field.
            if ("dt_socket".equals((String) transportComboBox.getSelectedItem())) {
              valid = validatePortField(transportAddressField);
            }
          }
        }
      }
    }
    return valid;
  }

  // Validate the information the page contains if attaching for a remote
  // debug session.
  public boolean validAttachSettings() {
    boolean valid = true;
    Connector connector = RemoteDebugJavaProcess.getConnectorForTransportName(
        transportComboBox.getSelectedItem().toString(), false);
    if (valid) {
      // verify that the transport address is a valid port
      String portValue = transportAddressField.getText();
      if (connector != null) { // null means unknown transport
        if (!RemoteDebugJavaProcess.isValidArgument("port", portValue, connector)) {
          reportValidationError(hostField,
              DebugResources.getResourceString(298)
              + portValue);
          valid = false;
        }
      }
    }
    return valid;
  }

  // Validate the information the page contains if launching for a remote
  // debug session.
  public boolean validLaunchSettings() {
    boolean valid = true;
    if (valid) {
      String portValue = portField.getText();
      int port = -1;
      try {
        port = Integer.valueOf(portValue);
      }
      catch (NumberFormatException e) {
      }
      if (port == -1 || !RemoteDebugJavaProcess.isValidPort(port)) {
        reportValidationError(hostField, Strings.
            format(DebugResources.getResourceString(299),
            portValue, "1025", "65534"));
        valid = false;
      }
    }
    return valid;
  }

  /**
   * Splits the remote controls by mode: launch-only fields follow the flag, and the transport
   * address follows its opposite. Host and transport selection are left as they are, so this is
   * meant to follow updateRemoteDebugControls(true).
   */
  public void updateRemoteDebugControlsForLaunch(boolean enabled) {
    portLabel.setEnabled(enabled);
    portField.setEnabled(enabled);
    classpathLabel.setEnabled(enabled);
    classpathField.setEnabled(enabled);
    workingDirectoryLabel.setEnabled(enabled);
    workingDirectoryField.setEnabled(enabled);
    transportAddressLabel.setEnabled(!enabled);
    transportAddressField.setEnabled(!enabled);
  }

  /**
   * Enables or disables every remote control together, including both radio buttons.
   */
  public void updateRemoteDebugControls(boolean enabled) {
    launchRadioButton.setEnabled(enabled);
    attachRadioButton.setEnabled(enabled);
    hostLabel.setEnabled(enabled);
    hostField.setEnabled(enabled);
    portLabel.setEnabled(enabled);
    portField.setEnabled(enabled);
    classpathLabel.setEnabled(enabled);
    classpathField.setEnabled(enabled);
    workingDirectoryLabel.setEnabled(enabled);
    workingDirectoryField.setEnabled(enabled);
    transportLabel.setEnabled(enabled);
    transportComboBox.setEnabled(enabled);
    transportAddressLabel.setEnabled(enabled);
    transportAddressField.setEnabled(enabled);
  }

  /**
   * This function switches the addresses in the transportAddressField between
   * the Socket and Shared Memory connection method when attaching.  The last
   * non-empty address entered for the previous transport is remembered and
   * the remembered address for the newly selected transport is shown.
   */
  private void swapTransportAddress() {
    // Has no effect in launch mode. In attach mode, non-empty text is saved under the previous
    // transport, and the new transport's remembered address is shown. For example, with dt_socket
    // showing "8000", switching to dt_shmem stores "8000" and shows "javadebug". Switching back
    // stores the shmem text and shows "8000" again. Empty text saves nothing, so the remembered
    // value stays. A repeat call with an unchanged transport stores the field's text and shows it
    // again.
    if (attachRadioButton.isSelected()) {
      String newTransport = (String) transportComboBox.getSelectedItem();
      String transportAddress = transportAddressField.getText();
      if ("dt_shmem".equals(newTransport)) {
        if (!transportAddress.equals("")) {
          if (previousTransport.equals("dt_socket")) {
            socketAddress = transportAddressField.getText();
          }
          else if (previousTransport.equals("dt_shmem")) {
            sharedMemoryAddress = transportAddressField.getText();
          }
        }
        transportAddressField.setText(sharedMemoryAddress);
      }
      else if ("dt_socket".equals(newTransport)) {
        if (!transportAddress.equals("")) {
          if (previousTransport.equals("dt_shmem")) {
            sharedMemoryAddress = transportAddressField.getText();
          }
          else if (previousTransport.equals("dt_socket")) {
            socketAddress = transportAddressField.getText();
          }
        }
        transportAddressField.setText(socketAddress);
      }
      // previousTransport is updated even for transport names other than dt_shmem and dt_socket.
      // In that case, text typed under such a name is not saved on the next switch.
      previousTransport = newTransport;
    }
  }

  /**
   * Order matters: the general enable comes first, and in remote mode the launch/attach split then
   * overrides the port, classpath, working directory and address fields.
   */
  private void refreshRemoteControls() {
    boolean remoteEnabled = isRemoteDebugEnabled();
    updateRemoteDebugControls(remoteEnabled);
    if (remoteEnabled) {
      updateRemoteDebugControlsForLaunch(isLaunchSelected());
    }
  }

  private boolean isLaunchSelected() {
    return launchRadioButton.isSelected();
  }

  private boolean isRemoteDebugEnabled() {
    return remoteDebugCheckBox.isSelected();
  }

  private void setSmartStepControlsEnabled(boolean enable) {
    skipSyntheticsCheckBox.setEnabled(enable);
    skipConstructorsCheckBox.setEnabled(enable);
    skipStaticInitializersCheckBox.setEnabled(enable);
    showBreakpointWarningCheckBox.setEnabled(enable);
  }

  private JPanel buildRemotePanel() {
    // The panel fields must already be created by the constructor before this runs.
    remoteDebugPanel.setLayout(new GridBagLayout());
    remoteDebugPanel.setBorder(BorderFactory.createTitledBorder(
        DebugResources.getResourceString(294)));
    radioButtonGroup.add(launchRadioButton);
    radioButtonGroup.add(attachRadioButton);

    launchRadioButton.addItemListener(this);
    attachRadioButton.addItemListener(this);
    transportComboBox.addItemListener(this);
    // Editable, so users can type transport names that fillComboBoxWithTransportNames does not
    // list.
    transportComboBox.setEditable(true);

    remoteDebugCheckBox.setMnemonic(
        DebugResources.getResourceString(293).charAt(0));
    launchRadioButton.setMnemonic(
        DebugResources.getResourceString(301).charAt(0));
    attachRadioButton.setMnemonic(
        DebugResources.getResourceString(288).charAt(0));
    hostLabel.setDisplayedMnemonic(
        DebugResources.getResourceString(297).charAt(0));
    hostLabel.setLabelFor(hostField);
    portLabel.setDisplayedMnemonic(
        DebugResources.getResourceString(304).charAt(0));
    portLabel.setLabelFor(portField);
    classpathLabel.setDisplayedMnemonic(
        DebugResources.getResourceString(291).charAt(0));
    classpathLabel.setLabelFor(classpathField);
    workingDirectoryLabel.setDisplayedMnemonic(
        DebugResources.getResourceString(311).charAt(0));
    workingDirectoryLabel.setLabelFor(workingDirectoryField);
    transportLabel.setDisplayedMnemonic(
        DebugResources.getResourceString(308).charAt(0));
    transportLabel.setLabelFor(transportComboBox);
    transportAddressLabel.setDisplayedMnemonic(
        DebugResources.getResourceString(306).charAt(0));
    transportAddressLabel.setLabelFor(transportAddressField);

    // Negative top insets pull the first row up against the titled border. Rows 0 to 4 hold the
    // radio buttons and the label/field pairs, and the transport sub-panel goes in row 5.
    remoteDebugPanel.add(launchRadioButton,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(-4, 8, 8, 8), 0, 0));
    remoteDebugPanel.add(attachRadioButton,
        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(-4, 0, 8, 8), 0, 0));
    remoteDebugPanel.add(hostLabel,
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(-4, 8, 4, 4), 0, 0));
    remoteDebugPanel.add(hostField,
        new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL,
        new Insets(-4, 0, 4, 8), 0, 0));
    remoteDebugPanel.add(portLabel,
        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(0, 8, 4, 4), 0, 0));
    remoteDebugPanel.add(portField,
        new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 4, 8), 60, 0));
    remoteDebugPanel.add(classpathLabel,
        new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(0, 8, 4, 4), 0, 0));
    remoteDebugPanel.add(classpathField,
        new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 4, 8), 100, 0));
    remoteDebugPanel.add(workingDirectoryLabel,
        new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(0, 8, 4, 4), 0, 0));
    remoteDebugPanel.add(workingDirectoryField,
        new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 4, 8), 100, 0));

    transportPanel.setLayout(new GridBagLayout());
    transportPanel.setBorder(BorderFactory.createTitledBorder(
        DebugResources.getResourceString(295)));
    transportPanel.add(transportLabel,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(0, 8, 8, 4), 0, 0));
    // The combo box is filled after this page is registered as its listener. Any event this fires
    // reaches swapTransportAddress while neither radio button is selected yet, so the address
    // field is untouched.
    RemoteDebugJavaProcess.fillComboBoxWithTransportNames(transportComboBox, false);
    transportPanel.add(transportComboBox,
        new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 8, 8), 0, 0));
    transportPanel.add(transportAddressLabel,
        new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.NONE,
        new Insets(0, 0, 8, 4), 0, 0));
    transportPanel.add(transportAddressField,
        new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 8, 8), 60, 0));

    // Transport panel
    remoteDebugPanel.add(transportPanel,
        new GridBagConstraints(0, 5, 4, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 6, 8, 7), 0, 0));
    // Sets the initial enabled state from the remote checkbox. At construction it is unselected,
    // so all remote controls start disabled until readProperties selects it.
    refreshRemoteControls();
    return remoteDebugPanel;
  }

  /**
   * Lays the four sub-options out in a 2x2 grid. Their initial enabled state follows the
   * smart-step checkbox, which is unselected at construction.
   */
  private JPanel buildSmartStepPanel() {
    smartStepPanel.setLayout(new GridBagLayout());
    smartStepPanel.setBorder(BorderFactory.createTitledBorder(
        DebugResources.getResourceString(373)));
    smartStepCheckBox.setMnemonic(
        DebugResources.getResourceString(375).charAt(0));
    skipSyntheticsCheckBox.setMnemonic(
        DebugResources.getResourceString(370).charAt(0));
    skipConstructorsCheckBox.setMnemonic(
        DebugResources.getResourceString(366).charAt(0));
    skipStaticInitializersCheckBox.setMnemonic(
        DebugResources.getResourceString(368).charAt(0));
    showBreakpointWarningCheckBox.setMnemonic(
        DebugResources.getResourceString(424).charAt(
        0));

    smartStepPanel.add(skipSyntheticsCheckBox,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(-4, 8, 0, 0), 0, 0));
    smartStepPanel.add(skipConstructorsCheckBox,
        new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(-4, 8, 0, 0), 0, 0));
    smartStepPanel.add(skipStaticInitializersCheckBox,
        new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(-4, 8, 0, 0), 0, 0));
    smartStepPanel.add(showBreakpointWarningCheckBox,
        new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(-4, 8, 0, 0), 0, 0));
    smartStepCheckBox.addChangeListener(this);
    setSmartStepControlsEnabled(smartStepCheckBox.isSelected());
    return smartStepPanel;
  }

  public DebugPropertyPage(JBProject project, Map propertyMap) {
    super(new GridBagLayout());
    this.smartStepCheckBox = new JCheckBox(DebugResources.getResourceString(372));
    this.smartStepPanel = new JPanel();
    this.skipSyntheticsCheckBox = new JCheckBox(DebugResources.getResourceString(369));
    this.skipConstructorsCheckBox = new JCheckBox(DebugResources.getResourceString(365));
    this.skipStaticInitializersCheckBox = new JCheckBox(DebugResources.getResourceString(367));
    this.showBreakpointWarningCheckBox = new JCheckBox(DebugResources.getResourceString(423));
    this.remoteDebugCheckBox = new JCheckBox(DebugResources.getResourceString(292));
    this.remoteDebugPanel = new JPanel();
    this.radioButtonGroup = new ButtonGroup();
    this.launchRadioButton = new JRadioButton(DebugResources.getResourceString(302));
    this.attachRadioButton = new JRadioButton(DebugResources.getResourceString(289));
    this.hostLabel = new JLabel(DebugResources.getResourceString(296));
    this.hostField = new NarrowTextField();
    this.portLabel = new JLabel(DebugResources.getResourceString(303));
    this.portField = new NarrowTextField();
    this.classpathLabel = new JLabel(DebugResources.getResourceString(290));
    this.classpathField = new NarrowTextField();
    this.workingDirectoryLabel = new JLabel(DebugResources
        .getResourceString(310));
    this.workingDirectoryField = new NarrowTextField();
    this.transportPanel = new JPanel();
    this.transportLabel = new JLabel(DebugResources.
        getResourceString(307));
    this.transportComboBox = new ScrollingComboBox();
    this.transportAddressLabel = new JLabel(DebugResources.getResourceString(305));
    this.transportAddressField = new NarrowTextField();
    this.placeholderPanel = new JPanel();
    // Starting with an empty previous transport means the first swap stores no text and only shows
    // the remembered address for the selected transport.
    this.previousTransport = "";
    // The initial remembered addresses are "5000" for dt_socket and "javadebug" for dt_shmem.
    // These are what swapTransportAddress shows until the user enters others.
    this.socketAddress = "5000";
    this.sharedMemoryAddress = "javadebug";

    this.project = project;
    this.propertyMap = propertyMap;

    // The page is a single column: the smart-step checkbox, its options panel, the remote-debug
    // checkbox, then the remote panel. The build methods run after all fields exist, because they
    // configure them.
    add(smartStepCheckBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE,
        new Insets(4, 10, 0, 8), 0, 0));
    smartStepCheckBox.addChangeListener(this);
    add(buildSmartStepPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 8, 8, 8), 0, 0));

    add(remoteDebugCheckBox,
        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE,
        new Insets(0, 10, 0, 8), 0, 0));
    remoteDebugCheckBox.addChangeListener(this);

    add(buildRemotePanel(),
        new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 8, 0, 8), 0, 0));

    // Limit the preferred height of the page
    Dimension preferredSize = getPreferredSize();
    // The preferred height is capped at 350 pixels, while the width is kept as computed.
    if (preferredSize.height > 350) {
      preferredSize.height = 350;
      setPreferredSize(preferredSize);
    }
  } // ctor
}
