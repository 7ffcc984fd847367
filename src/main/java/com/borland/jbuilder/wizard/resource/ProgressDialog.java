/*
 * Shows a dialog with a message label, a progress bar and a cancel button, for a caller that moves
 * the bar forward as work proceeds and checks for cancellation. The caller sets the range and
 * value and calls isCanceled between steps. Pressing the button only sets the flag and disposes
 * the dialog, so stopping the work is left to the caller.
 */
package com.borland.jbuilder.wizard.resource;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

class ProgressDialog extends JDialog {
  /**
   * The value is measured against the bar's current maximum, not a fixed 100: with a range of 200,
   * a value of 50 fills a quarter of the bar.
   */
  public void setProgressValue(int percent) {
    progressBar.setValue(percent);
  }
  public void setProgressRange(int range) {
    progressBar.setMaximum(range);
  }
  public boolean isCanceled() {
    return canceled;
  }
  public void setLabelText(String string) {
    messageLabel.setText(string);
  }
  void onCancel(ActionEvent e) {
    canceled = true;
    dispose();
  }
  void buildUI() throws Exception {
    panel.setLayout(layout);
    messageLabel.setText(ResStrings.getResString(43));
    // This title replaces whatever title was passed to the constructor.
    this.setTitle(ResStrings.getResString(48));
    cancelButton.setText(ResStrings.getResString(9));
    cancelButton.addActionListener(new java.awt.event.ActionListener() {
      private final ProgressDialog dialog;
      {
        dialog = ProgressDialog.this;
      }
      public void actionPerformed(ActionEvent e) {
        dialog.onCancel(e);
      }
    }
    );
    getContentPane().add(panel);
    panel.add(messageLabel, BorderLayout.NORTH);
    panel.add(progressBar, BorderLayout.CENTER);
    panel.add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.add(cancelButton, null);
  }
  public ProgressDialog() {
    this(null, "", false);
  }
  public ProgressDialog(Frame parent, String title, boolean modal) {
    super(parent, title, modal);
    // The components are created before buildUI runs because buildUI uses them; panel already
    // exists, since its field initializer runs right after super.
    layout = new BorderLayout();
    messageLabel = new JLabel();
    buttonPanel = new JPanel();
    cancelButton = new JButton();
    progressBar = new JProgressBar(0, 100);
    canceled = false;
    // An exception from buildUI or pack is caught and ignored, so construction never fails.
    try {
      buildUI();
      pack();
    }
    catch(Exception e) {}
  }
  public ProgressDialog(Frame parent, int range) {
    // The dialog is modal, and its null title is replaced by buildUI.
    this(parent, null, true);
    progressBar.setMaximum(range);
  }
  JProgressBar progressBar;
  JButton cancelButton;
  JPanel buttonPanel;
  JLabel messageLabel;
  BorderLayout layout;
  JPanel panel = new JPanel();
  private boolean canceled;
}
