/*
 * Builds a three-tab form for describing a fixture class: a class tab placed with absolute XY
 * coordinates, a general tab whose grid-bag panel pairs labels with text fields, and an options
 * tab of check boxes, two radio buttons and a description field. The constructor creates every
 * component and layout first, then buildUi fills texts from ResourceStrings, attaches action
 * listeners that forward to the on* handlers, and lays the components out. The radio-button
 * handlers keep the two buttons opposite, so exactly one is selected after any click. Any
 * exception from buildUi is printed and the panel is left as far as it got.
 */
package com.borland.jbuilder.wizard.unittest;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class FixturePanel extends JPanel {
  JTextField packageField;
  JLabel packageLabel;
  JTextField classField;
  JLabel classLabel;
  XYLayout classLayout;
  GridBagLayout optionsLayout;
  GridBagLayout generalTabLayout;
  GridBagLayout generalLayout;
  JTextField descriptionField;
  JRadioButton firstRadio;
  JRadioButton secondRadio;
  JCheckBox lastCheckBox;
  JCheckBox firstCheckBox;
  JCheckBox setupCheckBox;
  JCheckBox autoCheckBox;
  JLabel titleLabel;
  JLabel sourceLabel;
  JLabel targetLabel;
  JLabel actionLabel;
  JTextField titleField;
  JTextField sourceField;
  JTextField targetField;
  JTextField actionField;
  JPanel generalPanel;
  JPanel optionsPanel;
  JPanel classTab;
  JPanel generalTab;
  JTabbedPane tabbedPane;
  /**
   * The only layout created at declaration; field initializers run before the constructor body, so
   * buildUi can rely on it just as on the components created there.
   */
  XYLayout rootLayout = new XYLayout();

  /**
   * A user click on a radio button that is not in a ButtonGroup toggles it, so this reads the new
   * state and sets the other button to the opposite. Starting from the default (second selected),
   * clicking first gives first on and second off. setSelected fires no ActionEvent, so the two
   * handlers never call each other.
   */
  void onFirstRadio(ActionEvent e) {
    boolean isSelected = firstRadio.isSelected();

    secondRadio.setSelected(!isSelected);
  }

  /**
   * Mirror of onFirstRadio: clicking the already selected second button turns it off, and this
   * turns firstRadio on.
   */
  void onSecondRadio(ActionEvent e) {
    boolean isSelected = secondRadio.isSelected();

    firstRadio.setSelected(!isSelected);
  }

  void onSourceAction(ActionEvent e) {

  }

  void onSetupCheck(ActionEvent e) {

  }

  void onAutoCheck(ActionEvent e) {

  }

  void onActionFieldEntered(ActionEvent e) {

  }

  /**
   * Must run after the constructor has created every field; a null component here throws a
   * NullPointerException that the constructor only prints. The add order on tabbedPane fixes the
   * tab order: class, general, options.
   */
  void buildUi() throws Exception {
    this.setLayout(rootLayout);
    generalTab.setLayout(generalTabLayout);
    generalPanel.setToolTipText("");
    generalPanel.setLayout(generalLayout);
    actionField.setText(
        ResourceStrings.getString(54));
    actionField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onActionFieldEntered(e);
      }
    });
    targetField.setText(
        ResourceStrings.getString(58));
    sourceField.setText(
        ResourceStrings.getString(56));
    sourceField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onSourceAction(e);
      }
    });
    titleField.setText(ResourceStrings.getString(44));
    actionLabel.setText(
        ResourceStrings.getString(53));
    targetLabel.setText(
        ResourceStrings.getString(57));
    sourceLabel.setText(
        ResourceStrings.getString(55));
    titleLabel.setText(
        ResourceStrings.getString(43));
    // Preferred root size is 460 by 300; the tabbed pane added at the end sits at 23,27 with size
    // 415 by 234, so it ends at 438 by 261, inside that area.
    rootLayout.setWidth(460);
    rootLayout.setHeight(300);
    autoCheckBox.setText(
        ResourceStrings.getString(46));
    autoCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onAutoCheck(e);
      }
    });
    classTab.setLayout(classLayout);
    setupCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onSetupCheck(e);
      }
    });
    setupCheckBox.setText(
        ResourceStrings.getString(47));
    optionsPanel.setLayout(optionsLayout);
    firstCheckBox.setText(
        ResourceStrings.getString(48));
    lastCheckBox.setText(ResourceStrings.getString(45));
    secondRadio.setText(
        ResourceStrings.getString(42));
    secondRadio.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onSecondRadio(e);
      }
    });
    // Starts with only the second radio selected, the state the handlers keep opposite from then
    // on.
    secondRadio.setSelected(true);
    firstRadio.setText(
        ResourceStrings.getString(41));
    firstRadio.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onFirstRadio(e);
      }
    });
    descriptionField.setText(
        ResourceStrings.getString(39));
    classLabel.setText(
        ResourceStrings.getString(51));
    classField.setText(ResourceStrings.getString(49));
    packageLabel.setText(
        ResourceStrings.getString(50));
    packageField.setText("com.borland.jbuilder.unittest");
    // In the general panel, column 0 holds labels and column 1 holds fields in rows 1 to 4, with
    // the auto check box alone in row 0. Fields have weightx 1.0 and HORIZONTAL fill so they take
    // extra width, while labels have weight 0. The last pair of arguments is internal padding; for
    // example, 250 pixels are added to the title field's width.
    generalPanel.add(titleField,
                     new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                            , GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(15, 14, 0, 0), 250, 0));
    generalPanel.add(actionField,
                     new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
                                            , GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(13, 15, 6, 0), 224, 0));
    generalPanel.add(titleLabel,
                     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(17, 19, 0, 6), 33, 0));
    generalPanel.add(sourceLabel,
                     new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(11, 19, 0, 36), 10, 0));
    generalPanel.add(sourceField,
                     new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                                            , GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(8, 14, 0, 0), 266, 0));
    generalPanel.add(targetField,
                     new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
                                            , GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(15, 15, 0, 0), 222, 0));
    generalPanel.add(targetLabel,
                     new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(18, 19, 0, 0), 12, 0));
    generalPanel.add(actionLabel,
                     new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(16, 19, 6, 0), 15, 0));
    generalPanel.add(autoCheckBox,
                     new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.CENTER,
                                            GridBagConstraints.NONE,
                                            new Insets(25, 9, 0, 13), 127, 0));
    // Tabs are indexed in the order added here and at the two later tabbedPane.add calls.
    tabbedPane.add(classTab, ResourceStrings.getString(82));
    // XY constraints give an absolute x, y and width. Labels sit near x 14 to 16 and fields at x
    // 162, with the class row near y 55 and the package row near y 85; the setup check box sits
    // above them at y 13.
    classTab.add(classField, new XYConstraints(162, 55, 236, -1));
    classTab.add(classLabel, new XYConstraints(16, 59, 112, -1));
    classTab.add(setupCheckBox, new XYConstraints(119, 13, 182, -1));
    classTab.add(packageLabel, new XYConstraints(14, 88, 132, -1));
    classTab.add(packageField, new XYConstraints(162, 85, 234, -1));
    tabbedPane.add(generalTab,
                   ResourceStrings.getString(40));
    // The general tab has one cell whose weights of 1.0 and BOTH fill make generalPanel stretch
    // over the tab, less 16 pixels at the bottom and 22 at the right.
    generalTab.add(generalPanel,
                   new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                          , GridBagConstraints.CENTER,
                                          GridBagConstraints.BOTH,
                                          new Insets(0, 0, 16, 22), 0, -1));
    tabbedPane.add(optionsPanel, ResourceStrings.getString(52));
    // Rows 0, 1 and 3 of the options panel span both columns. Row 2 splits the first radio button
    // in column 0 from the description field in column 1. That field is the only cell with
    // weightx, so it takes any extra width.
    optionsPanel.add(firstCheckBox,
                     new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                                            , GridBagConstraints.CENTER,
                                            GridBagConstraints.NONE,
                                            new Insets(15, 59, 0, 68), 111, 0));
    optionsPanel.add(secondRadio,
                     new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
                                            , GridBagConstraints.CENTER,
                                            GridBagConstraints.NONE,
                                            new Insets(6, 6, 0, 65), 95, 0));
    optionsPanel.add(firstRadio,
                     new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.CENTER,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 6, 0, 0), 3, 0));
    optionsPanel.add(descriptionField,
                     new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                                            , GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(0, 19, 0, 17), 179, 0));
    optionsPanel.add(lastCheckBox,
                     new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
                                            , GridBagConstraints.CENTER,
                                            GridBagConstraints.NONE,
                                            new Insets(18, 6, 0, 143), 93, 0));
    this.add(tabbedPane, new XYConstraints(23, 27, 415, 234));
    tabbedPane.setSelectedComponent(classTab);
  }

  public FixturePanel() {
    tabbedPane = new JTabbedPane();
    generalTab = new JPanel();
    classTab = new JPanel();
    optionsPanel = new JPanel();
    generalPanel = new JPanel();
    actionField = new JTextField();
    targetField = new JTextField();
    sourceField = new JTextField();
    titleField = new JTextField();
    actionLabel = new JLabel();
    targetLabel = new JLabel();
    sourceLabel = new JLabel();
    titleLabel = new JLabel();
    autoCheckBox = new JCheckBox();
    setupCheckBox = new JCheckBox();
    firstCheckBox = new JCheckBox();
    lastCheckBox = new JCheckBox();
    secondRadio = new JRadioButton();
    firstRadio = new JRadioButton();
    descriptionField = new JTextField();
    generalLayout = new GridBagLayout();
    generalTabLayout = new GridBagLayout();
    optionsLayout = new GridBagLayout();
    classLayout = new XYLayout();
    classLabel = new JLabel();
    classField = new JTextField();
    packageLabel = new JLabel();
    packageField = new JTextField();
    // A failure inside buildUi is printed, not rethrown, so the constructor always returns a
    // panel, possibly only partly laid out.
    try {
      buildUi();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }

}
