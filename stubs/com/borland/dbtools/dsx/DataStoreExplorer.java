/*
 * Plain stand-in for the DataStore Explorer, a separate database program of the maker's that can't
 * be had: a window that names it, so that the IDE's Tools menu entry runs.
 */
package com.borland.dbtools.dsx;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class DataStoreExplorer extends JFrame
{
  public DataStoreExplorer()
  {
    super("DataStore Explorer");
    getContentPane().add(new JLabel("DataStore Explorer stand-in", SwingConstants.CENTER));
    setSize(400, 300);
    setShutDownOnExit(true);
  }

  /** Whether closing the window ends the process. */
  public void setShutDownOnExit(boolean shutDown)
  {
    setDefaultCloseOperation(shutDown ? EXIT_ON_CLOSE : DISPOSE_ON_CLOSE);
  }
}
