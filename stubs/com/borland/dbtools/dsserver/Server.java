/*
 * Plain stand-in for the DataStore Server, a separate database server of the maker's that can't be
 * had: invoke shows its window, so that the IDE's Tools menu entry runs.
 */
package com.borland.dbtools.dsserver;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class Server
{
  private JFrame frame;

  /** Shows the server's window, made on the first call. */
  public void invoke()
  {
    if (frame == null) {
      frame = new JFrame("DataStore Server");
      frame.getContentPane().add(new JLabel("DataStore Server stand-in", SwingConstants.CENTER));
      frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
      frame.setSize(400, 200);
    }
    frame.setVisible(true);
  }
}
