/*
 * Resource bundle of the wizard's display strings, looked up by array position through
 * ResourceStrings.lookup rather than by key. Positions are part of the contract: callers pass
 * fixed indexes, so inserting or removing an entry shifts every later one. Single-letter entries
 * are read with charAt(0) and used as mnemonics.
 */
package com.borland.jbuilder.wizard.application;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
  private static final String[] stringTable;

  /**
   * Each instance points the bundle's strings field at the one shared table built in the static
   * block.
   */
  public ResTable() {
    strings = stringTable;
  }
static {
  // 61 entries, indexes 0 to 60. For example, 7 is the wizard title, 24 the error dialog title,
  // and 44 and 45 the invalid class and invalid package messages.
  String table[] = {
    "A", "_AboutBox", "Close the dialog on a button event", "Application", "Application", "Fill in the following fields to define the frame class for your new Java application. ", "Once created, this frame class can be customized using the visual designer.", "Application Wizard", "Close the dialog", "Cannot build class", 
    "Cannot build source file path", "Cannot create source file", "Center frame on screen", "r", "Center the window", "Class:", "C", "\"Close File\"", "Component initialization", "Construct the application", 
    "Construct the frame", "Creates a new Application", "Enter application class details", "Enter frame class details", "Error", "File | Exit action performed", "Frame", "Frame Title", "Generate status bar", "Generate About dialog", 
    "d", "Generate menu bar", "m", "s", "Generate toolbar", "o", "Generate header comments", "G", "Help | About action performed", "\"Help\"", 
    "[Your Icon]", "[Your Image]", "Fill in the following fields to quickly define and create a new Java application. ", "The application will consist of a main application class and a Frame class that you can customize using the visual designer.", "Invalid Class Name", "Invalid Package Name", "Main method", "About", "Exit", "File", 
    "Help", "Ok", "\"Open File\"", "Options", "Pack frames that have useful preferred size info, e.g. from their layout", "Package:", "P", "Title:", "T", "Validate frames that have preset sizes", 
    "Overridden so we can exit when window is closed"
  };
  stringTable = table;
}

}
