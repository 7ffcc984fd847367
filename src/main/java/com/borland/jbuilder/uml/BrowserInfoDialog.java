package com.borland.jbuilder.uml;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * A modal dialog over the browser telling the user something about the diagram, closed by OK.
 */
class BrowserInfoDialog extends DefaultDialog
{
  protected Browser browser;
  protected ButtonStrip buttons = new ButtonStrip();

  /**
   * Called when OK is pressed; closes the dialog.
   */
  protected void okPressed()
  {
    setVisible(false);
    dispose();
  }

  BrowserInfoDialog(Browser browser, String message)
  {
    // The title is always the warning title, whatever the message says.
    super(browser, UmlStrings.getString(UmlStrings.WARNING_DIALOG_TITLE), true);
    this.browser = browser;

    // Zero rows and 40 columns: the width is fixed at about 40 characters and the height follows
    // the wrapped message.
    JTextArea text = new JTextArea(message, 0, 40);
    text.setEditable(false);
    text.setLineWrap(true);
    text.setWrapStyleWord(true);
    // Not opaque and in the label font, so the text reads as a label rather than an edit field.
    text.setOpaque(false);
    text.setFont(UIManager.getFont("Label.font"));

    JPanel content = new JPanel(new BorderLayout());
    content.setBorder(new EmptyBorder(12, 12, 4, 12));
    content.add(text, BorderLayout.CENTER);

    JButton ok = buttons.createOkButton(true);
    ok.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        okPressed();
      }
    });
    setDefaultButton(ok);
    // OK also serves as the cancel button until a subclass sets its own.
    setCancelButton(ok);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(content, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
  }
}
