/*
 * Second wizard page, where the user names the frame class, sets its title and picks frame
 * options. updateFrame copies every control into the shared ApplicationState and places the frame
 * class in the package of the application class that the first page stored. Only the class field's
 * document is listened to. The title and check boxes therefore reach the state only when the class
 * field changes, when the page is deactivated, or in checkPage. checkPage then asks before
 * overwriting an existing frame file or about-box file.
 */
package com.borland.jbuilder.wizard.application;

import com.borland.jbuilder.wizard.common.ClassNameUtil;
import com.borland.jbuilder.wizard.common.OverWriteCheck;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.TextEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ApplicationWizardPage2 extends BasicWizardPage implements DocumentListener {
JCheckBox centerCheck;
JCheckBox aboutCheck;
JCheckBox statusBarCheck;
JCheckBox toolBarCheck;
JCheckBox menuBarCheck;
GridLayout optionsLayout;
JPanel optionsPanel;
JPanel groupPanel;
JTextField titleField;
JLabel titleLabel2;
JTextField classField;
JLabel classLabel;
JTextField pathField;
JLabel pathLabel;
GridBagLayout frameLayout;
JPanel framePanel;
GridBagLayout layout = new GridBagLayout();
private ApplicationState state;

/**
 * The state guard makes repeat calls do nothing; the method removes the class field listener and
 * all child components.
 */
public void shutDown() {
  if (state != null){
    state = null;
    classField.getDocument().removeDocumentListener(this);
    removeAll();
  }
}

private String validateClass(String className) {
  if (ClassNameUtil.hasPackage(className) || !ClassNameUtil.validClass(className))
    return null;
  return className;
}

private void updateFrame() {
  // An invalid name disables Finish and beeps, and keeps the frame class stored earlier. A valid
  // name such as Frame1, with application class com.acme.App, is stored as Frame1 in the package
  // of com.acme.App.
  String className = validateClass(classField.getText().trim());
  if (className == null) {
    wizardHost.setFinishEnabled(false);
    Toolkit.getDefaultToolkit().beep();
  } else {
    wizardHost.setFinishEnabled(true);
    state.setFrameClassName(ClassNameUtil.buildName(ClassNameUtil.getPackageName(state.getClassName()), className));
  } 
  // The title and options are stored whatever the class field holds.
  state.setFrameTitle(titleField.getText());
  state.setFrameHasMenuBar(menuBarCheck.isSelected());
  state.setFrameHasToolBar(toolBarCheck.isSelected());
  state.setFrameHasStatusBar(statusBarCheck.isSelected());
  state.setFrameHasAboutBox(aboutCheck.isSelected());
  state.setFrameIsCentered(centerCheck.isSelected());
}
  
/**
 * Removes the listener that activated adds, so returning to the page registers it only once.
 */
public void deactivated() {
  classField.getDocument().removeDocumentListener(this);
  updateFrame();
}

public void activated(WizardHost wizardHost) {
  // The controls are filled from the state before the listener is attached, so these setText calls
  // do not trigger updateFrame.
  classField.setText(ClassNameUtil.getClassName(state.getFrameClassName()));
  titleField.setText(state.getFrameTitle());
  menuBarCheck.setSelected(state.getFrameHasMenuBar());
  toolBarCheck.setSelected(state.getFrameHasToolBar());
  statusBarCheck.setSelected(state.getFrameHasStatusBar());
  aboutCheck.setSelected(state.getFrameHasAboutBox());
  centerCheck.setSelected(state.getFrameIsCentered());
  classField.getDocument().addDocumentListener(this);
}

public void checkPage() throws VetoException {
  // Stores the current fields first, so the file names below are derived from them.
  updateFrame();
  String filePath = state.getFrameFileName();
  File file = new File(filePath);
  if (file.exists()) {
    if (!OverWriteCheck.confirm(state.getHost(), filePath))
      throw new VetoException();
  }
  filePath = state.getAboutBoxFileName();
  // A null about-box file name skips that overwrite check.
  if (filePath != null) {
    file = new File(filePath);
    if (file.exists() && !OverWriteCheck.confirm(state.getHost(), filePath))
      throw new VetoException();
  } 
}
  
public void textValueChanged(TextEvent e) {
  updateFrame();
}

public void changedUpdate(DocumentEvent e) {
  updateFrame();
}

public void removeUpdate(DocumentEvent e) {
  updateFrame();
}

public void insertUpdate(DocumentEvent e) {
  updateFrame();
}

private void initialize() throws Exception {
  setPageTitle(ResourceStrings.lookup(23));
  setInstructions(new StringBuffer(String.valueOf(String.valueOf(ResourceStrings.lookup(5)))).append(String.valueOf(String.valueOf(ResourceStrings.lookup(6)))).toString());
  setLargeIcon(ApplicationWizardPage1.ICON_APPLICATIONWIZARD);
  // Text and mnemonics come from ResourceStrings: "Class:" with C for the class field, and
  // "Title:" with T for the title field.
  classLabel.setText(ResourceStrings.lookup(15));
  classLabel.setDisplayedMnemonic(ResourceStrings.lookup(16).charAt(0));
  classLabel.setLabelFor(classField);
  titleLabel2.setText(ResourceStrings.lookup(57));
  titleLabel2.setDisplayedMnemonic(ResourceStrings.lookup(58).charAt(0));
  titleLabel2.setLabelFor(titleField);
  menuBarCheck.setText(ResourceStrings.lookup(31));
  menuBarCheck.setMnemonic(ResourceStrings.lookup(32).charAt(0));
  toolBarCheck.setText(ResourceStrings.lookup(34));
  toolBarCheck.setMnemonic(ResourceStrings.lookup(35).charAt(0));
  // This mnemonic comes from index 33, "s".
  statusBarCheck.setText(ResourceStrings.lookup(28));
  statusBarCheck.setMnemonic(ResourceStrings.lookup(33).charAt(0));
  aboutCheck.setText(ResourceStrings.lookup(29));
  aboutCheck.setMnemonic(ResourceStrings.lookup(30).charAt(0));
  centerCheck.setText(ResourceStrings.lookup(12));
  centerCheck.setMnemonic(ResourceStrings.lookup(13).charAt(0));
  setLayout(layout);
  framePanel.setLayout(frameLayout);
  // framePanel puts the class in row 0 and the title in row 2. Anchor 18 is NORTHWEST, fill 2 is
  // HORIZONTAL, and the field column takes the spare width.
  framePanel.add(classLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 18, 0, new Insets(2, 2, 4, 6), 0, 0));
  framePanel.add(classField, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, 18, 2, new Insets(2, 2, 4, 2), 0, 0));
  framePanel.add(titleLabel2, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 18, 0, new Insets(2, 2, 4, 6), 0, 0));
  framePanel.add(titleField, new GridBagConstraints(1, 2, 1, 1, 1.0D, 0.0D, 18, 2, new Insets(2, 2, 4, 2), 0, 0));
  add(framePanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 18, 2, new Insets(0, 0, 0, 0), 0, 0));
  groupPanel.setLayout(new BorderLayout());
  groupPanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.lookup(53)));
  optionsPanel.setBorder(new EmptyBorder(0, 8, 0, 8));
  // GridLayout(5, 1) stacks the five option boxes one per row, in the order they are added.
  optionsPanel.setLayout(optionsLayout);
  optionsPanel.add(menuBarCheck);
  optionsPanel.add(toolBarCheck);
  optionsPanel.add(statusBarCheck);
  optionsPanel.add(aboutCheck);
  optionsPanel.add(centerCheck);
  groupPanel.add(optionsPanel);
  add(groupPanel, new GridBagConstraints(0, 1, 2, 1, 1.0D, 0.0D, 18, 2, new Insets(0, 0, 0, 0), 0, 0));
  // The filler panel with weighty 1.0 takes the leftover height and keeps the content at the top.
  add(new JPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0D, 1.0D, 18, 1, new Insets(0, 0, 0, 0), 0, 0));
}
  
public ApplicationWizardPage2(ApplicationState applicationstate) {
  framePanel = new JPanel();
  frameLayout = new GridBagLayout();
  pathLabel = new JLabel();
  pathField = new JTextField();
  classLabel = new JLabel();
  classField = new JTextField();
  titleLabel2 = new JLabel();
  titleField = new JTextField();
  groupPanel = new JPanel();
  optionsPanel = new JPanel();
  optionsLayout = new GridLayout(5, 1);
  menuBarCheck = new JCheckBox();
  toolBarCheck = new JCheckBox();
  statusBarCheck = new JCheckBox();
  aboutCheck = new JCheckBox();
  centerCheck = new JCheckBox();
  state = applicationstate;
  try {
    initialize();
  } catch (Exception exception) {
    exception.printStackTrace();
  } 
}
}
