package com.borland.jbuilder.designer;

import com.borland.dx.dataset.DataSet;
import com.borland.primetime.ide.Browser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Shows an exception to the user: its message, and on demand (Details) its stack trace.
 */
public class ExceptionDialog extends ButtonDialog {
  JTextArea messageArea = new JTextArea(4, 40);
  JTextArea traceArea = new JTextArea(12, 60);
  /**
   * The trace is added to the panel only while Details is shown.
   */
  JScrollPane traceScroll = new JScrollPane(traceArea);
  JPanel panel = new JPanel(new BorderLayout(6, 6));

  public static void handleException(Exception ex) {
    // Used with no parent; the dialog then belongs to the active browser and is modal.
    handleException(null, null, ex, true);
  }

  public static void handleException(Component parent, Exception ex, boolean modal) {
    handleException(null, parent, ex, modal);
  }

  /**
   * dataSet, when given, is the data set the error came from; its name heads the dialog.
   */
  public static void handleException(DataSet dataSet, Component parent, Throwable ex, boolean modal) {
    Frame owner = null;
    Component c = parent;
    // A dialog needs a Frame owner, so this walks up from parent to its nearest Frame ancestor.
    while (c != null && !(c instanceof Frame)) {
      c = c.getParent();
    }
    // With no parent, or no Frame above it, the active browser owns the dialog.
    owner = c != null ? (Frame) c : Browser.getActiveBrowser();
    String title = DesignerStrings.getString(22);
    if (dataSet != null) {
      title = title + " - " + dataSet.getClass().getName();
    }
    ExceptionDialog dialog = new ExceptionDialog(owner, title, ex, modal);
    dialog.pack();
    dialog.setVisible(true);
  }

  public ExceptionDialog(Frame owner, String title, Throwable ex, boolean modal) {
    super(owner, title, modal, null, null, buttonSetToButtonDescriptors(OK | DETAILS));
    messageArea.setEditable(false);
    messageArea.setLineWrap(true);
    messageArea.setWrapStyleWord(true);
    // An exception without a message shows its toString instead, so the area is never left blank.
    messageArea.setText(ex.getMessage() != null ? ex.getMessage() : ex.toString());
    StringWriter trace = new StringWriter();
    // The trace is captured once, here, and kept whether or not Details is ever pressed.
    ex.printStackTrace(new PrintWriter(trace));
    traceArea.setEditable(false);
    traceArea.setText(trace.toString());
    panel.add(new JScrollPane(messageArea), BorderLayout.NORTH);
    setCenterPanel(panel);
    setDefaultButton(OK);
    addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand() == "details") {
          toggleDetails();
        }
      }
    });
  }

  void toggleDetails() {
    // traceScroll has no parent until it is first shown, so its parent tells whether the trace is
    // showing.
    if (traceScroll.getParent() == null) {
      panel.add(traceScroll, BorderLayout.CENTER);
      traceArea.setCaretPosition(0);
    } else {
      panel.remove(traceScroll);
    }
    // Repacking resizes the dialog to fit the panel with or without the trace.
    pack();
  }
}
