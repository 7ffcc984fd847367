/*
 * Holds the project wizard's display text as a fixed-order string table. The constructor points
 * the inherited strings field at one static array, and ResourceStrings fetches entries by integer
 * index through ResourceBundle.getBundle. An entry's position in the array is therefore its
 * identifier, and the trailing number on each line records that index.
 */
package com.borland.jbuilder.wizard.project;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * ResourceStrings loads this class by its fully qualified name, so renaming or moving it breaks
 * that lookup.
 */
public class ResTable extends StringArrayResourceBundle
{
  public ResTable()
  {
    // This assigns a reference, not a copy, so every instance of this bundle shares the same
    // static array. This inherited field is the only link shown between the table and the base
    // bundle class.
    strings = messages;
  }

  /**
   * Order is significant: inserting or deleting an entry shifts the index of every later one, and
   * callers would then read the wrong text. Identical strings at separate positions, such as the
   * two "Creates a new JBuilder project" entries, are independent slots and must not be merged.
   * Trailing spaces are part of the value and must be kept exactly, so "Author: " and "Author:"
   * are different entries.
   */
  private static final String [] messages =
  {
      "Add...",                         // 0
      "a",                              // 1
      "Author:",                        // 2
      "A",                              // 3
      "Backup directory name:",         // 4
      "k",                              // 5
      "<directory>",                    // 6
      "Can't create HTML FILE",         // 7
      "Cannot create project directory: ",      // 8
      "Company:",                       // 9
      "C",                              // 10
      "Creates a new JBuilder project", // 11
      "Documentation directory name:",  // 12
      "u",                              // 13
      "Select name and template for your new JBuilder project",   // 14
      "Error",                          // 15
      "Author: ",                       // 16
      "Company: ",                      // 17
      "Description:  ",                 // 18
      "Item 1 ",                        // 19
      "Item 2 ",                        // 20
      "Project: ",                      // 21
      "Project Notes",                  // 22
      "JBuilder Project ",              // 23
      "Edit this section to keep track of your to do items",      // 24
      "Things to do... ",               // 25
      "Illegal file name: ",            // 26
      "Enter names for your project and its directory. ",         // 27
      "Also select an existing project to provide default settings.",// 28
      "Verify and change if needed the paths and default settings for your new project.", // 29
      "JDK:",                           // 30
      "j",                              // 31
      "Required libraries",             // 32
      "Make project notes file",        // 33
      "M",                              // 34
      "You must close the project first",     // 35
      "New Project...",                 // 36
      "Creates a new JBuilder project", // 37
      "p",                              // 38
      "Output directory name:",         // 39
      "c",                              // 40
      "Overwrite existing project?",    // 41
      "Project",                        // 42
      "k",                              // 43
      "Backup path:",                   // 44
      "Project Description:",           // 45
      "P",                              // 46
      "Project directory name:",        // 47
      "d",                              // 48
      "u",                              // 49
      "Documentation path:",            // 50
      "Project path:",                  // 51
      "P",                              // 52
      "P",                              // 53
      "Project name:",                  // 54
      "P",                              // 55
      "o",                              // 56
      "Output path:",                   // 57
      "Project template and directory names",    // 58
      "Project for defaults:",          // 59
      "e",                              // 60
      "s",                              // 61
      "Source path:",                   // 62
      "Fill in the following fields for the optional project notes file. ", // 63
      "This information is also optionally inserted as a comment block to new wizard-generated files created for this project.", // 64
      "Type:",                     // 65
      "t",                              // 66
      "Project Wizard",    // 67
      "Remove", // 68
      "r",            // 69
      "Root path:", // 70
      "r", // 71
      "Select One or More Libraries", // 72
      "Source directory name:",         // 73
      "s",                              // 74
      "Enter detail information for the new project",       // 75
      "Title:",                         // 76
      "T",                              // 77
      "untitled",                       // 78
      "Project directory is parent to source and output directories", // 79
      "i",  // 80
      "Modify the settings for your new JBuilder project" // 81
  };
}
