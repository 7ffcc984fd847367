/*
 * Supplies the ide package's user-visible texts as a string array that StringArrayResourceBundle
 * serves by position.
 */
package com.borland.jbuilder.ide;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * Provides strings from the string table for the ide package.
 */
public class ResTable
    extends StringArrayResourceBundle {
  /**
   * Hands the bundle its table. Callers such as ResourceStrings.getString look entries up by
   * zero-based position, so adding, removing or reordering an entry shifts every later index and
   * changes what each caller shows. Single-character entries sit beside the labels they go with
   * and are read as mnemonics; SetupTool, for example, takes charAt(0) of one. Placeholders such
   * as {0} and {1} are left for the caller to fill.
   */
  public ResTable() {
    strings = messages;
  } // constructor

  /** the messages array used to store the strings */
  private static final String[] messages = {
      "Add...",
      "A",
      "Add to project",
      "Add Tool",
      "JBuilder application name",
      "Browse...",
      "Cannot delete from Project",
      "Class name:",
      "Project Classpath",
      "Close",
      "Are you sure you want to delete \"{0}\"?",
      "Delete tool?",
      "Could not delete node: \"{0}\": {1}",
      "Could not save node: \"{0}\": {1}",
      "Configure Tools...",
      "Defines custom command line tools",
      "c",
      "Delete Files",
      "Delete Selected Files",
      "Delete File",
      "Deletes the selected files from disk",
      "d",
      "Delete",
      "D",
      "Delete \"{0}\"",
      "Delete permanently?",
      "Deleting \"{0}\" permanently.  Are you sure?",
      "Permanently delete the selected files?",
      "Project Docpath",
      "Edit...",
      "E",
      "Edit Tool",
      "Enterprise Setup",
      "Enterprise Setup...",
      "Class name",
      "File directory",
      "File extension",
      "File name",
      "File package",
      "File path",
      "File URL",
      "Help",
      "The specified class name is not legal",
      "Insert",
      "I",
      "JBuilder's Classpath",
      "JDK path",
      "JBuilder install directory",
      "JBuilder home directory",
      "Exception starting {0}: {1}",
      "Macros:",
      "M",
      "Selected macro evaluated:",
      "You must provide data for the Title and Program fields",
      "Missing Data",
      "Name or pattern:",
      "n",
      "None of the selected nodes can be deleted.",
      "No setups are available",
      "No setups registered.",
      "Output directory",
      "Enter Parameters",
      "Parameters:",
      "A",
      "Program:",
      "P",
      "Project directory",
      "Project file path",
      "Display a String Input Dialog",
      "Remove generated files",
      "e",
      "Remove Generated Files",
      "Some changes have been made that will only take effect after JBuilder has been restarted.",
      "Restart JBuilder",
      "Select class",
      "Service (can be started/stopped from menu)",
      "S",
      "Setup tools that provide a custom setup.",
      "u",
      "Enterprise Setup",
      "Project Sourcepath",
      "Target directory",
      "Target file name",
      "Title:",
      "T",
      "Configure Tools",
      "Custom command line tools:",
      "T"
  };
}
