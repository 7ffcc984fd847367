/*
 * Supplies the editor package's user-visible text as a resource bundle backed by one fixed string
 * array. The constructor hands that array to the StringArrayResourceBundle superclass, whose
 * lookup logic serves the strings.
 */
package com.borland.jbuilder.editor;

import com.borland.primetime.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle
{
  public ResTable()
  {
    // Every instance shares the same static array through the inherited strings field; the
    // assignment only copies the reference.
    strings = this.resourceStrings;
  }

  /**
   * Order is significant because the strings are addressed by position, so inserting or deleting
   * an entry renumbers every later one. Entry 19 is "HTML Attribute", entry 20 is "HTML Tag" and
   * entry 33 is "No conflicts". Strings with placeholders such as "{0} is already mapped to {1}"
   * expect their arguments to be filled in by whoever formats them.
   */
  private static final String[] resourceStrings = {

"Action",

"Add...",

"a",

"Add a new keystroke that will trigger this action",

"Cannot search for a blank string",

"Case sensitive",

"A",

"Change...",

"c",

"Change the keystroke that will trigger this action",

"Close dialog and modify keymap",

"Close dialog without modifying the keymap",

"C",

"Description:",

"File filters:",

"I",

"Enter keystroke in first sub-keymap",

"Full source path (project and libraries)",

"F",

"HTML Attribute",

"HTML Tag",

"{0} is already mapped to {1}",

"JSP Action",

"JSP Directive",

"JSP Scripting",

"Key Stroke",

"Keybindings:",

" Keymap Editor",

"Bring up the keymap editor dialog.",

"Edit KeyStroke",

"Enter keystroke in main keymap",

"Miscellaneous",

"New keystroke for ",

"No conflicts",

"No file filters specified",

"No source paths defined.",

"C",

"Path {0} does not exist.",

"Specified path:",

"S",

"Path of current file",

"Project source path",

"P",

"Recurse subdirectories",

"R",

"Pattern match (? and *)",

"M",

"Remove",

"r",

"Remove all modifications of the keymap",

"Remove the binding between the keystroke and this action",

"Reset Keymap",

"s",

"Search Error",

"T",

"Find...",

"Find text in the selected package",

"f",

"Find in Path",

"Search path:",

"Search path",

"Enter keystroke in second sub-keymap",

"Select keymap:",

"Show help for this dialog",

"Are you sure you want to change the keystroke",

"Text to find:",

"Cannot search for a string containing only wildcards"

  };
}
