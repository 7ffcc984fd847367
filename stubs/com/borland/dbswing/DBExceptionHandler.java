// Stand-in for com.borland.dbswing.DBExceptionHandler of the maker's dbSwing (data-aware Swing) library, which cannot be had:
// shows data set errors to the user; whether its dialog offers to end the program.
package com.borland.dbswing;

import java.awt.Component;
import javax.swing.JOptionPane;

public class DBExceptionHandler {
  private static DBExceptionHandler instance = new DBExceptionHandler();
  private boolean allowExit = true;

  public static DBExceptionHandler getInstance() {
    return instance;
  }

  public boolean isAllowExit() { return allowExit; }
  public void setAllowExit(boolean allowExit) { this.allowExit = allowExit; }

  public static void handleException(Component parent, Exception ex) {
    Object[] options = instance.allowExit ? new Object[] { "OK", "Exit" } : new Object[] { "OK" };
    int choice = JOptionPane.showOptionDialog(parent, DBUtilities.getWrappedText(String.valueOf(ex.getMessage())),
        ex.getClass().getName(), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]);
    if (choice == 1) System.exit(1);
  }
}
