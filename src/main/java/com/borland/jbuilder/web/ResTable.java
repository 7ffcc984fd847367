/*
 * Supplies this package's user-visible strings as a resource bundle whose entries are found by
 * their position in the array, so inserting or removing an entry shifts every later index that
 * callers use.
 */
package com.borland.jbuilder.web;

import com.borland.primetime.util.StringArrayResourceBundle;

/** Strings of this package, looked up by their index. */
public class ResTable extends StringArrayResourceBundle {
  private static final String[] resourceStrings = new String[] {
    "Application server is web server",
    "A",
    "Copy Web Run/Debug launch URL to clipboard",
    "c",
    "Launch separate process and use Web View",
    "w",
    "Do not use Web View; always launch separate process",
    "o",
    "Project PathSet not found",
    "s",
    "Server:",
    "Setup...",
    "u",
    "Use Web View on running process if possible",
    "r",
    "Web",
    "Web Run configuration",
    "Web Server",
    "Web View options"
  };
  public ResTable() {
    strings = resourceStrings;
  }
}
