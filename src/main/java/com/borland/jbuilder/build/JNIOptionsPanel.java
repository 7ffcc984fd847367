package com.borland.jbuilder.build;

import com.borland.primetime.ui.OptionsPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * JNI Options Panel displays the JNI options as radiobuttons.  The user
 * can also specify some simple command
 * line arguments in the free form text field.
 */
public class JNIOptionsPanel extends OptionsPanel {

  private JRadioButton oldRadio;
  private JRadioButton jniRadio;

  private ButtonGroup optionGroup;
  private JPanel borderPanel = new JPanel(new GridBagLayout());





  /**
   * Returns the option that the user has specified.
   * @return "-old" if the old option is selected, otherwise an empty String.
   */

  protected String getUIOptions() {

    // Only "-old" is ever written back; when the JNI radio is selected the result is empty, so the
    // default needs no flag.
    if (oldRadio.isSelected())
      return "-old";

    return "";

  }

   /**
    * Sets the option that the user specified
    * (-old or -jni).
    * @param option a String containing the option.
    * @return 'true' if the option is found, otherwise returns 'false'.
    */
  protected boolean setUIOption(String option) {

    // The option must not be null. Any string other than "-old" or "-jni" leaves the selection
    // unchanged and returns false.
    if (option.equals("-old")) {
      oldRadio.setSelected(true);
      return true;
    } else if (option.equals("-jni")) {
      jniRadio.setSelected(true);
      return true;
    }

    return false;
  }

  /**
   * Creates the panel that displays the JNI options and makes
   * the appropriate displays.
   */

  public JNIOptionsPanel() {

    // Both radios share this group, so selecting one clears the other and exactly one stays
    // selected.
    optionGroup = new ButtonGroup();

    jniRadio = new JRadioButton(BuildResources.getString(117));
    oldRadio = new JRadioButton(BuildResources.getString(179));

    setLayout(new GridBagLayout());

    // Border.

    borderPanel.setBorder(BorderFactory.createTitledBorder(
        BuildResources.getString(151)));


    optionGroup.add(jniRadio);
    optionGroup.add(oldRadio);

    borderPanel.add(jniRadio, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 8, 0, 0), 0, 0));
    borderPanel.add(oldRadio, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 8, 0, 0), 0, 0));

    add(borderPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(8, 8, 8, 8), 0, 0));
    add(new JLabel(BuildResources.getString(63)),
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 8, 1, 8), 0, 0));
    // extraField is the free-form argument field from OptionsPanel; it sits in row 2, under the
    // label in row 1.
    add(extraField, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0, 8, 8, 8), 0, 0));


    // The JNI radio is the default, so getUIOptions returns an empty string until the user picks
    // the old option.
    jniRadio.setSelected(true);
  }
}
