/*
 * Lays out a two-row form with absolute XY positions: a name field defaulting to "fixture" and a
 * class-name field defaulting to "JdbcFixture1", each beside a resource-string label. The
 * constructor creates the remaining components and the layout before buildUi uses them, and any
 * exception is printed.
 */
package com.borland.jbuilder.wizard.unittest;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JdbcFixturePanel extends JPanel {
  XYLayout layout;
  JTextField classNameField;
  JTextField nameField;
  JLabel classLabel;
  JLabel nameLabel = new JLabel();

  void buildUi() throws Exception {
    nameLabel.setText(
        ResourceStrings.getString(66));
    nameField.setText("fixture");
    this.setLayout(layout);
    classLabel.setText(
        ResourceStrings.getString(5));
    classNameField.setText("JdbcFixture1");
    // A preferred size of 400 by 78 holds both rows, at y 11 and around y 40.
    layout.setWidth(400);
    layout.setHeight(78);
    this.add(nameLabel, new XYConstraints(6, 11, 101, -1));
    this.add(nameField, new XYConstraints(84, 11, 310, -1));
    this.add(classNameField, new XYConstraints(86, 40, 309, -1));
    this.add(classLabel, new XYConstraints(6, 43, 93, -1));
  }

  public JdbcFixturePanel() {
    classLabel = new JLabel();
    nameField = new JTextField();
    classNameField = new JTextField();
    layout = new XYLayout();
    try {
      buildUi();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }
}
