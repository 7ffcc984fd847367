/*
 * Edits RMI stub options through three radio buttons for the protocol version, plus the
 * extra-options field inherited from OptionsPanel. setUIOption turns an option token into a radio
 * selection, and getUIOptions turns the selection back into a flag string.
 */
package com.borland.jbuilder.build;

import com.borland.primetime.ui.DefaultDialog;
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
 * Panel that allows user to choose RMI options.
 */
public class RMIOptionsPanel extends OptionsPanel {
  /**
   * Titled group box that stacks the three radios in one column.
   */
  private JPanel radioPanel = new JPanel(new GridBagLayout());

  private JRadioButton jdk12Radio;
  private JRadioButton compatRadio;
  private JRadioButton jdk11Radio;
  /**
   * Makes the three radios mutually exclusive.
   */
  private ButtonGroup radioGroup = new ButtonGroup();

  /**
   * Shows the panel in a modal dialog starting from an empty option string, then prints the
   * resulting options.
   */
  public static void main(String[] args) {
    RMIOptionsPanel panel = new RMIOptionsPanel();
    panel.setEnabled(false);
    panel.setOptions("");
    DefaultDialog.showModalDialog(null, "Advanced RMI Options", panel, null);
    System.out.println(panel.getOptions());
    System.exit(0);
  }

  /**
   * Takes one option token and returns true when it selects a radio, false for anything else; a
   * null token throws NullPointerException from equals.
   */
  protected boolean setUIOption(String option) {
    if (option.equals("-v1.1")) {
      jdk11Radio.setSelected(true);
      return true;
    }
    else if (option.equals("-v1.2")) {
      jdk12Radio.setSelected(true);
      return true;
    }
    else if (option.equals("-vcompat")) {
      compatRadio.setSelected(true);
      return true;
    }

    return false;
  }

  /**
   * The compat choice produces no flag. For example, reading "-vcompat" selects compatRadio, and
   * this method then returns "", so "-vcompat" is accepted on input but never written.
   */
  protected String getUIOptions() {
    if (jdk11Radio.isSelected()) {
      return "-v1.1";
    }
    else if (jdk12Radio.isSelected()) {
      return "-v1.2";
    }
    else return "";
  }

  /**
   * Creates UI.
   */
  public RMIOptionsPanel() {
    jdk11Radio = new JRadioButton(BuildResources.getString(113));
    compatRadio = new JRadioButton(BuildResources.getString(28));
    jdk12Radio = new JRadioButton(BuildResources.getString(125));

    setLayout(new GridBagLayout());

    radioPanel.setBorder(BorderFactory.createTitledBorder(BuildResources.
        getString(216)));

    // The order of adding to the group does not matter; on-screen order comes from gridy 0, 1 and
    // 2 below.
    radioGroup.add(jdk12Radio);
    radioGroup.add(compatRadio);
    radioGroup.add(jdk11Radio);

    radioPanel.add(jdk12Radio,
        new GridBagConstraints(0,
        0,
        1, 1,
        1, 0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 8, 0, 0), 0, 0)
    );
    radioPanel.add(compatRadio,
        new GridBagConstraints(0,
        1,
        1, 1,
        1, 0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 8, 0, 0), 0, 0)
    );
    radioPanel.add(jdk11Radio,
        new GridBagConstraints(0,
        2,
        1, 1,
        1, 0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 8, 0, 0), 0, 0)
    );

    add(radioPanel,
        new GridBagConstraints(0,
        0,
        1, 1,
        1, 0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(8, 8, 8, 8), 0, 0)
    );
    add(new JLabel(BuildResources.getString(63)),
        new GridBagConstraints(0,
        1,
        1, 1,
        0, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 8, 1, 8), 0, 0)
    );
    // extraField is inherited; it sits under its label and fills the panel's width.
    add(extraField,
        new GridBagConstraints(0,
        2,
        1, 1,
        1, 0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0, 8, 8, 8), 0, 0)
    );

    // Compat is the default selection, matching the empty string getUIOptions returns for it.
    compatRadio.setSelected(true);
  }
}
