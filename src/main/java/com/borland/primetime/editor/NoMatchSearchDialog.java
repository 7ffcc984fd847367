package com.borland.primetime.editor;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * Tells that a search found nothing before the end of its range and offers to go
 * on from the other end of the file. getResult is 1 when the user chose to go on.
 */
public class NoMatchSearchDialog extends DefaultDialog implements ActionListener
{
  private JButton continueButton;
  private JButton cancelButton;
  /**
   * Stays 0 unless the continue button is pressed, so any other way of closing reads as not going
   * on.
   */
  private int result = 0;

  public NoMatchSearchDialog(String message, String nextScope)
  {
    super(Browser.getActiveBrowser(), EditorStrings.getString(236), true, true);
    JLabel label = new JLabel(message, UIManager.getIcon("OptionPane.informationIcon"), JLabel.LEFT);
    label.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
    ButtonStrip buttons = new ButtonStrip();
    continueButton = buttons.createButton(nextScope, true);
    cancelButton = buttons.createCancelButton(true);
    continueButton.addActionListener(this);
    cancelButton.addActionListener(this);
    setDefaultButton(continueButton);
    setCancelButton(cancelButton);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(label, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    pack();
  }

  public void actionPerformed(ActionEvent e)
  {
    // Every source but the continue button, the cancel button included, gives 0.
    result = e.getSource() == continueButton ? 1 : 0;
    // Hidden and disposed on either button, so getResult is read once the dialog is gone.
    setVisible(false);
    dispose();
  }

  /**
   * 1 to search on from the other end, 0 otherwise.
   */
  public int getResult()
  {
    return result;
  }
}
