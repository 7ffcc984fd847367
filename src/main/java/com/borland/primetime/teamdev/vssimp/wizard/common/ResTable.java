/*
 * Supplies the VSS wizard's user-visible English text as a resource bundle made of a single string
 * array, which the constructor installs into the inherited strings field.
 */
package com.borland.primetime.teamdev.vssimp.wizard.common;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {

  /**
   * Order matters because callers pick entries by position: 0 is the directory label, 1 the
   * invalid-directory message, 7 and 8 the database page's instructions and title, and 9 and 10
   * those of the runtime page.
   */
  private static final String[] messages = {
    "Directory:",

    "Directory is not valid.",

    "Enter your username and password for the selected VSS database.",

    "Enter Username and Password",

    "Password:",

    "Password Required",

    "Please provide a password.",

    "Select the directory containing the Visual SourceSafe database you want to use.  This directory contains a \"srcsafe.ini\" file in it.  Alternatively, you may type in the path to the directory on the network using the Universal Naming Convention (UNC).",

    "Select Visual SourceSafe Database Directory",

    "Select the directory that contains the Microsoft Visual SourceSafe runtime.  This directory is likely named \"win32\" and contains the \"ss.exe\" command line program. \nNote: Performance improves greatly when the VSS client is installed on a local file system rather than a local area network (LAN).",

    "Select Visual SourceSafe Runtime Directory",

    "Username:",
  };

  public ResTable() {
    super();
    this.strings = messages;
  }
}
