package com.borland.jbuilder.designer;

import java.io.Serializable;

import javax.swing.JButton;

/**
 * ButtonDescriptor arrays are used to pass dialog related information to the dialog framework.
 */
public class ButtonDescriptor implements Serializable {

  /**
   * Package-visible fields are filled by the dialog framework; button stays null until a button is
   * made.
   */
  JButton button;

  int buttonId;

  String label;

  /**
   * Public so the dialog framework can read the command and close flag directly.
   */
  public String command;
  public boolean closeDialog;
  /**
   * The id callers use to look this button up.
   */
  public int getID() {return buttonId;}

  /**
   * Constructor to fill a ButtonDescriptor class
   * @param command The command the button should execute
   * @param label The text to display in the button
   * @param buttonId The button ID used to retrieve this button
   * @param closeDialog Whether the dialog should be closed when this button is clicked
   */
  public ButtonDescriptor(String command, String label, int buttonId,
                          boolean closeDialog) {
    this.command = command;
    this.label = label;
    this.buttonId = buttonId;
    this.closeDialog = closeDialog;
  }
}
