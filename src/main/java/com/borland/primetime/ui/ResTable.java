package com.borland.primetime.ui;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * Strings of the ui package, addressed by position (UiMessages). Positions are fixed: new entries
 * go at the end.
 */
public class ResTable extends StringArrayResourceBundle {
  private static final String[] entries = {
    "OK",
    "Cancel",
    "Help",
    "Press the keystroke in the field below",
    " (double-click to change)",
    "Please Wait",
    "Value must be greater than zero",
    "Yes",
    "No",
    "Event",
    "H",
    "Size should be greater than zero",
    "\"{0}\" is not a valid unicode escape (\\uXXXX)",
    "Key:",
    "Key pressed",
    "The keystroke fires when the key is pressed",
    "The keystroke fires when the key is released",
    "Key released",
    "Edit Keystroke",
    "Double-click to edit the keystroke",
    "Key",
    "The keystroke fires when the character is typed",
    "Keystroke Editor",
    "Loading the help system...",
    "Y",
    "Modifiers",
    "N",
    "",
    "",
    "",
    "",
    "",
    "OK",
    "",
    "{0} (pressed)",
    "Keystroke",
    "Proportion must be between 0.0 and 1.0",
    "{0} (released)",
    "",
    "",
    "Invalid resize behavior",
    "Search for:",
    "Select Color",
    "Modifiers:",
    "S",
    "Show this message again",
    "Character:",
    "Key typed",
    "{0} (typed)",
    "Undefined",
    "Options",
    "",
    "",
    "<none>",
  };

  public ResTable() {
    strings = entries;
  }
}
