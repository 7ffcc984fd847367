/*
 * A panel in which a checkbox switches on a test class field and a runner combo box filled from
 * `TestRunner.getTestRunners()`. The constructor creates the components and then calls `buildUi`,
 * which wires the checkbox to `updateControls` and lays everything out. `updateControls` sets the
 * two labels, the field and the combo to match the checkbox, then queues a UI refresh for them.
 * Callers read the state back through `isTestEnabled`, `getClassText` and `getSelectedClassName`.
 */
package com.borland.jbuilder.wizard.unittest;

import com.borland.jbuilder.runtime.TestRunner;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class TestConfigPanel extends JPanel  {

  /**
   * Does the same as `setClassText`; the fourth wizard page calls it on each activation.
   */
  public void setTestClass(String name)  {
    classField.setText(name);
  }

  JPanel fillerPanel;

  GridBagLayout layout;
  JComboBox runnerCombo;
  TitledBorder border;
  JLabel classLabel;
  JTextField classField;
  JLabel runnerLabel;
  /**
   * Created where it is declared, so it exists before the constructor body and `buildUi` run; the
   * fourth wizard page also sets it directly.
   */
  JCheckBox enableCheck = new JCheckBox();

  void onFieldAction(ActionEvent e) {
  }

  /**
   * update the state of the components to match enableCheck
   */
  public void updateControls()  {
    // `Component.enable()` and `disable()` do the same as `setEnabled(true)` and
    // `setEnabled(false)`. All four controls always end in the same state as the checkbox.
    if (enableCheck.isSelected()) {
      classLabel.enable();
      classField.enable();
      runnerLabel.enable();
      runnerCombo.enable();
    }
    else  {
      classLabel.disable();
      runnerLabel.disable();
      runnerCombo.disable();
      classField.disable();
    }
    // The `updateUI` calls are queued with `invokeLater`, so they run after the current event has
    // been handled rather than in the middle of it.
    SwingUtilities.invokeLater(
      new Runnable() {
        public void run() {
          classLabel.updateUI();
          classField.updateUI();
          runnerCombo.updateUI();
          runnerLabel.updateUI();
        }
      }
    );
  }

  void onCheckToggled(ActionEvent e) {
    updateControls();
  }

  /**
   * A selected index of -1, meaning nothing is selected, yields null. Any other index requires the
   * item to be a `TestRunner.Info`, otherwise the cast throws.
   */
  String getSelectedClassName() {
    int idx = runnerCombo.getSelectedIndex();
    if (idx >= 0) {
      return ((TestRunner.Info) runnerCombo.getItemAt(idx)).getClassName();
    } else {
      return null;
    }
  }

  void setClassText(String name) {
    classField.setText(name);
  }

  String getClassText() {
    return classField.getText();
  }

  void setTestEnabled(boolean enabled) {
    enableCheck.setSelected(enabled);
  }

  boolean isTestEnabled() {
    return enableCheck.isSelected();
  }

  /**
   * Expects the constructor to have created the labels, field, combo, layout and filler first. The
   * `updateControls` call here sees the checkbox unselected, so the controls start disabled. Rows:
   * 0 is the checkbox across both columns, 1 is the class label and field, 2 is the runner label
   * and combo. Row 3 is a filler whose vertical weight of 1.0 pushes the other rows to the top.
   */
  void buildUi() throws Exception {
    border = new TitledBorder(javax.swing.BorderFactory.createEmptyBorder(), ResourceStrings.getString(118));
    enableCheck.setText(ResourceStrings.getString(119));
    enableCheck.setMnemonic(ResourceStrings.getString(120).charAt(0));
    enableCheck.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onCheckToggled(e);
      }
    });
    updateControls();
    setLayout(layout);
    runnerLabel.setLabelFor(runnerCombo);
    runnerLabel.setText(ResourceStrings.getString(122));
    runnerLabel.setLabelFor(classField);
    runnerLabel.setDisplayedMnemonic(ResourceStrings.getString(123).charAt(0));
    classField.setText("");
    classField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onFieldAction(e);
      }
    });
    classLabel.setToolTipText("");
    classLabel.setLabelFor(classField);
    classLabel.setDisplayedMnemonic(ResourceStrings.getString(117).charAt(0));
    classLabel.setText(ResourceStrings.getString(121));
    this.add(classField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 6, 2, 2), 0, 0));
    this.add(classLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(runnerLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(runnerCombo, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 6, 2, 2), 0, 0));
    this.add(enableCheck, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 0), 0, 0));
    this.add(fillerPanel, new GridBagConstraints(0, 3, 2, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * If `buildUi` throws, the trace is printed and the panel is left with whatever part of the
   * layout was built before the failure.
   */
  public TestConfigPanel() {
    super();
    runnerLabel = new JLabel();
    classField = new JTextField();
    classLabel = new JLabel();
    runnerCombo = new JComboBox(TestRunner.getTestRunners());
    layout = new GridBagLayout();
    fillerPanel = new JPanel();
    try {
      buildUi();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
