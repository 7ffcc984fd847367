/*
 * Supplies the Emacs action descriptions as a string-array resource bundle that is read by integer
 * position rather than by key name. The constructor gives the static array to the inherited
 * strings field, so a lookup returns the entry at that index. ResTableAccessor loads this class by
 * its fully qualified name.
 */
package com.borland.primetime.editor.emacs;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 * ResourceBundle.getBundle creates the bundle by reflection, so the class and its no-argument
 * constructor must stay public.
 */
public class ResTable extends StringArrayResourceBundle {
  public ResTable() {
    // Every instance shares the same array. Reordering or inserting entries shifts every later
    // index, so callers that pass fixed numbers would get different text. Short labels such as
    // "Emacs specific" and "Mark set" sit among the sentence-length descriptions and count toward
    // the indexes like any other entry.
    strings = descriptions;
  }

  // Descriptions of the Emacs actions, looked up by index.
  private static final String[] descriptions = {
      "Move the caret to the first non whitespace character on the current line.",
      "Delete the text from the caret to the start of the previous word.",
      "Set the mark at the caret location and move the caret to the start of the document.",
      "Lower case the text from the caret to the end of the current word, but capitalize the first letter.",
      "The default action executed in Escape mode when no other action is bound to the last keystroke.",
      "Delete blank lines around the current line, or delete the current line if this line is blank.",
      "Delete all whitespace around the caret.",
      "Set the mark at the caret location and move the caret to the end of the document.",
      "Exchange the locations of the point and the mark.",
      "Indent every line that is part of the current selection.",
      "Get the editor out of any special states.",
      "Delete the text from the caret to the end of the current line.",
      "Copy a region of text to the kill ring.",
      "Kill a region of text and send it the clipboard.",
      "Kill a region of text.",
      "Copy a region of text to the kill ring and the clipboard.",
      "Delete the text from the caret to the end of the word.",
      "Lower case the text between the point and the mark.",
      "Lower case the text from the caret to the end of the current word.",
      "Set the mark at the end of the document and the caret at the start of the document.",
      "Set the mark at the caret location and move the caret to the start of the document while extending the selection.",
      "Set the mark at the caret location and move the caret to the end of the document while extending the selection.",
      "Set the Emacs keymap in Control-X mode.",
      "Set the Emacs keymap in Escape mode.",
      "Set the mark at the current caret position.",
      "Emacs specific", "Upper case the text between the point and the mark.",
      "Upper case the text from the caret to the end of the current word.",
      "Paste the clipboard to the left of the caret.",
      "Paste the most recent entry in the kill ring to the left of the caret.",
      "Delete the most recently yanked selection and substitute it with the second to last entry in the kill ring.",
      "Mark set",
  };

}
