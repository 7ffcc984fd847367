/*
 * Runs a PrinterJob on its own thread and turns the print dialog into a waiting panel meanwhile.
 * The panel is rebuilt on the Swing event thread through invokeLater, while print() blocks this
 * thread. Afterwards the cursor is reset and the dialog closed, whether or not printing failed.
 */
package com.borland.primetime.printer;

import com.borland.primetime.ui.AnimatedJLabel;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class PrintingThread extends Thread {
  static final String spoolingMessage = ResourceMessages.getMessage(112);
  static final String waitMessage = ResourceMessages.getMessage(113);
  EditorPrintDialog dialog;
  PrinterJob printerJob;

  public PrintingThread(PrinterJob printerJob, EditorPrintDialog dialog) {
    this.printerJob = printerJob;
    this.dialog = dialog;
  }

  public void run() {
    // Queued rather than run in place, so print() below may start before the dialog content is
    // replaced.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        dialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // Clears the existing dialog content, then shows a clock animation above the two message
        // labels in a single centered column.
        dialog.getContentPane().removeAll();
        dialog.getContentPane().doLayout();
        dialog.getContentPane().repaint();
        JLabel spoolingLabel = new JLabel(spoolingMessage);
        JLabel waitLabel = new JLabel(waitMessage);

        AnimatedJLabel clockIcon = new
            AnimatedJLabel(EditorPrintDialog.waitIcon);

        dialog.getContentPane().setLayout(new GridBagLayout());
        dialog.getContentPane().add(clockIcon,
                                    new GridBagConstraints(0, 0, 1, 1,
            0.0,
            0.0,
            GridBagConstraints.
            CENTER,
            GridBagConstraints.
            NONE,
            new Insets(0, 0, 0, 0),
            0, 0));

        dialog.getContentPane().add(spoolingLabel,
                                    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.
            CENTER,
            GridBagConstraints.
            NONE,
            new Insets(0, 0, 0, 0), 0, 0));

        dialog.getContentPane().add(waitLabel, new GridBagConstraints(0, 2, 1, 1, 0.0,
            0.0,
            GridBagConstraints.
            CENTER,
            GridBagConstraints.
            NONE,
            new Insets(0, 0, 0, 0), 0,
            0));
        dialog.getContentPane().doLayout();
      }
    });
    try {
      printerJob.print();
    }
    catch (final PrinterException ex) {
      // The exception is final so that the anonymous Runnable can read it. The error box is shown
      // on the event thread, with fallback text when the message is null.
      System.err.println("error printing");
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          JOptionPane.showMessageDialog(null,
              ex.getMessage() == null ? "error printing" : ex.getMessage(),
              "error printing", JOptionPane.ERROR_MESSAGE);
        }
      });
    }
    // Runs after print() returns or fails, directly on this worker thread; the queued error box
    // may still appear after the dialog closes.
    dialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    dialog.closeDialog();
  }
}
