/*
 * Stand-in for Transaction of the maker's JAFA user interface framework (com.borland.jafa), which can't be had:
 * brackets a change to the edited model; an error inside one is shown to the user.
 */
package com.borland.jafa.txn;

import java.awt.Component;

import javax.swing.JOptionPane;

public class Transaction
{
  private static final ThreadLocal current = new ThreadLocal();

  public static void begin(String name)
  {
    current.set(name);
  }

  public static void end()
  {
    current.set(null);
  }

  /** Shows the error of the current transaction. */
  public static void showError(Component parent, Exception ex)
  {
    ex.printStackTrace();
    Object name = current.get();
    JOptionPane.showMessageDialog(parent, String.valueOf(ex.getMessage()),
                                  name == null ? "Error" : name.toString(), JOptionPane.ERROR_MESSAGE);
  }
}
