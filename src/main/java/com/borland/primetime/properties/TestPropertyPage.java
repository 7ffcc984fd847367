/*
 * Builds a form page that shows COLOR, NAME and AGE from TestPropertyGroup in three text fields.
 * readProperties loads the fields from the properties, and writeProperties stores each field's
 * text back. A line is printed when the page is created, loaded and saved, so the call order can
 * be watched on the console.
 */
package com.borland.primetime.properties;

import com.borland.primetime.help.HelpTopic;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;

class TestPropertyPage extends PropertyPage
{
  private String title;
  private JTextField colorField = new JTextField();
  private JTextField nameField = new JTextField();
  private JTextField ageField = new JTextField();

  public TestPropertyPage(String title)
  {
    this.title = title;
    System.out.println(title + " CREATING");
    setLayout(new GridBagLayout());
    // The heading spans both grid columns and shows the page title followed by the runtime class
    // name.
    add(new JLabel(title + " [" + getClass().getName() + "]"), new GridBagConstraints(0, 0,
      2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 8, 8, 8), 0, 0));
    add(new JLabel("Color:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 8, 8), 0, 0));
    add(colorField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
      GridBagConstraints.HORIZONTAL, new Insets(0, 0, 8, 8), 0, 0));
    add(new JLabel("Name:"), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 8, 8), 0, 0));
    add(nameField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
      GridBagConstraints.HORIZONTAL, new Insets(0, 0, 8, 8), 0, 0));
    // The last row has a y weight of 1.0 and a north anchor, so it takes the leftover height and
    // the rows above stay packed at the top.
    add(new JLabel("Age:"), new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 8, 8, 8), 0, 0));
    add(ageField, new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
      GridBagConstraints.HORIZONTAL, new Insets(0, 0, 8, 8), 0, 0));

  }

  @Override
  public HelpTopic getHelpTopic()
  {
    // Returning null offers no help topic for this page.
    return null;
  }

  @Override
  public void writeProperties()
  {
    System.out.println(title + " SAVING");
    // The text is written unchecked because isPageValid keeps its default of true.
    TestPropertyGroup.COLOR.setValue(colorField.getText());
    TestPropertyGroup.NAME.setValue(nameField.getText());
    TestPropertyGroup.AGE.setValue(ageField.getText());
  }

  @Override
  public void readProperties()
  {
    System.out.println(title + " LOADING");
    // The fields are set straight from getValue, so what the properties hold appears in the
    // fields.
    colorField.setText(TestPropertyGroup.COLOR.getValue());
    nameField.setText(TestPropertyGroup.NAME.getValue());
    ageField.setText(TestPropertyGroup.AGE.getValue());
  }

}
