package com.borland.primetime.ui;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A text field that lets only the characters of its pass filter be entered; anything else typed
 * or pasted is dropped.
 */
public class PassFilteredEntryTextField extends JTextField {
  private String passChars;

  protected Document createDefaultModel() {
    // Filtering in the document catches typed and pasted text alike, since both reach
    // insertString.
    return new PlainDocument() {
      public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
        // passChars is still null while super(text) inserts the initial text, so that text goes in
        // unfiltered.
        if (text == null || passChars == null) {
          super.insertString(offset, text, attributes);
          return;
        }
        StringBuffer passed = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
          if (passChars.indexOf(text.charAt(i)) >= 0) {
            passed.append(text.charAt(i));
          }
        }
        // Example: with passChars "0123456789", pasting "12-34" inserts "1234". When no character
        // passes, nothing is inserted.
        if (passed.length() > 0) {
          super.insertString(offset, passed.toString(), attributes);
        }
      }
    };
  }

  /**
   * @param text      the initial text, taken as given
   * @param passChars the characters that may be entered
   */
  public PassFilteredEntryTextField(String text, String passChars) {
    super(text);
    this.passChars = passChars;
  }
}
