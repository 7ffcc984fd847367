package com.borland.jbuilder.uml;

import com.borland.jbuilder.build.BuildActionPool;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Asks whether to compile: OK makes the browser's active node, whose diagram needs its classes
 * compiled; Cancel only closes the dialog. The diagram is rebuilt when the repository changes.
 */
class BrowserMessageDialog extends BrowserInfoDialog
{
  protected void okPressed()
  {
    // The dialog is closed before the build starts.
    super.okPressed();
    Node node = browser.getActiveNode();
    // Without an active node nothing is built and the dialog just closes.
    if (node != null)
      BuildActionPool.buildNode(browser, node, false, true);
  }

  BrowserMessageDialog(Browser browser, String message)
  {
    super(browser, message);
    // Cancel closes the dialog directly, not through okPressed, so it never builds.
    JButton cancel = buttons.createCancelButton(true);
    cancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        setVisible(false);
        dispose();
      }
    });
    // Replaces OK, which BrowserInfoDialog set as the cancel button.
    setCancelButton(cancel);
  }
}
