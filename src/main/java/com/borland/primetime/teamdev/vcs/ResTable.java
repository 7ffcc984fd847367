/*
 * Supplies indexed messages for the version-control package, some with placeholders such as {0}
 * for formatted text.
 */
package com.borland.primetime.teamdev.vcs;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle {

  /**
   * Entries are read by position, as RevisionInfo does with indices 0, 2 and 13, so inserting a
   * line shifts every later index. Entry 9 expects three arguments, {0} to {2}.
   */
  private static final String[] messages = {
    "Buffer",
    "Changes from the Repository",
    "File",
    "Local Backup",
    "Local Backup File",
    "Local File",
    "Local Saved File",
    "Merge Conflict",
    "Merge conflict start line",
    "\"{0}\": {1} at line {2}",
    "No action",
    "No version control action will be performed on this file.",
    "<no Url>",
    "",
    "Project File Conversion Necessary",
    "In order to support project-file sharing, your project-file needs to be converted to JBuilder's newer .jpx XML format.\nWould you like this operation to be performed for you?",
    "Project Properties",
    "Team",
    "Status Browser",
    "Commit Browser",
    "Unable to write backup file. Check backup path settings in Project Properties",
    "Unable to creat backup file directory. Check backup path settings in Project Properties",
    "Changes in the Workspace"
  };

  public ResTable() {   strings = messages; }
}
