/*
 * Shows a dialog where the user edits a JDBC monitor panel's maximum log size. Both constructors
 * build the same components and then call initContent, which fills the field, lays out the panel
 * and wires the buttons. OK applies a non-empty value to the monitor panel, stores it in the
 * persisted log-size property and closes the dialog. Cancel closes it without changing anything.
 */
package com.borland.jbuilder.wizard.dbtools;

import com.borland.jbcl.sql.monitor.MonitorPanel;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog for setting JDBC monitor log size.
 */
class LogSizeDialog extends DefaultDialog
    implements ActionListener {

  private final JdbcMonitorPanel monitorPanel;

  JButton cancelButton;
  JButton okButton;
  ButtonStrip buttonStrip;
  JPanel inputPanel;
  JTextField sizeField;
  JLabel sizeLabel;

  /**
   * On OK with empty text nothing happens and the dialog stays open. Otherwise the panel is
   * updated first and the global property second, so both hold the same number; new Integer throws
   * NumberFormatException if the text does not parse, for example a value beyond int range.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == this.okButton) {
      if (this.hasInput()) {
        Integer size = new Integer(this.sizeField.getText());
        ((MonitorPanel) this.monitorPanel).setMaxLogSize(size);
        DatabaseTools.logSizeProperty.setInteger(size.intValue());
        this.dispose();
      }
    }
    else if (e.getSource() == this.cancelButton) {
      this.dispose();
    }
  }

  private boolean hasInput() {
    return this.sizeField.getText().length() > 0;
  }

  private void initContent() {

    // This value from the saved property is replaced below by the panel's current maximum, so the
    // field ends up showing the panel's live setting.
    sizeField.setText(
        new Integer(DatabaseTools.logSizeProperty.getInteger()).toString());

    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add(inputPanel, BorderLayout.CENTER);
    this.getContentPane().add(buttonStrip, BorderLayout.SOUTH);

    inputPanel.setLayout(new GridBagLayout());
    inputPanel.add(sizeLabel,
                   new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    // Weight x of 1 lets the field, created with zero columns, take the panel's spare width.
    inputPanel.add(sizeField,
                   new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

    sizeField.setText(
        new Integer(((MonitorPanel) this.monitorPanel).getMaxLogSize()).
        toString());
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    this.setDefaultButton(okButton);
    this.setCancelButton(cancelButton);

    // Packing runs last so the dialog is sized to the components added above.
    this.pack();
  }

  /**
   *
   * @param monitor JdbcMonitorPanel
   * @param frame JFrame
   */
  LogSizeDialog(JdbcMonitorPanel monitor, JFrame frame) {
    super(frame,
          DbResources.getString(24), true);
    this.monitorPanel = monitor;
    sizeLabel = new JLabel(
        DbResources.getString(19));
    // Every component must exist before initContent runs, because initContent uses all of them;
    // both constructors therefore create them in the same order.
    sizeField = new JTextField(new NumericFilterDocument(this), "", 0);
    inputPanel = new JPanel();
    buttonStrip = new ButtonStrip();
    okButton = buttonStrip.createOkButton(true);
    cancelButton = buttonStrip.createCancelButton(true);
    initContent();
  }

  /**
   *
   * @param monitor JdbcMonitorPanel
   * @param dialog JDialog
   */
  LogSizeDialog(JdbcMonitorPanel monitor, JDialog dialog) {
    super(dialog,
          DbResources.getString(24), true);
    this.monitorPanel = monitor;
    sizeLabel = new JLabel(
        DbResources.getString(19));
    sizeField = new JTextField(new NumericFilterDocument(this), "", 0);
    inputPanel = new JPanel();
    buttonStrip = new ButtonStrip();
    okButton = buttonStrip.createOkButton(true);
    cancelButton = buttonStrip.createCancelButton(true);
    initContent();
  }

}
