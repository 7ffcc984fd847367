/*
 * Form panel with four label-and-field rows for test-case options: class prefix, base class,
 * method prefix and framework. Each field is prefilled from a resource string. The constructor
 * creates every component and the GridBagLayout before calling buildLayout, which needs them all
 * to be non-null. Labels sit in column 0 without stretching, and fields sit in column 1 and take
 * all extra width. Any exception from buildLayout is printed, and the panel is left as far as it
 * got.
 */
package com.borland.jbuilder.wizard.unittest;

import com.borland.jbcl.layout.XYLayout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TestCaseOptionsPanel extends JPanel {
  GridBagLayout gridLayout;
  JTextField classPrefixField;
  JTextField baseClassField;
  JLabel baseClassLabel;
  JLabel classPrefixLabel;
  JLabel methodPrefixLabel;
  JTextField methodPrefixField;
  JTextField frameworkField;
  JLabel frameworkLabel;
  XYLayout xyLayout = new XYLayout();

  /**
   * Sets the layout and texts, then places each component by explicit gridx and gridy. Rows are 0
   * class prefix, 1 base class, 2 method prefix and 3 framework. The add calls are not in row
   * order, but positions depend only on the constraints, so the order affects just the child
   * indexes.
   */
  void buildLayout() throws Exception {
    // gridLayout must already be assigned, since setting a null layout would leave the constraints
    // below unused.
    setLayout(gridLayout);
    frameworkLabel.setText(ResourceStrings.getString(109));
    frameworkField.setText(ResourceStrings.getString(113));
    methodPrefixField.setText(ResourceStrings.getString(114));
    methodPrefixLabel.setText(ResourceStrings.getString(111));
    classPrefixLabel.setText(ResourceStrings.getString(110));
    classPrefixField.setText(ResourceStrings.getString(112));
    baseClassLabel.setText(ResourceStrings.getString(115));
    baseClassField.setText(ResourceStrings.getString(116));
    // Labels use weightx 0 and fill NONE, and fields use weightx 1 and fill HORIZONTAL, so
    // resizing widens only column 1. ipadx sets a width of at least the minimum plus that many
    // pixels; for example the class prefix field gets its minimum width plus 251.
    add(classPrefixLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(19, 13, 0, 0), 20, 0));
    add(classPrefixField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(19, 0, 0, 15), 251, 0));
    add(baseClassField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(15, 0, 0, 15), 255, 0));
    add(methodPrefixLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(15, 13, 0, 0), 25,
                                                  0));
    add(methodPrefixField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL,
                                                  new Insets(11, 0, 0, 15), 188, 0));
    // Only row 3 has a bottom inset of 24, which leaves a margin below the last row.
    add(frameworkField, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(10, 0, 24, 15), 219, 0));
    add(frameworkLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets(11, 13, 24, 0), 21, 0));
    add(baseClassLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets(18, 13, 0, 0), 10, 0));
  }

  /**
   * Every component and the layout are created before buildLayout runs, because it uses each of
   * them.
   */
  public TestCaseOptionsPanel() {
    frameworkLabel = new JLabel();
    frameworkField = new JTextField();
    methodPrefixField = new JTextField();
    methodPrefixLabel = new JLabel();
    classPrefixLabel = new JLabel();
    baseClassLabel = new JLabel();
    baseClassField = new JTextField();
    classPrefixField = new JTextField();
    gridLayout = new GridBagLayout();
    // A failure in buildLayout is printed rather than thrown, so construction completes even with
    // a partly built form.
    try {
      buildLayout();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
