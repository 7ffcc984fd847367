/*
 * Fixed English text for the place-project wizard, loaded by PlaceProjectStrings through
 * ResourceBundle.getBundle under this class's name.
 */
package com.borland.primetime.teamdev.vssimp.wizard.placeproj;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * The StringArrayResourceBundle that is used like a Resource Table for
 * this wizard.
 *
 */
public class ResTable extends StringArrayResourceBundle {

  /**
   * There are 13 entries, numbered 0 to 12 in order. The getMessage numbers used across this
   * wizard match these positions, such as 0 for the location label and 12 for the results heading,
   * so inserting or removing an entry shifts every later message.
   */
  private static final String messages[] = {
    "Location:",
    "Place Project into Visual SourceSafe",
    "Placing Project into VSS",
    "Project name:",
    "Project has been successfully placed into Visual SourceSafe.",
    "Unable to successfully place project into Visual SourceSafe.",
    "Select Directories and Files to Include/Exclude",
    "Check the files you would like to keep checked out after being placed in Visual SourceSafe. Please note that your project file will be checked in to VSS but will be writable.",
    "Select Files to Keep Checked Out",
    "Select directories and files you want to be included in the Visual SourceSafe repository. Directories and files which are not checked will not be included in the repository.",
    "Select Location in VSS Database",
    "Select a root VSS directory to place this project. After specifying a unique project name, click the Finish button to have JBuilder create a VSS directory with the specified project name that contains your JBuilder project.",
    "Details from placing your JBuilder project into VSS are listed below:"
  };

  public ResTable() {
    super();

    // This runs after super(), so the static array replaces whatever the base constructor left in
    // the inherited strings field; the array is shared, not copied.
    this.strings = messages;
  }

}
