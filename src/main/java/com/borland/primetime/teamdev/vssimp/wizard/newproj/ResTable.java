package com.borland.primetime.teamdev.vssimp.wizard.newproj;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * The StringArrayResourceBundle that is used like a Resource Table for
 * this wizard.
 *
 */
public class ResTable extends StringArrayResourceBundle {

  /**
   * The order is the lookup key: NewProjectStrings.getMessage(i) returns entry i, so inserting or
   * removing an entry shifts every later index used by the pages.
   */
  private static final String messages[] = {
     "Pulling VSS Project",
         "Directory specified is not empty.", // the chosen directory is not empty
         "Directory specified is not valid.", // the specified directory is not valid
         "Directory specified is not empty.", // The input target directory must not contain any files or subdirectories.
         "Directory specified not valid.", //  The input target directory is not valid.
         "Getting \"{0}\".",
         "Project:", // Text Label for UI.
         "Project successfully retrieved from Visual SourceSafe.", // text status finish for retrieving project from vss.
         "Pull Project from Visual SourceSafe",
         "Select an Empty Target Directory", // the target directory page title
         "Specify either an empty directory or a new directory to be used as the local workspace location to deliver the Visual SourceSafe project to.", // the target directory page instructions
         "Select Visual SourceSafe Project",
         "Choose a JBuilder project in the Visual SourceSafe database. If no projects are listed below, it is likely that either your Visual SourceSafe client is not currently connected to a database or that no VSS projects containing JBuilder .jpx Project files were found in the database.",
         "Target Directory:", // Text Label for UI.
         "Results from pulling the project from VSS are below:" // string status complete for retrieving project from VSS.
  };

  /**
   * The base bundle reads its strings by index from the strings field set below.
   */
  public ResTable() {
    super();

    this.strings = messages;
  }

}
