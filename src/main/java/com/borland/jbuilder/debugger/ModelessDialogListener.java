package com.borland.jbuilder.debugger;

import java.util.EventListener;

import javax.swing.JDialog;

/**
 * Enables something that uses a Dialog to listen to a Modeless dialog's method
 */
public interface ModelessDialogListener extends EventListener
{
  /**
   * Called when the modeless dialog was closed by the user
   * @param dialog the dialog that was closed
   */
  public void dialogClosed(JDialog dialog);
}
