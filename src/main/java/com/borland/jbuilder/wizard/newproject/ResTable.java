/*
 * Holds every user-visible text of the package as one array that is read by position.
 * ResourceStrings loads this bundle by class name, and getMessage(id) returns the entry at index
 * id. Single-letter entries, such as index 22 "i", are read with charAt(0) by the wizard actions,
 * and entries containing {0} hold a slot for a value.
 */
package com.borland.jbuilder.wizard.newproject;

import com.borland.primetime.util.StringArrayResourceBundle;

/*
 * Resource table strings for all classes in this package.
 * Entries are looked up by their index in the array.
 */
public class ResTable extends StringArrayResourceBundle {
  /**
   * Sixty-six entries, indexes 0 to 65. The index is the key, so inserting, removing or reordering
   * an entry shifts every later id; ImportProjectWizard's title, for example, reads index 40
   * ("Import Project Wizard"). Repeated texts, such as 42 and 43 "Name:" or 38 and 46, are
   * separate keys and must stay as they are.
   */
  private static final String[] messages = {
      "Can't create HTML FILE",
      "Cannot create project directory.",
      "Cannot create project notes file.",
      "Confirm",
      "Creates a new JBuilder project",
      "Select name and template for your new JBuilder project",
      "Error",
      "Author",
      "Company",
      "Description",
      "First",
      "Second",
      "Title",
      "Project {0} Notes",
      "JBuilder Project {0}",
      "Edit this section to keep track of your to do items",
      "Things to do... ",
      "Illegal file name: ",
      "Creates a new JBuilder project from an existing source tree",
      "Import Project",
      "Root directory for project does not exist.",
      "Root directory for project not provided.",
      "i",
      "Select the directory which is to be root of your new project.",
      " The next wizard step will scan it to provide more intelligent default choices for path and library assignments.",
      " Also enter a name for your project and optionally choose an existing project as a template for the initial default settings within this wizard.",
      "Enter a name for your project and the path to the directory where it is to be saved.",
      " You can optionally choose an existing project as a template for the initial default values used in this wizard.",
      "{0}:",
      "Generate project notes file",
      "g",
      "You must close the project before it can be overwritten.",
      "New Project...",
      "Creates a new JBuilder project",
      "p",
      "Overwrite {0}?",
      "Project",
      "Select source directory and name for your new JBuilder project",
      "Valid project name not provided.",
      "Unable to import project: {0}",
      "Import Project Wizard",
      "P",
      "Name:",
      "Name:",
      "a",
      "a",
      "Valid project name not provided.",
      "Unable to save project.",
      "Template:",
      "Template:",
      "p",
      "p",
      "Project",
      "Type:",
      "Type:",
      "t",
      "t",
      "Unable to create project.",
      "Project Wizard",
      "Directory:",
      "Directory:",
      "d",
      "d",
      "Scanning the contents of directory \"{0}\"...",
      "<!-- Type {0} below -->",
      "untitled",
  };

  /**
   * Stores the array in the inherited strings field, the only data this bundle supplies.
   */
  public ResTable() {
    strings = messages;
  }
}
