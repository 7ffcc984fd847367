/*
 * Shows the settings of one breakpoint node in a dialog and writes the user's edits back to it.
 * The constructor turns the node's class into a type code. It then builds a detail panel for that
 * type, a shared action panel and a condition panel, and copies the node's values into the
 * controls. The detail panel holds the class or file and line, the method and argument types, the
 * exception notification or the field. The action panel holds stop, log and the log expression;
 * the condition panel holds the condition and the count. On OK, applyChanges checks the controls
 * in stages and writes each stage to the node, and the dialog closes only when every check passes.
 * Browse buttons open choosers that fill the class, file or method fields.
 */
package com.borland.jbuilder.debugger;

import com.borland.jbuilder.JBuilderHelp;
import com.borland.jbuilder.ide.PackageBrowserTree;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

/**
 * Acts as its own action and key listener, so one actionPerformed handles every button, check box
 * and radio by comparing the event source with the fields below.
 */
public class BreakpointProperties extends DefaultDialog implements KeyListener, ActionListener {
  /**
   * Text of whichever source field is currently inactive for a line breakpoint, kept so that
   * switching between the class and file radios restores it; initLinePanel seeds both from the
   * node.
   */
  private String savedFileName;
  private String savedClassName;
  /**
   * Type code set by determineBreakpointType: 0 line, 1 exception, 2 method, 3 class, 4 cross
   * process, 5 field. It chooses the detail layout, the values loaded and the checks applied, and
   * each branch casts breakpointNode to the matching node class.
   */
  private int breakpointType;
  private boolean dirty;

  /**
   * Node being edited; assigned once in the constructor and read by every load, apply and browse
   * step.
   */
  private BreakpointTreeNode breakpointNode;
  private JPanel spacerPanel;
  private JTextField countField;
  private JLabel countLabel;
  private JTextField conditionField;
  private JLabel conditionLabel;
  private JCheckBox logOnlyCheckBox;
  private JTextField expressionField;
  private JLabel expressionLabel;
  private JCheckBox logCheckBox;
  private JCheckBox stopCheckBox;
  private JCheckBox uncaughtCheckBox;
  private JCheckBox caughtCheckBox;
  private JTextField fieldNameField;
  private JLabel fieldNameLabel;
  private JTextField argTypesField;
  private JLabel argTypesLabel;
  private JButton browseMethodButton;
  private JTextField methodNameField;
  private JLabel methodNameLabel;
  private JTextField lineField;
  private JLabel lineLabel;
  private JRadioButton fileRadio;
  private JRadioButton classRadio;
  private ButtonGroup sourceGroup;
  private JButton browseFileButton;
  private JButton browseClassButton;
  private JTextField fileNameField;
  private JTextField classNameField;
  private JLabel classNameLabel;
  private JPanel conditionPanel;
  private JPanel unusedPanelD;
  private JPanel unusedPanelB;
  private JPanel unusedPanelC;
  private JPanel unusedPanelA;
  private JPanel actionPanel;
  private JPanel detailPanel;
  private JPanel mainPanel;
  private JButton helpButton;
  private JButton cancelButton;
  private JButton okButton;
  /**
   * Creates the OK, Cancel and Help buttons in the constructor; initButtons places the strip below
   * the main panel.
   */
  private ButtonStrip buttonStrip = new ButtonStrip();

  @Override
  public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();

    // applyChanges shows its own message for the first check that fails, so on failure the dialog
    // stays open with the user's entries kept.
    if (source == okButton) {
      if (applyChanges()) {
        closeDialog();
      }
    } else if (source == cancelButton) {
      closeDialog();
    } else if (source == helpButton) {
      showHelp();
    } else if (source == browseClassButton) {
      showClassNameTool(this);
    } else if (source == browseFileButton) {
      showFileNameTool(this);
    } else if (source == browseMethodButton) {
      showMethodNameTool(this);
    } else if (source == logCheckBox) {
      // Toggling the log action enables or disables the expression label and field and recomputes
      // the log-only box.
      setExpressionEnabled(logCheckBox.isSelected());
    } else if ((source == classRadio) || (source == fileRadio)) {
      // Both radios share this branch; the selection after the click decides which source field
      // becomes active.
      switchSourceMode(classRadio.isSelected());
    }
  }

  @Override
  public void keyReleased(KeyEvent event) {
    // Runs on each key release in the expression field, so the log-only box becomes enabled once
    // text is typed and disabled again when the field is emptied.
    if (event.getSource() == expressionField) {
      updateLogOnlyState(true);
    }
  }

  @Override
  public void keyPressed(KeyEvent event) {
  }

  @Override
  public void keyTyped(KeyEvent event) {
  }

  /**
   * A true argument means class mode. Before swapping, the outgoing field's text is saved and the
   * incoming field gets its saved text back. Example: in class mode with "pkg.A" typed, choosing
   * the file radio stores "pkg.A" in savedClassName, clears the class field and restores
   * savedFileName; choosing class again brings back "pkg.A".
   */
  private void switchSourceMode(boolean onOff) {
    classNameField.setEnabled(onOff);
    browseClassButton.setEnabled(onOff);
    fileNameField.setEnabled(!onOff);
    browseFileButton.setEnabled(!onOff);

    if (onOff) {
      savedFileName = fileNameField.getText();
      fileNameField.setText("");
      classNameField.setText(savedClassName);
    } else {
      savedClassName = classNameField.getText();
      classNameField.setText("");
      fileNameField.setText(savedFileName);
    }
  }

  private void updateLogOnlyState(boolean isExpressionChecked) {
    // Needs both the flag and a non-empty expression; with an empty expression the box stays
    // disabled whatever the flag.
    logOnlyCheckBox.setEnabled(isExpressionChecked && !expressionField.getText().equals(""));
  }

  /**
   * Keeps the expression label, field and log-only box in step with the log action.
   */
  private void setExpressionEnabled(boolean onOff) {
    expressionLabel.setEnabled(onOff);
    expressionField.setEnabled(onOff);
    updateLogOnlyState(onOff);
  }

  /**
   * Used by the constructor for nodes that cannot be modified. It turns off the source, line,
   * method, field, exception, action and condition controls, while the OK, Cancel and Help buttons
   * stay usable.
   */
  private void disableEditing() {
    classNameLabel.setEnabled(false);
    classNameField.setEditable(false);
    browseClassButton.setEnabled(false);
    browseFileButton.setEnabled(false);
    classRadio.setEnabled(false);
    fileRadio.setEnabled(false);
    lineLabel.setEnabled(false);
    lineField.setEnabled(false);
    methodNameLabel.setEnabled(false);
    methodNameField.setEnabled(false);
    browseMethodButton.setEnabled(false);
    fieldNameLabel.setEnabled(false);
    fieldNameField.setEnabled(false);
    caughtCheckBox.setEnabled(false);
    uncaughtCheckBox.setEnabled(false);
    stopCheckBox.setEnabled(false);
    logCheckBox.setEnabled(false);
    expressionLabel.setEnabled(false);
    expressionField.setEnabled(false);
    logOnlyCheckBox.setEnabled(false);
    conditionLabel.setEnabled(false);
    conditionField.setEnabled(false);
    countLabel.setEnabled(false);
    countField.setEnabled(false);
  }

  /**
   * Accepts only an integer of at least 1. "0" or "-3" show a resource message. Text that
   * Integer.valueOf rejects, such as "", "2x" or a number beyond int range, shows the exception's
   * own text instead. Both cases return false.
   */
  private boolean validateCount() {
    boolean valid = false;

    try {
      int count = Integer.valueOf(countField.getText()).intValue();

      if (count < 1) {
        JOptionPane.showMessageDialog(this, DebugResources.getResourceString(57),
          DebugResources.getResourceString(77), JOptionPane.INFORMATION_MESSAGE);
      } else {
        valid = true;
      }
    } catch (Exception exc) {
      JOptionPane.showMessageDialog(this, exc.toString(), DebugResources.getResourceString(77),
        JOptionPane.INFORMATION_MESSAGE);
    }

    return valid;
  }

  private boolean validateActions() {
    boolean valid = false;

    // A breakpoint with neither stop nor log selected is refused.
    if (!stopCheckBox.isSelected() && !logCheckBox.isSelected()) {
      JOptionPane.showMessageDialog(this, DebugResources.getResourceString(41),
        DebugResources.getResourceString(77), JOptionPane.INFORMATION_MESSAGE);
    } else {
      valid = true;
    }

    return valid;
  }

  private boolean validateExceptionNotify() {
    boolean valid = false;

    // At least one of the caught and uncaught notifications must be chosen.
    if (!caughtCheckBox.isSelected() && !uncaughtCheckBox.isSelected()) {
      JOptionPane.showMessageDialog(this, DebugResources.getResourceString(202),
        DebugResources.getResourceString(77), JOptionPane.INFORMATION_MESSAGE);
    } else {
      valid = true;
    }

    return valid;
  }

  private boolean validateMethodName() {
    boolean valid = false;
    String name = methodNameField.getText();

    // Only emptiness is tested; the name is not checked against the class.
    if (name.equals("")) {
      JOptionPane.showMessageDialog(this, DebugResources.getResourceString(257),
        DebugResources.getResourceString(77), JOptionPane.INFORMATION_MESSAGE);
    } else {
      valid = true;
    }

    return valid;
  }

  /**
   * Three ways to fail, each with its own message: empty text, a negative number, or text that
   * does not parse. Zero passes. Example: "12" is valid, "-1" is refused with a resource message,
   * and "1.5" shows the parse exception.
   */
  private boolean validateLine() {
    boolean valid = false;

    if (lineField.getText().equals("")) {
      JOptionPane.showMessageDialog(this, DebugResources.getResourceString(249),
        DebugResources.getResourceString(77), JOptionPane.INFORMATION_MESSAGE);
    } else {
      try {
        int line = Integer.valueOf(lineField.getText()).intValue();

        if (line < 0) {
          JOptionPane.showMessageDialog(this, DebugResources.getResourceString(250),
            DebugResources.getResourceString(77), JOptionPane.INFORMATION_MESSAGE);
        } else {
          valid = true;
        }
      } catch (Exception exc) {
        JOptionPane.showMessageDialog(this, exc.toString(), DebugResources.getResourceString(77),
          JOptionPane.INFORMATION_MESSAGE);
      }
    }

    return valid;
  }

  /**
   * Same emptiness test as validateClassName but with a different message. It guards
   * showMethodNameTool, which passes the class name to the method chooser.
   */
  private boolean validateMethodClass() {
    boolean valid = false;

    if (classNameField.getText().equals("")) {
      JOptionPane.showMessageDialog(this, DebugResources.getResourceString(114),
        DebugResources.getResourceString(77), JOptionPane.INFORMATION_MESSAGE);
    } else {
      valid = true;
    }

    return valid;
  }

  private boolean validateSource() {
    boolean valid;

    // Checks only the field of the selected mode, since switchSourceMode leaves the other field
    // blank.
    if (classRadio.isSelected()) {
      valid = validateClassName();
    } else {
      valid = validateFileName();
    }

    return valid;
  }

  private boolean validateFileName() {
    boolean valid = false;
    String file = fileNameField.getText();

    if (file.equals("")) {
      JOptionPane.showMessageDialog(this, DebugResources.getResourceString(65),
        DebugResources.getResourceString(77), JOptionPane.INFORMATION_MESSAGE);
    } else {
      valid = true;
    }

    return valid;
  }

  private boolean validateClassName() {
    boolean valid = false;
    String clazz = classNameField.getText();

    if (clazz.equals("")) {
      JOptionPane.showMessageDialog(this, DebugResources.getResourceString(113),
        DebugResources.getResourceString(77), JOptionPane.INFORMATION_MESSAGE);
    } else {
      valid = true;
    }

    return valid;
  }

  /**
   * Gives the strip's buttons the dialog's default, cancel and help roles and routes their clicks
   * to actionPerformed.
   */
  private void initButtons() {
    setDefaultButton(okButton);
    setCancelButton(cancelButton);
    setHelpButton(helpButton);
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    helpButton.addActionListener(this);
    getContentPane().add(buttonStrip, BorderLayout.SOUTH);
  }

  /**
   * Condition on row 0 and count on row 1, with the labels in column 0. Only the text column takes
   * extra width (weightx 1.0). The count field is not stretched and gets 60 pixels of extra width.
   * Each mnemonic is the first character of a resource string.
   */
  private JPanel createConditionPanel() {
    // The condition panel.
    conditionPanel.setLayout(new GridBagLayout());

    conditionLabel.setDisplayedMnemonic(DebugResources.getResourceString(56).charAt(0));
    conditionLabel.setLabelFor(conditionField);

    countLabel.setDisplayedMnemonic(DebugResources.getResourceString(58).charAt(0));
    countLabel.setLabelFor(countField);

    conditionPanel.add(conditionLabel,
      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(2, 2, 4, 4), 0, 0));
    conditionPanel.add(conditionField,
      new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(2, 0, 4, 2), 100, 0));
    conditionPanel.add(countLabel,
      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 2, 8, 4), 0, 0));
    conditionPanel.add(countField,
      new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 0, 8, 2), 60, 0));

    return conditionPanel;
  }

  private void updateProFeatures() {
    // Disable these action when running standard.
    boolean isProEdition = JBuilderInfo.isProEnabled();

    // Runs inside createActionPanel, before loadFromNode. loadFromNode later calls
    // setExpressionEnabled, which resets the expression and log-only controls from the log box, so
    // only the stop and log settings made here last.
    stopCheckBox.setEnabled(isProEdition);
    logCheckBox.setEnabled(isProEdition);
    expressionLabel.setEnabled(isProEdition);
    expressionField.setEnabled(isProEdition);
    logOnlyCheckBox.setEnabled(isProEdition);
  }

  /**
   * Stop and log on rows 0 and 1. The expression label is indented 24 pixels under log, the
   * expression field stretches, and log-only spans both columns. The listeners added here drive
   * setExpressionEnabled and updateLogOnlyState.
   */
  private JPanel createActionPanel() {
    // Action panel.
    actionPanel.setLayout(new GridBagLayout());
    actionPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
      DebugResources.getResourceString(0)));

    stopCheckBox.setMnemonic(DebugResources.getResourceString(81).charAt(0));
    logCheckBox.setMnemonic(DebugResources.getResourceString(70).charAt(0));
    logCheckBox.addActionListener(this);

    expressionLabel.setDisplayedMnemonic(DebugResources.getResourceString(62).charAt(0));
    expressionLabel.setLabelFor(expressionField);

    logOnlyCheckBox.setMnemonic(DebugResources.getResourceString(75).charAt(0));

    expressionField.addKeyListener(this);

    // The negative top inset of -4 moves the first box up by four pixels.
    actionPanel.add(stopCheckBox,
      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(-4, 8, 0, 8), 0, 0));
    actionPanel.add(logCheckBox,
      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 8, 0, 8), 0, 0));
    actionPanel.add(expressionLabel,
      new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 24, 0, 4), 0, 0));
    actionPanel.add(expressionField,
      new GridBagConstraints(1, 2, 1, 1, 2.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 8), 100, 0));
    actionPanel.add(logOnlyCheckBox,
      new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 24, 0, 8), 0, 0));

    updateProFeatures();

    return actionPanel;
  }

  /**
   * Field breakpoints show only the field name, on row 0, and it is always disabled; applyChanges
   * writes nothing back from it.
   */
  private void initFieldPanel() {
    fieldNameLabel.setDisplayedMnemonic(DebugResources.getResourceString(64).charAt(0));
    fieldNameLabel.setLabelFor(fieldNameField);
    detailPanel.add(fieldNameLabel,
      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(4, 8, 8, 4), 0, 0));
    detailPanel.add(fieldNameField,
      new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(4, 0, 8, 8), 100, 0));
    fieldNameField.setEnabled(false);
  }

  private void initMethodPanel() {
    // Puts the class row on row 0 with no bottom gap, because the method rows follow. The same
    // layout serves method and cross-process nodes.
    initClassPanel(false);

    methodNameLabel.setDisplayedMnemonic(DebugResources.getResourceString(87).charAt(0));
    methodNameLabel.setLabelFor(methodNameField);

    browseMethodButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    browseMethodButton.addActionListener(this);

    argTypesLabel.setDisplayedMnemonic(DebugResources.getResourceString(72).charAt(0));
    argTypesLabel.setLabelFor(argTypesField);

    detailPanel.add(methodNameLabel,
      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(4, 8, 4, 4), 0, 0));
    detailPanel.add(methodNameField,
      new GridBagConstraints(1, 1, 1, 1, 3.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(4, 0, 4, 4), 100, 0));
    detailPanel.add(browseMethodButton,
      new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(4, 0, 4, 8), 0, 0));
    detailPanel.add(argTypesLabel,
      new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 8, 8, 4), 0, 0));
    detailPanel.add(argTypesField,
      new GridBagConstraints(1, 2, 2, 1, 3.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 8, 8), 100, 0));
  }

  /**
   * Class row on row 0, then the caught and uncaught boxes side by side on row 1.
   */
  private void initExceptionPanel() {
    initClassPanel(false);
    caughtCheckBox.setMnemonic(DebugResources.getResourceString(51).charAt(0));
    uncaughtCheckBox.setMnemonic(DebugResources.getResourceString(83).charAt(0));
    detailPanel.add(caughtCheckBox,
      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.HORIZONTAL, new Insets(4, 8, 0, 4), 0, 0));
    detailPanel.add(uncaughtCheckBox,
      new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 8), 0, 0));
  }

  /**
   * For line nodes whose core info cannot be modified. It locks the source and line controls and
   * leaves the action and condition controls editable.
   */
  private void disableLineFields() {
    classNameField.setEditable(false);
    browseClassButton.setEnabled(false);
    browseFileButton.setEnabled(false);
    classRadio.setEnabled(false);
    fileRadio.setEnabled(false);
    lineLabel.setEnabled(false);
    lineField.setEnabled(false);
  }

  private void initLinePanel() {
    LineBreakpointTreeNode node = (LineBreakpointTreeNode) breakpointNode;

    // Seeded before switchSourceMode runs below, so the first swap restores the node's own names
    // instead of nulls.
    savedClassName = node.getClassName();
    savedFileName = node.getFileName();

    sourceGroup.add(classRadio);
    sourceGroup.add(fileRadio);

    classRadio.addActionListener(this);
    fileRadio.addActionListener(this);

    classRadio.setMnemonic(DebugResources.getResourceString(55).charAt(0));
    fileRadio.setMnemonic(DebugResources.getResourceString(67).charAt(0));
    // The file name cannot be typed, so a file is set only through browseFileButton and
    // showFileNameTool.
    fileNameField.setEditable(false);

    browseClassButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    browseFileButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    browseClassButton.addActionListener(this);
    browseFileButton.addActionListener(this);

    lineLabel.setDisplayedMnemonic(DebugResources.getResourceString(69).charAt(0));
    lineLabel.setLabelFor(lineField);

    // Class radio, field and browse button on row 0, the file equivalents on row 1 and the line on
    // row 2.
    detailPanel.add(classRadio,
      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 8, 4, 0), 0, 0));
    detailPanel.add(classNameField,
      new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 4), 100, 0));
    detailPanel.add(browseClassButton,
      new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(0, 0, 4, 8), 0, 0));
    detailPanel.add(fileRadio,
      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 8, 4, 0), 0, 0));
    detailPanel.add(fileNameField,
      new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 4), 100, 0));
    detailPanel.add(browseFileButton,
      new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(0, 0, 4, 8), 0, 0));
    detailPanel.add(lineLabel,
      new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 8, 8, 4), 0, 0));
    detailPanel.add(lineField,
      new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 0, 8, 8), 70, 0));

    // Replaces the default class selection made in createDetailPanel with the node's own kind of
    // source.
    if (((LineBreakpointTreeNode) breakpointNode).isJava()) {
      classRadio.setSelected(true);
    } else {
      fileRadio.setSelected(true);
    }

    // switchSourceMode enables the source controls, so it runs only for modifiable nodes; running
    // it here for a locked node would undo disableLineFields.
    if (!((LineBreakpointTreeNode) breakpointNode).isCoreInfoModifiable()) {
      disableLineFields();
    } else {
      switchSourceMode(classRadio.isSelected());
    }
  }

  /**
   * True when the class row is the whole detail panel. Example: a class breakpoint gets an 8-pixel
   * bottom inset under its only row, while method and exception layouts pass false and get 0
   * because more rows follow.
   */
  private void initClassPanel(boolean isClassPanel) {
    browseClassButton.addActionListener(this);

    int bottomInset = isClassPanel ? 8 : 0;

    browseClassButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    classNameLabel.setDisplayedMnemonic(DebugResources.getResourceString(53).charAt(0));
    classNameLabel.setLabelFor(classNameField);
    detailPanel.add(classNameLabel,
      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 8, bottomInset, 4), 0, 0));
    detailPanel.add(classNameField,
      new GridBagConstraints(1, 0, 1, 1, 3.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, bottomInset, 4), 100, 0));
    detailPanel.add(browseClassButton,
      new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(0, 0, bottomInset, 8), 0, 0));
  }

  /**
   * The preferred sizes set here overwrite the 450x285 that initLayout sets just before calling
   * this method. Line, method and cross-process nodes get a height of 320 and class nodes 260.
   * Exception and field nodes keep 285. The default branch leaves the detail panel empty.
   */
  private JPanel createDetailPanel() {
    detailPanel.setLayout(new GridBagLayout());
    detailPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), ""));

    classRadio.setSelected(true);

    switch (breakpointType) {
    case 1: // exception
      initExceptionPanel();
      break;
    case 0: // line
      mainPanel.setPreferredSize(new Dimension(450, 320));
      initLinePanel();
      break;
    case 2: // method
    case 4: // cross process
      mainPanel.setPreferredSize(new Dimension(450, 320));
      initMethodPanel();
      break;
    case 3: // class
      mainPanel.setPreferredSize(new Dimension(450, 260));
      initClassPanel(true);
      break;
    case 5: // field
      initFieldPanel();
      break;
    default:
      break;
    }

    return detailPanel;
  }

  /**
   * Stacks the detail, action and condition panels in one column. The spacer on row 3 is the only
   * cell with weights (4.0), so it takes all extra space and keeps the three panels packed at the
   * top. createDetailPanel runs inside the first add, after the default size is set, so its
   * per-type size wins.
   */
  private void initLayout() {
    mainPanel.setLayout(new GridBagLayout());
    mainPanel.setPreferredSize(new Dimension(450, 285));

    mainPanel.add(createDetailPanel(),
      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(4, 8, 4, 8), 0, 0));
    mainPanel.add(createActionPanel(),
      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(0, 8, 8, 8), 0, 0));
    mainPanel.add(createConditionPanel(),
      new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(0, 8, 8, 8), 0, 0));
    mainPanel.add(spacerPanel,
      new GridBagConstraints(0, 3, 1, 1, 4.0, 4.0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(0, 8, 8, 8), 0, 0));

    getContentPane().add(mainPanel, BorderLayout.CENTER);
  }

  /**
   * Called only after validateSource and validateLine, so the line text parses. When the active
   * source and the line both match the node, nothing changes and true is returned. Otherwise the
   * node is unmarked, updated, and its class and URL resolved from each other. The class and line
   * pair is checked and the line marked again. On any failure a warning is shown, the node's old
   * class, file and line are restored and re-marked, and false keeps the dialog open.
   */
  private boolean applyLineBreakpoint() {
    boolean valid = true;

    LineBreakpointTreeNode node = (LineBreakpointTreeNode) breakpointNode;
    // These locals hold the node's current values for the comparison and the restore below; they
    // hide the fields of the same name, which keep the radio-switch texts untouched.
    String savedClassName = node.getClassName();
    int savedLine = node.getLine();
    String savedFileName = node.getFileName();

    // Verify we have to apply changes.
    int line = Integer.valueOf(lineField.getText()).intValue();
    boolean isJavaFile = classRadio.isSelected();
    String classNameFromView = classNameField.getText();
    String fileNameFromView = fileNameField.getText();

    // Only the field of the active mode is compared; in class mode an edited file text counts for
    // nothing.
    boolean javaSrcAndClassChanged =
      (isJavaFile && !classNameFromView.equals(savedClassName));
    boolean nonJavaSrcAndFileChanged =
      (!isJavaFile && !fileNameFromView.equals(savedFileName));
    boolean lineChanged = (line != savedLine);

    if (javaSrcAndClassChanged || nonJavaSrcAndFileChanged || lineChanged) {
      // If a breakpoint mark is currently active, turn it off.
      if (node.getLineMark() != null) {
        // The existing mark is removed before the line or source is changed.
        node.markLine(false, null, false);
      }

      if (lineChanged) {
        node.setLine(line);
      }

      if (javaSrcAndClassChanged) {
        node.setClassName(classNameFromView);

        Url url;

        // In class mode the source URL is derived from the new class name; a null result makes the
        // edit invalid.
        if ((url = node.getUrlFromClassName()) != null) {
          node.setUrl(url);
        } else {
          valid = false;
        }
      } else if (nonJavaSrcAndFileChanged) {
        // In file mode the direction is reversed: the class name comes from the chosen file, and a
        // null or empty result makes the edit invalid.
        node.setUrl(new Url(new File(fileNameFromView)));

        String className = node.getClassNameFromUrl();

        if ((className != null) && !className.equals("")) {
          node.setClassName(className);
        } else {
          valid = false;
        }
      }

      if (valid) {
        // haveValidClassLine runs only once the class and URL have resolved.
        valid = node.haveValidClassLine();
      }

      // If node is valid and has not been marked, mark it.
      if (valid && (node.getLineMark() == null)) {
        valid = node.markLine(true, null, true);
      }

      // If we were unable to mark or line has no code on it, yank the mark
      // and reset data to original values.
      if (!valid) {
        // A mark made by a successful markLine above is removed before the old values are
        // restored.
        if (node.getLineMark() != null) {
          node.markLine(false, null, false);
        }

        // The warning names the class in class mode or the file in file mode, together with the
        // entered line.
        JOptionPane.showMessageDialog(this,
          Strings.format(DebugResources.getResourceString(233),
            isJavaFile ? classNameFromView : fileNameFromView,
            line + ""), DebugResources.getResourceString(2),
          JOptionPane.WARNING_MESSAGE);

        // Reset everything to original values and remark the line.
        node.setClassName(savedClassName);
        node.setUrl(new Url(new File(savedFileName)));
        node.setLine(savedLine);
        node.markLine(true, null, false);
      }
    }

    return valid;
  }

  /**
   * Three stages run in order, each only if the one before succeeded: the type-specific check and
   * write, then the actions, then the condition and count. Values from an earlier stage are
   * already on the node when a later check fails. Example: a valid class breakpoint with count "0"
   * updates the class, actions, expression and condition but returns false.
   */
  private boolean applyChanges() {
    boolean changesApplied = false;

    switch (breakpointType) {
    case 0: // line

      // The source is checked before the line, so only the first problem is reported.
      if (validateSource() && validateLine()) {
        changesApplied = applyLineBreakpoint();
      }

      break;
    case 1: // exception
      if (validateClassName() && validateExceptionNotify()) {
        changesApplied = true;
        ((ExceptionBreakpointTreeNode) breakpointNode).setClassName(classNameField
          .getText());
        ((ExceptionBreakpointTreeNode) breakpointNode).setNotifyCaught(caughtCheckBox
          .isSelected());
        ((ExceptionBreakpointTreeNode) breakpointNode).setNotifyUncaught(uncaughtCheckBox
          .isSelected());
      }

      break;
    case 2: // method
      // The method name is checked before the class name, so its message comes first.
      if (validateMethodName() && validateClassName()) {
        changesApplied = true;
        ((MethodBreakpointTreeNode) breakpointNode).setClassName(classNameField
          .getText());
        ((MethodBreakpointTreeNode) breakpointNode).setMethodName(methodNameField
          .getText());
        ((MethodBreakpointTreeNode) breakpointNode).setArgumentTypeNamesFromString(argTypesField
          .getText());
      }

      break;
    case 3: // class
      if (validateClassName()) {
        changesApplied = true;
        ((ClassBreakpointTreeNode) breakpointNode).setClassName(classNameField
          .getText());
      }

      break;
    case 4: // cross process
      // Cross-process nodes need only a class name; the method name and argument types are written
      // as typed, even when empty.
      if (validateClassName()) {
        changesApplied = true;
        ((CrossProcessBreakpointTreeNode) breakpointNode).setClassName(classNameField
          .getText());
        ((CrossProcessBreakpointTreeNode) breakpointNode).setMethodName(methodNameField
          .getText());
        ((CrossProcessBreakpointTreeNode) breakpointNode).setArgumentTypeNamesFromString(argTypesField
          .getText());
      }

      break;
    case 5: // field
      // A field node has no editable details here, so it goes straight to the shared settings.
      changesApplied = true;
      break;
    default:
      break;
    }

    if (changesApplied) {
      if (validateActions()) {
        // Update the persistant properties; action 1 stops, action 2 logs.
        if (stopCheckBox.isSelected()) {
          // Each action bit is set or cleared to match its box, so unticking a box removes an
          // action the node had before.
          breakpointNode.addAction(1);
        } else {
          breakpointNode.removeAction(1);
        }

        if (logCheckBox.isSelected()) {
          breakpointNode.addAction(2);
        } else {
          breakpointNode.removeAction(2);
        }

        breakpointNode.setExpressionToEvaluate(expressionField.getText());
        breakpointNode.setOnlyLogExpression(logOnlyCheckBox.isSelected());
      } else {
        changesApplied = false;
      }
    }

    if (changesApplied) {
      // Update remaining options.
      breakpointNode.setCondition(conditionField.getText());

      if (validateCount()) {
        // validateCount has just parsed the same text, so this conversion succeeds.
        breakpointNode.setCount(Integer.valueOf(countField.getText()));
      } else {
        changesApplied = false;
      }
    }

    return changesApplied;
  }

  /**
   * Runs after jbInit, when the titled border and the controls exist. It sets the detail title and
   * fills the type-specific controls by type code, then loads the shared settings for every type.
   */
  private void loadFromNode() {
    switch (breakpointType) {
    case 0: // line

      LineBreakpointTreeNode node = (LineBreakpointTreeNode) breakpointNode;

      ((TitledBorder) detailPanel.getBorder()).setTitle(DebugResources
        .getResourceString(246));

      // Fills only the field of the node's own mode, matching the radio chosen in initLinePanel.
      if (node.isJava()) {
        classNameField.setText(node.getClassName());
      } else {
        fileNameField.setText(node.getFileName());
        fileNameField.setEditable(false);
      }

      int line = node.getLine();

      // A negative line such as -1 shows as an empty field; 0 and above show as digits.
      lineField.setText((line > -1) ? (line + "") : "");

      break;
    case 1: // exception

      ExceptionBreakpointTreeNode exceptionNode = (ExceptionBreakpointTreeNode) breakpointNode;

      ((TitledBorder) detailPanel.getBorder()).setTitle(DebugResources
        .getResourceString(201));
      classNameField.setText(exceptionNode.getClassName());
      caughtCheckBox.setSelected(exceptionNode.isNotifyCaught());
      uncaughtCheckBox.setSelected(exceptionNode.isNotifyUncaught());

      break;
    case 2: // method

      MethodBreakpointTreeNode methodNode = (MethodBreakpointTreeNode) breakpointNode;

      ((TitledBorder) detailPanel.getBorder()).setTitle(DebugResources
        .getResourceString(254));
      classNameField.setText(methodNode.getClassName());
      methodNameField.setText(methodNode.getMethodName());
      argTypesField.setText(methodNode.getArgumentTypeNamesAsString());

      break;
    case 3: // class
      ((TitledBorder) detailPanel.getBorder()).setTitle(DebugResources
        .getResourceString(110));
      classNameField.setText(((ClassBreakpointTreeNode) breakpointNode).getClassName());
      break;
    case 4: // cross process

      CrossProcessBreakpointTreeNode crossProcessNode = (CrossProcessBreakpointTreeNode) breakpointNode;

      ((TitledBorder) detailPanel.getBorder()).setTitle(DebugResources
        .getResourceString(130));
      classNameField.setText(crossProcessNode.getClassName());
      methodNameField.setText(crossProcessNode.getMethodName());
      argTypesField.setText(crossProcessNode.getArgumentTypeNamesAsString());

      break;
    case 5: // field
      ((TitledBorder) detailPanel.getBorder()).setTitle(DebugResources
        .getResourceString(210));
      fieldNameField.setText(((FieldBreakpointTreeNode) breakpointNode)
        .getFieldName());
      break;
    default:
      break;
    }

    // Bit 1 is stop and bit 2 is log. Example: 3 ticks both boxes, 2 ticks only log and 0 ticks
    // neither.
    int actions = breakpointNode.getAction();

    stopCheckBox.setSelected((actions & 1) > 0);
    logCheckBox.setSelected((actions & 2) > 0);
    expressionField.setText(breakpointNode.getExpressionToEvaluate());
    logOnlyCheckBox.setSelected(breakpointNode.isOnlyLogExpression());
    // Runs after the log box is set, so the expression controls follow it instead of the state
    // updateProFeatures left.
    setExpressionEnabled(logCheckBox.isSelected());
    conditionField.setText(breakpointNode.getCondition());
    // Shown as decimal text, which validateCount parses back on OK.
    countField.setText(breakpointNode.getCount() + "");
  }

  private void determineBreakpointType() {
    // Cross-process is tested before method, so a node that is an instance of both classes gets
    // code 4.
    if (breakpointNode instanceof LineBreakpointTreeNode) {
      breakpointType = 0;
    } else if (breakpointNode instanceof ExceptionBreakpointTreeNode) {
      breakpointType = 1;
    } else if (breakpointNode instanceof CrossProcessBreakpointTreeNode) {
      breakpointType = 4;
    } else if (breakpointNode instanceof MethodBreakpointTreeNode) {
      breakpointType = 2;
    } else if (breakpointNode instanceof ClassBreakpointTreeNode) {
      breakpointType = 3;
    } else if (breakpointNode instanceof FieldBreakpointTreeNode) {
      breakpointType = 5;
    }
  }

  /**
   * Needs a class name first. The chooser's text is split at its first '('. Example: "run(int,
   * java.lang.String)" gives the method "run" and the arguments "int, java.lang.String", with the
   * final character dropped. Text without '(' goes wholly into the method name and leaves the
   * arguments unchanged. A null or empty result changes nothing.
   */
  public void showMethodNameTool(Component parent) {
    if (validateMethodClass()) {
      String methodNameAndArgs =
        MethodNameDialog.showMethodNameDialog(parent, classNameField.getText(),
          breakpointNode.getModel().getProject());

      if ((methodNameAndArgs != null) && !methodNameAndArgs.equals("")) {
        int parenIndex = methodNameAndArgs.indexOf('(');

        if (parenIndex != -1) {
          methodNameField.setText(methodNameAndArgs.substring(0, parenIndex));
          argTypesField.setText(methodNameAndArgs.substring(parenIndex + 1,
            methodNameAndArgs.length() - 1));
        } else {
          methodNameField.setText(methodNameAndArgs);
        }
      }
    }
  }

  public void showFileNameTool(Component parent) {
    Url previousUrl = null;

    String fileName = fileNameField.getText();

    // With an empty field the chooser starts at the active node's file, but only if it is a
    // debuggable text file; otherwise it starts with no URL.
    if (fileName.equals("")) {
      // Start the Url chooser at the active node's file if it is a
      // debuggable text file.
      Node node = Browser.getActiveBrowser().getActiveNode();

      if (DebugInfoManager.isDebuggableTextFileNode(node)) {
        previousUrl = ((FileNode) node).getUrl();
      }
    } else {
      // A filename.
      previousUrl = new Url(new File(fileName));
    }

    JBProject project = breakpointNode.getModel().getProject();
    UrlChooser fileChooser = new UrlChooser(parent, previousUrl);

    fileChooser.setMultiSelectionEnabled(false);
    // Only files accepted by BreakpointPropertiesFileFilter for this breakpoint's project can be
    // picked.
    fileChooser.addUrlFilter(new BreakpointPropertiesFileFilter(project));

    // The last directory is set to the project's default source path.
    UrlChooser.setLastDir(project.getPaths().getDefaultSourcePath());
    fileChooser.setTitle(DebugResources.getResourceString(79));
    fileChooser.show();
    fileChooser.dispose();

    Url fileChosen = fileChooser.getUrl();

    // The field changes only when the chooser returns a URL; its file path becomes the field text.
    if (fileChosen != null) {
      fileNameField.setText(fileChosen.getFile());
    }
  }

  public void showClassNameTool(Component parent) {
    String _className = classNameField.getText();
    // Browses classes of the active browser's active user project; the other choosers use the
    // breakpoint model's project.
    JBProject rootProj =
      (JBProject) Browser.getActiveBrowser().getProjectView()
        .getActiveUserProject();
    String result =
      PackageBrowserTree.browseClass(rootProj, parent,
        DebugResources.getResourceString(350), _className);

    // A null or empty result leaves the typed class name as it was.
    if ((result != null) && !result.equals("")) {
      classNameField.setText(result);
    }
  }

  public void showHelp() {
    JBuilderHelp.TOPIC_DBreakpointOps.show(this);
  }

  /**
   * Nothing is written to the node until applyChanges succeeds, so closing through Cancel leaves
   * the node unchanged.
   */
  public void closeDialog() {
    setVisible(false);
    dispose();
  }

  /**
   * Builds the panels and then the button strip; breakpointType must already be set, because the
   * detail panel depends on it.
   */
  public void jbInit() throws Exception {
    getContentPane().setLayout(new BorderLayout());
    initLayout();
    initButtons();
  }

  /**
   * Every control is created before the try block, so the init, load and disable methods always
   * find them.
   */
  public BreakpointProperties(Component parent, BreakpointTreeNode node,
      String title) {
    super(parent, title, true);

    okButton = buttonStrip.createOkButton(true);
    cancelButton = buttonStrip.createCancelButton(true);
    helpButton = buttonStrip.createHelpButton(true);
    mainPanel = new JPanel();
    detailPanel = new JPanel();
    actionPanel = new JPanel();
    unusedPanelA = new JPanel();
    unusedPanelC = new JPanel();
    unusedPanelB = new JPanel();
    unusedPanelD = new JPanel();
    conditionPanel = new JPanel();
    classNameLabel = new JLabel(DebugResources.getResourceString(52));
    classNameField = new JTextField();
    fileNameField = new JTextField();
    browseClassButton = new JButton();
    browseFileButton = new JButton();
    sourceGroup = new ButtonGroup();
    classRadio = new JRadioButton(DebugResources.getResourceString(54));
    fileRadio = new JRadioButton(DebugResources.getResourceString(66));
    lineLabel = new JLabel(DebugResources.getResourceString(68));
    lineField = new JTextField();
    methodNameLabel = new JLabel(DebugResources.getResourceString(73));
    methodNameField = new JTextField();
    browseMethodButton = new JButton();
    argTypesLabel = new JLabel(DebugResources.getResourceString(71));
    argTypesField = new JTextField();
    fieldNameLabel = new JLabel(DebugResources.getResourceString(63));
    fieldNameField = new JTextField();
    caughtCheckBox = new JCheckBox(DebugResources.getResourceString(50));
    uncaughtCheckBox = new JCheckBox(DebugResources.getResourceString(82));
    stopCheckBox = new JCheckBox(DebugResources.getResourceString(80));
    logCheckBox = new JCheckBox(DebugResources.getResourceString(86));
    expressionLabel = new JLabel(DebugResources.getResourceString(61));
    expressionField = new JTextField("");
    logOnlyCheckBox = new JCheckBox(DebugResources.getResourceString(74));
    conditionLabel = new JLabel(DebugResources.getResourceString(122));
    conditionField = new JTextField("");
    countLabel = new JLabel(DebugResources.getResourceString(125));
    countField = new JTextField("");
    spacerPanel = new JPanel();
    breakpointNode = null;
    dirty = false;

    // Closing the window disposes the dialog just as closeDialog does, without applying changes.
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    try {
      breakpointNode = node;
      // Must precede jbInit and loadFromNode, which both branch on breakpointType.
      determineBreakpointType();

      jbInit();
      loadFromNode();
      // After jbInit and loadFromNode, which enable the action controls, so that a node that
      // cannot be modified stays read-only.
      if (!node.isModifiable()) {
        disableEditing();
      }
      pack();
    } catch (Exception exc) {
      // A failure during setup is printed, and the dialog keeps whatever had been built and loaded
      // up to that point.
      exc.printStackTrace();
    }
  }
}
