/*
 * The UI package's string table, whose entries are looked up by their position in the array.
 */
package com.borland.primetime.vfs.ui;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {
  /**
   * Indexes are positional, as the trailing comments show. Inserting or removing an entry shifts
   * every later index, so callers that use a number would get different text. The doubled quotes
   * around {0} follow MessageFormat quoting and print as single quotes.
   */
  private static final String[] messages= {
    "All Files", // 0
    "Delete", // 1
    "Delete the selected directories", // 2
    "Delete Failed", // 3
    "d", // 4
    "Delete the selected directories?", // 5
    "Delete the selected files?", // 6
    "Delete ''{0}''?", // 7
    "Confirm Deletion", // 8
    "Delete the selected files or directories", // 9
    "Directory:", // 10
    "i", // 11
    "Directory:", // 12
    "d", // 13
    "Directory name", // 14
    "Create Directory", // 15
    "Explorer", // 16
    "File name:", // 17
    "n", // 18
    "File type:", // 19
    "t", // 20
    "Desktop", // 21
    "/.gnome-desktop", // 22
    "Home", // 23
    "Desktop", // 24
    "/Desktop", // 25
    "Desktop", // 26
    "/Desktop", // 27
    "Favorite Places", // 28
    "<Multiple selections>", // 29
    "New Folder", // 30
    "Create a new folder in the selected folder", // 31
    "n", // 32
    "The directory ''{0}'' does not exist.  Accept it anyway?", // 33
    "No Such Directory", // 34
    "Open Existing File", // 35
    "Project", // 36
    "Samples", // 37
    "Select One or More Directories", // 38
    "Select Directory", // 39
    "Select One or More Files", // 40
    "Unable to delete ''{0}''", // 41
    "Up Folder", // 42
    "Move to the parent folder", // 43
    "u", // 44
    "View Folders", // 45
    "Toggle on or off a tree view of the filesystem", // 46
    "v", // 47
    "Desktop", // 48
    "/Desktop", // 49
    "/Desktop2", // 50
  };

  /**
   * The base bundle reads its strings from this array.
   */
  public ResTable() {
    strings = messages;
  }
}
