package com.borland.primetime.editor;

import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.Strings;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for a line number and moves the editor's caret to that line.
 */
public class GotoLineDialog extends DefaultDialog implements ActionListener
{
  private EditorPane editor;
  private JTextField lineField = new JTextField(8);
  private JButton okButton;
  private JButton cancelButton;

  public GotoLineDialog(EditorPane editor)
  {
    super(editor, EditorStrings.getString(139), true, true);
    this.editor = editor;
    JLabel label = new JLabel(Strings.format(EditorStrings.getString(105), String.valueOf(editor.getLineCount())));
    label.setDisplayedMnemonic(EditorStrings.getString(106).charAt(0));
    label.setLabelFor(lineField);
    // Starts on the caret's current line, selected so that typing a number replaces it.
    lineField.setText(String.valueOf(editor.getLineNumber(editor.getCaretPosition())));
    lineField.selectAll();
    JPanel panel = new JPanel(new BorderLayout(0, 4));
    panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 4, 8));
    panel.add(label, BorderLayout.NORTH);
    panel.add(lineField, BorderLayout.CENTER);
    ButtonStrip buttons = new ButtonStrip();
    okButton = buttons.createOkButton(true);
    cancelButton = buttons.createCancelButton(true);
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    setDefaultButton(okButton);
    setCancelButton(cancelButton);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(panel, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    pack();
  }

  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == okButton)
    {
      int line;
      try
      {
        line = Integer.parseInt(lineField.getText().trim());
      }
      catch (NumberFormatException ex)
      {
        // Text that is not a number becomes 0, so it falls into the out-of-range message below.
        line = 0;
      }
      // Valid lines run from 1 to the editor's line count.
      if (line < 1 || line > editor.getLineCount())
      {
        // The message shows the text as typed, not the parsed number.
        JOptionPane.showMessageDialog(this, Strings.format(EditorStrings.getString(113), lineField.getText()),
                                      EditorStrings.getString(139), JOptionPane.ERROR_MESSAGE);
        lineField.requestFocus();
        lineField.selectAll();
        return;
      }
      // The dialog is closed before the jump so the focus request below lands on the editor and
      // not on a window still showing.
      setVisible(false);
      dispose();
      editor.gotoLine(line, true);
      editor.requestFocus();
    }
    else
    {
      setVisible(false);
      dispose();
    }
  }
}
