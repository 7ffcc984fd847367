/*
 * Supplies the filesystem's user-facing message texts as a resource bundle built on one fixed
 * string array.
 */
package com.borland.primetime.vfs;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * Filesystem messages.
 */
public class ResTable extends StringArrayResourceBundle {

  static private final String messages[] = {
      "Archive entry {0} cannot be written",
      "No filesystem found for "};

  public ResTable() {
    // Installs the shared message array into the inherited strings field.
    strings = messages;
  }
}
