// Stand-in for com.borland.jbcl.sql.monitor.MonitorPanel of the maker's com.borland.jbcl library,
// which cannot be had: shows the JDBC driver manager's log while tracing is on, keeping at most
// maxLogSize characters.
package com.borland.jbcl.sql.monitor;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.sql.DriverManager;
import javax.swing.*;

public class MonitorPanel extends JPanel implements ActionListener {
  protected GridLayout gridLayout = new GridLayout(1, 2, 6, 6);
  protected JPanel buttonPanel = new JPanel(gridLayout);
  protected JTextArea textArea = new JTextArea();
  protected JCheckBox traceBox = new JCheckBox("Enable tracing");
  protected JButton clearButton = new JButton("Clear log");
  private int maxLogSize = 8192;
  private PrintWriter previous;

  public MonitorPanel() {
    super(new BorderLayout(6, 6));
    textArea.setEditable(false);
    add(new JScrollPane(textArea), BorderLayout.CENTER);
    JPanel south = new JPanel(new BorderLayout());
    south.add(traceBox, BorderLayout.WEST);
    south.add(buttonPanel, BorderLayout.EAST);
    buttonPanel.add(clearButton);
    add(south, BorderLayout.SOUTH);
    traceBox.addActionListener(this);
    clearButton.addActionListener(this);
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == clearButton) textArea.setText("");
    else if (e.getSource() == traceBox) setTracing(traceBox.isSelected());
  }

  public void setTracing(boolean on) {
    if (on) {
      previous = DriverManager.getLogWriter();
      DriverManager.setLogWriter(new PrintWriter(new Writer() {
        public void write(char[] b, int off, int len) {
          final String s = new String(b, off, len);
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              appendLog(s);
            }
          });
        }
        public void flush() {}
        public void close() {}
      }, true));
    } else {
      DriverManager.setLogWriter(previous);
    }
    traceBox.setSelected(on);
  }

  void appendLog(String s) {
    textArea.append(s);
    int excess = textArea.getDocument().getLength() - maxLogSize;
    if (excess > 0) textArea.replaceRange("", 0, excess);
  }

  public int getMaxLogSize() {
    return maxLogSize;
  }

  public void setMaxLogSize(int size) {
    maxLogSize = size;
    appendLog("");
  }
}
