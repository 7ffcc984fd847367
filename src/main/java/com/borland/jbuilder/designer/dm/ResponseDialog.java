package com.borland.jbuilder.designer.dm;

import com.borland.dx.dataset.ResponseEvent;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Asks the user about a question of a restructure: the answer (getResult) is 1 for Cancel, 2 for
 * Continue and 3 for Ignore All, as ResponseEvent numbers them; closing the window gives -1.
 */
class ResponseDialog extends JDialog implements ActionListener {
  /**
   * Stays -1 when the window is closed without a button, since no action arrives then.
   */
  int result = -1;
  JButton cancelButton = new JButton(ResourceStrings.getText(0));
  JButton okButton = new JButton(ResourceStrings.getText(1));
  JButton ignoreButton = new JButton(ResourceStrings.getText(20));

  ResponseDialog(Frame owner, String title, boolean modal, ResponseEvent event) {
    super(owner, title, modal);
    JTextArea text = new JTextArea(event.getMessage());
    text.setEditable(false);
    text.setLineWrap(true);
    text.setWrapStyleWord(true);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    // Continue is first and the default button, so Enter continues.
    buttons.add(okButton);
    buttons.add(ignoreButton);
    buttons.add(cancelButton);
    okButton.addActionListener(this);
    ignoreButton.addActionListener(this);
    cancelButton.addActionListener(this);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    getRootPane().setDefaultButton(okButton);
    pack();
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == cancelButton)
      result = ResponseEvent.CANCEL;
    else if (e.getSource() == okButton)
      result = ResponseEvent.OK;
    else if (e.getSource() == ignoreButton)
      result = ResponseEvent.IGNORE_ALL;
    // Disposing ends a modal show, so getResult can be read as soon as show returns.
    dispose();
  }

  int getResult() {
    return result;
  }
}
